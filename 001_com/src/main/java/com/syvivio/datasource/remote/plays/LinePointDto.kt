/*
 * Holds one point as serializable x and y float coordinates.
 */
package com.syvivio.datasource.remote.plays

import kotlinx.serialization.Serializable

@Serializable
data class LinePointDto(val x: Float, val y: Float)
