/*
 * Holds the same line fields as SelectLinesForPlay; being a data class, equality compares every
 * field.
 */
package com.syvivio

data class SelectLinesForTeam(
    val play_id: String,
    val ln_id: String,
    val ln_color: Long,
    val ln_positions: String

)
