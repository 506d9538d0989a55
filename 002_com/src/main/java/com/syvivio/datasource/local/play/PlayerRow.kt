package com.syvivio.datasource.local.play

/**
 * 선수 Row - mainRoute, alternateRoute, motionRoute 통합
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
    // mainRoute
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
    val routeVersion: Long?,
    // alternateRoute - 1개만 저장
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
    val altVersion: Long?,
    // motionRoute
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
    val motionVersion: Long?
)
