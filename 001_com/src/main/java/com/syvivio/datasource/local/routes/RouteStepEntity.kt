/*
 * Describes one serializable route step, identified by id and tagged with a type string.
 */
package com.syvivio.datasource.local.routes

import kotlinx.serialization.Serializable

/**
 * Optional fields default to null, so input that lacks those keys still deserializes.
 */
@Serializable
data class RouteStepEntity(
    val id: Long,
    val type: String,
    val yards: Float? = null,
    val target: String? = null,
    val pointX: Float? = null,
    val pointY: Float? = null,
    val degrees: Int? = null,
    val millis: Int? = null,
)
