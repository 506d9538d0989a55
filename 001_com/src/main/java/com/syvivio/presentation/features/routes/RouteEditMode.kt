/*
 * Enumerates route editing modes, with NoEdit meaning no edit active.
 */
package com.syvivio.presentation.features.routes

enum class RouteEditMode {
    NoEdit,
    RunDistance,
    RunTarget,
    GlobalPoint,
    RelativePoint,
    Cut,
    SoftCut,
    Delay,
    MovingPlayer,
}
