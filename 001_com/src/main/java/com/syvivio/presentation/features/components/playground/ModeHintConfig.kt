package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.graphics.Color

/**
 * Hint content for a play editor mode.
 *
 * @property tag Short label for the mode.
 * @property tone Accent color of the hint.
 * @property tips Instructional lines.
 */
internal data class ModeHintConfig(
    val tag: String,
    val tone: Color,
    val tips: List<String>
)
