/*
 * A video id with optional from and to bounds, both strings.
 */
package com.telrorix.dicemessaging

data class GetEpgInfo(
    val id: String,
    val from: String?,
    val to: String?
)
