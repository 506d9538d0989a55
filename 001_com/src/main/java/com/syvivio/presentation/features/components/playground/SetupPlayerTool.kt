/*
 * Declares five player setup tools, from TAG through REMOVE.
 */
package com.syvivio.presentation.features.components.playground

enum class SetupPlayerTool {
    TAG, PLAYER_COLOR, ROUTE_COLOR, SHAPE, REMOVE
}
