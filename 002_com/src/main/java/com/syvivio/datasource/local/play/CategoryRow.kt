package com.syvivio.datasource.local.play

/**
 * Categoria associada a uma play, identificada por [playId].
 */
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
    val version: Long,
)
