/*
 * Holds one route's stored columns as plain values, with Long timestamps and an Int version.
 */
package com.syvivio.datasource.local.routes

data class RouteEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val code: String?,
    val steps: String?,
    val endType: String,
    val isUserRoute: Boolean,

    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val version: Int

)
