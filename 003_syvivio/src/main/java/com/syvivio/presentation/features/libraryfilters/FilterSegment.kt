package com.syvivio.presentation.features.libraryfilters

/**
 * Describes one segment of a filter row: its visible [label] and an optional [count].
 */
data class FilterSegment(
    val label: String,
    val count: Int? = null,
)
