/*
 * Converts play numbering between its API form and its domain form, mapping the mode text to an
 * enum and page colors between hex ARGB strings and color values.
 */
package com.syvivio.datasource.remote.playbooks

import com.syvivio.domain.numbering.NumberingPage
import com.syvivio.domain.numbering.NumberingPalette
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.presentation.extensions.parseHexColorOrNull
import com.syvivio.presentation.extensions.toHexArgb
import kotlinx.serialization.Serializable

/**
 * Transporte de la numeración por Páginas en la API. [mode] viaja como texto
 * y [NumberingPageDto.color] como hex ARGB.
 */
@Serializable
data class PlayNumberingDto(
    val mode: String = "SEQUENTIAL",
    val pages: List<NumberingPageDto> = emptyList(),
)

/**
 * Pages keep their order. A color that is missing or fails to parse is replaced by the palette
 * color at that page's index, so a bad color on the first page becomes colorAt(0).
 */
fun PlayNumberingDto.toBo() = PlayNumbering(
    mode = PlayNumbering.Mode.entries.firstOrNull {
        /**
         * " sequential " matches SEQUENTIAL. An unknown mode falls back to SEQUENTIAL.
         */
        it.name == mode.trim().uppercase()
    } ?: PlayNumbering.Mode.SEQUENTIAL,
    pages = pages.mapIndexed { index, page ->
        NumberingPage(
            id = page.id,
            name = page.name,
            color = parseHexColorOrNull(page.color) ?: NumberingPalette.colorAt(index),
            playIds = page.playIds,
        )
    },
)

/**
 * Fallback palette colors are written out as explicit hex, so they persist on the next save.
 */
fun PlayNumbering.toDto() = PlayNumberingDto(
    mode = mode.name,
    pages = pages.map { page ->
        NumberingPageDto(
            id = page.id,
            name = page.name,
            color = page.color.toHexArgb(),
            playIds = page.playIds,
        )
    },
)
