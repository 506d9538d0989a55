package com.syvivio.presentation.features.components.playground

/**
 * The modes of the play designer.
 */
enum class PlayEditorMode { SETUP, ROUTES, ANNOTATE, PREVIEW }
