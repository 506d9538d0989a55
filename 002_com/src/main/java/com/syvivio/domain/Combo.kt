/*
 * Holds a versioned, team-scoped set of formation players around a middle line, with copying,
 * route lookup and content comparison.
 */
package com.syvivio.domain

import com.syvivio.domain.extensions.now
import kotlinx.datetime.LocalDateTime

data class Combo(
    override val id: String = com.syvivio.randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val middleLine: Float,
    val players: List<FormationPlayer>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    override val version: Int = 0
) : Synchronizable, VersionedContent {

    /**
     * Players get the raw teamId argument, so null reaches them unchanged.
     */
    fun duplicate(teamId: String? = null): Combo =
        copy(
            id = com.syvivio.randomUUID(),
            teamId = teamId ?: this.teamId,
            name = "$name (copy)",
            players = players.map { it.duplicate(teamId) },
            createdAt = now(),
            updatedAt = now(),
            version = 0
        )

    /**
     * True if any player's main, alternative or motion route matches; null routes never match.
     */
    fun containsRoute(route: Route): Boolean {
        return players.any {
            it.route?.isSameAs(route) == true ||
                    it.alternativeRoute?.isSameAs(route) == true ||
                    it.motionRoute?.isSameAs(route) == true
        }
    }

    /**
     * Compares in list order, routes included, ignoring ids, names and timestamps; the size check
     * matters because zip drops extra players.
     */
    fun isSameAs(other: Combo): Boolean {
        return players.size == other.players.size
            && middleLine == other.middleLine
            && players.zip(other.players)
            .all { (left, right) -> left.isSameAs(right, includeRoutes = true) }
    }
}
