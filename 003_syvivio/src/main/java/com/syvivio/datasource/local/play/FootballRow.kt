/*
 * Holds an immutable point at x, y for a play, with nullable route and alternate-route strings.
 */
package com.syvivio.datasource.local.play

data class FootballRow(
  val playId: String,
  val id: String,
  val color: Long?,
  val x: Double,
  val y: Double,
  val routeSteps: String?,
  val routeEndType: String?,
  val altRouteSteps: String?,
  val altRouteEndType: String?,
)
