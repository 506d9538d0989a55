package com.syvivio.domain

enum class RouteEndType {
    NONE,
    ARROW,
    BLOCK,
    STOP;

    /**
     * Cycles forward, wrapping STOP to NONE; previous adds the size so NONE wraps to STOP.
     */
    fun next(): RouteEndType = entries[(ordinal + 1) % entries.size]

    fun previous(): RouteEndType = entries[(ordinal - 1 + entries.size) % entries.size]
}
