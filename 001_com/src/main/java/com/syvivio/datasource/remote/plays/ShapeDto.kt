/*
 * Serializable shape record whose geometry fields are all optional.
 */
package com.syvivio.datasource.remote.plays

import kotlinx.serialization.Serializable

/**
 * Defaults of null let decoding accept input that omits these keys.
 */
@Serializable
data class ShapeDto(
    val id: String,
    val color: Int,
    val type: String,
    val x: Float? = null,
    val y: Float? = null,
    val radius: Float? = null,
    val width: Float? = null,
    val height: Float? = null
)
