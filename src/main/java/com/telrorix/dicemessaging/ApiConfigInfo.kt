/*
 * Realm and server URL are always set; the authorization and PubNub fields may be null.
 */
package com.telrorix.dicemessaging

data class ApiConfigInfo(
    val realm: String,
    val authorization: String?,
    val pubNubUserId: String?,
    val pubNubSubscribeKey: String?,
    val pubNubChannelName: String?,
    val serverUrl: String
)
