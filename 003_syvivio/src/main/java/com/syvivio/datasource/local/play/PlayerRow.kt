/*
 * Holds one player of a play as a single flat row: its own placement and look, followed by three
 * optional route records (the main route, an alternate and a motion), each spread over the same
 * eleven prefixed columns.
 */
package com.syvivio.datasource.local.play

/**
 * Only playId, id, color, x, y and shape are non-null; tag and routeColor may be null, as may
 * every route, alt and motion column.
 */
data class PlayerRow(
    val playId: String,
    val id: String,
    val tag: String?,
    val color: Long,
    val routeColor: Long?,
    val x: Double,
    val y: Double,
    val shape: String,
    // route
    val routeId: String?,
    val routeTeamId: String?,
    val routeTeamUnit: String?,
    val routeName: String?,
    val routeCode: String?,
    val routeSteps: String?,
    val routeEndType: String?,
    val routeIsUserRoute: Boolean?,
    val routeCreatedAt: Long?,
    val routeUpdatedAt: Long?,
    val routeState: String?,
    // alt route
    val altId: String?,
    val altTeamId: String?,
    val altTeamUnit: String?,
    val altName: String?,
    val altCode: String?,
    val altSteps: String?,
    val altEndType: String?,
    val altIsUserRoute: Boolean?,
    val altCreatedAt: Long?,
    val altUpdatedAt: Long?,
    val altState: String?,
    // motion
    val motionId: String?,
    val motionTeamId: String?,
    val motionTeamUnit: String?,
    val motionName: String?,
    val motionCode: String?,
    val motionSteps: String?,
    val motionEndType: String?,
    val motionIsUserRoute: Boolean?,
    val motionCreatedAt: Long?,
    val motionUpdatedAt: Long?,
    val motionState: String?,
)
