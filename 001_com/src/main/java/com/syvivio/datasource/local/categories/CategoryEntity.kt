/*
 * Stored category row: team unit and state as name strings, times as epoch milliseconds.
 */
package com.syvivio.datasource.local.categories

data class CategoryEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val color: Int? = null,
    val index: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String
)
