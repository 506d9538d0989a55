/*
 * Holds one category of a play and team as an immutable value, and its color may be null.
 */
package com.syvivio.datasource.local.play

data class CategoryRow(
  val playId: String,
  val id: String,
  val teamId: String,
  val teamUnit: String,
  val name: String,
  val color: Long?,
  val index: Long,
  val createdAt: Long,
  val updatedAt: Long,
  val state: String,
)
