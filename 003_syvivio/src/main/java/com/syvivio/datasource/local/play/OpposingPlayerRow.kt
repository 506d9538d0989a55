/*
 * Holds an immutable shape placed at x, y, whose tag and routeColor may be null.
 */
package com.syvivio.datasource.local.play

data class OpposingPlayerRow(
  val playId: String,
  val id: String,
  val tag: String?,
  val color: Long,
  val routeColor: Long?,
  val x: Double,
  val y: Double,
  val shape: String,
)
