package com.syvivio.domain.numbering

import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

/**
 * One page of the play board: its display [name], its [color] and the ids of the plays on it.
 */
data class NumberingPage(
    // Stable identity of the page; a fresh random id unless one is given.
    val id: String = randomUUID(),
    val name: String,
    val color: Color,
    val playIds: List<String>,
)
