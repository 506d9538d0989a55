/*
 * Declares five playground modes: PREVIEW, PLAY, FORMATION, ROUTE and COMBO.
 */
package com.syvivio.presentation.features.components.playground

enum class PlaygroundMode {
    PREVIEW, PLAY, FORMATION, ROUTE, COMBO
}
