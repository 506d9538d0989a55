package com.syvivio.presentation.features.components.playground

/**
 * The hint card of one editor mode: a short title and its tips.
 */
internal data class EditorHint(
    val title: String,
    val tips: List<String>,
)
