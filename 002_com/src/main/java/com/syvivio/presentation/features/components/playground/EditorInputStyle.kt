package com.syvivio.presentation.features.components.playground

/**
 * How the user points at the field, which decides how multi-selection is explained.
 */
internal enum class EditorInputStyle { TOUCH, POINTER }
