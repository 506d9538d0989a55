/*
 * Holds one locally stored route, where code and steps may be null and times are Long values.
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
)
