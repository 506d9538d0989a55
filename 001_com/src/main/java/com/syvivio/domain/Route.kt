/*
 * Describes a team's route as ordered steps with an end marker, an optional code and a user flag,
 * synchronized through timestamps and state. duplicate and toPlayRoute build copies with fresh ids
 * and times; isSameAs compares only steps and end type, ignoring ids, names and metadata.
 */
package com.syvivio.domain

import com.syvivio.randomUUID
import com.syvivio.domain.extensions.now
import kotlinx.datetime.LocalDateTime

data class Route(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val code: String?,
    val steps: List<RouteStep>,
    val endType: RouteEndType,
    val isUserRoute: Boolean,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible
) : Synchronizable {

    /**
     * With code "12" and name "Slant" this yields "12. Slant"; a null code yields the bare name.
     */
    val formattedName: String
        get() = code?.let { "$it. $name" } ?: name

    /**
     * isUserRoute stays true only when isTemplate is true and the source was a user route; a null
     * teamId keeps the current team.
     */
    fun duplicate(teamId: String? = null, isTemplate: Boolean = false): Route = copy(
        id = randomUUID(),
        teamId = teamId ?: this.teamId,
        name = "$name (copy)",
        isUserRoute = isTemplate && isUserRoute,
        createdAt = now(),
        updatedAt = now()
    )

    /**
     * Reuses duplicate for the new id, team and timestamps, then restores the original name
     * without the "(copy)" suffix.
     */
    fun toPlayRoute(teamId: String? = null): Route = duplicate(teamId = teamId)
        .copy(
            name = name,
        )

    // Routes match when they share the end type and every step pair is of the same kind with equal parameters
    fun isSameAs(other: Route): Boolean {
        // Checked first because zip stops at the shorter list, so otherwise a route matching only
        // a prefix would pass.
        if (steps.size != other.steps.size) {
            return false
        }
        if (endType != other.endType) {
            return false
        }
        return steps.zip(other.steps).all {
            // The when must cover every step kind, and each branch checks the counterpart's kind
            // before casting both sides.
            when (it.first) {
                is RouteStep.RunDistance -> it.second is RouteStep.RunDistance && (it.first as RouteStep.RunDistance).yards == (it.second as RouteStep.RunDistance).yards
                is RouteStep.RunTarget -> it.second is RouteStep.RunTarget && (it.first as RouteStep.RunTarget).target == (it.second as RouteStep.RunTarget).target && (it.first as RouteStep.RunTarget).yards == (it.second as RouteStep.RunTarget).yards
                is RouteStep.GlobalPoint -> it.second is RouteStep.GlobalPoint && (it.first as RouteStep.GlobalPoint).point == (it.second as RouteStep.GlobalPoint).point
                is RouteStep.RelativePoint -> it.second is RouteStep.RelativePoint && (it.first as RouteStep.RelativePoint).point == (it.second as RouteStep.RelativePoint).point
                is RouteStep.Cut -> it.second is RouteStep.Cut && (it.first as RouteStep.Cut).degrees == (it.second as RouteStep.Cut).degrees
                is RouteStep.SoftCut -> it.second is RouteStep.SoftCut && (it.first as RouteStep.SoftCut).degrees == (it.second as RouteStep.SoftCut).degrees && (it.first as RouteStep.SoftCut).yards == (it.second as RouteStep.SoftCut).yards
                is RouteStep.Delay -> it.second is RouteStep.Delay && (it.first as RouteStep.Delay).millis == (it.second as RouteStep.Delay).millis
            }
        }
    }
}
