/*
 * Serializable note carrying an id, text, position and font size.
 */
package com.syvivio.datasource.remote.plays

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing color decodes to null, and fontSize uses the font_size key.
 */
@Serializable
data class NoteDto(
    val id: String,
    val text: String,
    val color: Int? = null,
    val x: Float,
    val y: Float,
    @SerialName("font_size") val fontSize: Float,
)
