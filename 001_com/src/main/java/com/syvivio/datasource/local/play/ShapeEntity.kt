/*
 * Stores a shape's id, color and type plus optional geometry values that default to null.
 */
package com.syvivio.datasource.local.play

data class ShapeEntity(
    val id: String,
    val color: Int,
    val type: String,
    val pointX: Float? = null,
    val pointY: Float? = null,
    val radius: Float? = null,
    val width: Float? = null,
    val height: Float? = null
)
