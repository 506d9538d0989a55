/*
 * Offense and Defense units; opposite maps each to the other.
 */
package com.syvivio.domain

enum class TeamUnit {
    Offense,
    Defense;

    val opposite
        get() = when (this) {
            Offense -> Defense
            Defense -> Offense
        }
}
