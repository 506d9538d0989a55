package com.syvivio.presentation.components

import androidx.compose.ui.graphics.Color

/**
 * A selectable list row: a unique [key], a display [name], an optional [code] badge and an optional
 * stripe color.
 */
data class SelectionListItem(
    val key: String,
    val name: String,
    val code: String? = null,
    val stripeColor: Color? = null,
)
