/*
 * Holds one line record for a play_id, with a color and its positions kept as a single string.
 */
package com.syvivio

data class SelectLinesForPlay(
    val play_id: String,
    val ln_id: String,
    val ln_color: Long,
    val ln_positions: String,
    
)
