/*
 * Holds one colored line of a play, with all its positions in one string.
 */
package com.syvivio.datasource.local.play

data class LineRow(
  val playId: String,
  val id: String,
  val color: Long,
  val positions: String,
)
