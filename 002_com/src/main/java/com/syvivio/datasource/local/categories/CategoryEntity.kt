/*
 * Storage row for a category, keeping team unit and state as names and timestamps as epoch
 * milliseconds.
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
    val state: String,
    val version: Int,
)
