package com.syvivio.domain

import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

data class Route(
    override val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val code: String?,
    val steps: List<RouteStep>,
    val endType: RouteEndType,
    val isUserRoute: Boolean,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    override val version: Int = 0
) : Synchronizable, VersionedContent {
    // The name prefixed with the code, when there is one
    val formattedName: String
        get() {
            // With no code, the name is used alone, so "Slant" stays "Slant". With code "3", it
            // becomes "3. Slant".
            return if (code == null) {
                return name
            } else {
                "$code. $name"
            }
        }

    // Creates a copy with a new ID, fresh timestamps and version 0
    fun duplicate(teamId: String? = null, isTemplate: Boolean = false): Route {
        // The state and steps are carried over from the original unchanged.
        return copy(
            id = randomUUID(),
            teamId = teamId ?: this.teamId,
            name = "${this.name} (copy)",
            isUserRoute = isTemplate && this.isUserRoute,
            createdAt = now(),
            updatedAt = now(),
            version = 0
        )
    }

    // Duplicates the route as a non-user route, keeping the original name
    fun toPlayRoute(teamId: String? = null): Route {
        // The name is reset here because duplicate always appends " (copy)". A route named "Slant"
        // stays "Slant" rather than becoming "Slant (copy)".
        return this.duplicate(
            teamId, false
        ).copy(
            name = this.name
        )
    }

    // Checks if the route is almost identical to another,
    // only compares steps and endType
    fun isSameAs(other: Route): Boolean {
        // Compares only steps and endType, so routes that differ in id, name, code, team or unit
        // still count as the same. Each step must match in both kind and values at the same
        // position, which makes order matter.
        return this.steps.size == other.steps.size &&
                this.endType == other.endType &&
                this.steps.zip(other.steps).all { (local, remote) ->
                    when (local) {
                        is RouteStep.RunDistance -> remote is RouteStep.RunDistance && local.yards == remote.yards
                        is RouteStep.RunTarget -> remote is RouteStep.RunTarget && local.target == remote.target &&
                                local.yards == remote.yards

                        is RouteStep.GlobalPoint -> remote is RouteStep.GlobalPoint && local.point == remote.point
                        is RouteStep.RelativePoint -> remote is RouteStep.RelativePoint && local.point == remote.point
                        is RouteStep.Cut -> remote is RouteStep.Cut && local.degrees == remote.degrees
                        is RouteStep.SoftCut -> remote is RouteStep.SoftCut && local.degrees == remote.degrees &&
                                local.yards == remote.yards

                        is RouteStep.Delay -> remote is RouteStep.Delay && local.millis == remote.millis
                    }
                }
    }
}
