/*
 * Four editor modes; the route collector below acts only in ROUTES.
 */
package com.syvivio.presentation.features.components.playground

enum class PlayEditorMode { ROUTES, SETUP, ANNOTATE, PREVIEW }
