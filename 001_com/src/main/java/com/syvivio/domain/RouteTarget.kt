/*
 * The destinations a RunTarget step can run toward.
 */
package com.syvivio.domain

enum class RouteTarget {
    END,
    MIDDLE,
    PLAYER_1,
    PLAYER_2,
    PLAYER_3,
    PLAYER_4,
    PLAYER_5,
}
