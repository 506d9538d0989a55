/*
 * Serializable login response with one required token, so decoding fails when it is absent.
 */
package com.syvivio.datasource.local.auth

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseDto(
    val token: String
)
