/*
 * Carries one serializable route step, identified by id and type.
 */
package com.syvivio.datasource.remote.routes

import kotlinx.serialization.Serializable

/**
 * The nullable fields default to null, so input may omit them.
 */
@Serializable
data class RouteStepDto(
    val id: Long,
    val type: String,
    val yards: Float? = null,
    val target: String? = null,
    val degrees: Int? = null,
    val x: Float? = null,
    val y: Float? = null,
    val millis: Int? = null
)
