/*
 * Models route editing as inactive, editing or creating, with each state carrying a route type.
 */
package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.RouteType

sealed class RouteEditingState {
    abstract val routeType: RouteType

    /**
     * Inactive still reports REGULAR, so routeType can be read in every state.
     */
    data object Inactive : RouteEditingState() {
        override val routeType: RouteType = RouteType.REGULAR
    }

    data class Editing(override val routeType: RouteType) : RouteEditingState()

    data class Creating(override val routeType: RouteType) : RouteEditingState()

    fun isActive(): Boolean = this is Creating || this is Editing
}
