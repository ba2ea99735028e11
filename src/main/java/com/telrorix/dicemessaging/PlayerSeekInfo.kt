/*
 * A player id and type with the seek start and end as strings.
 */
package com.telrorix.dicemessaging

data class PlayerSeekInfo(
    val id: String,
    val type: String,
    val from: String,
    val to: String
)
