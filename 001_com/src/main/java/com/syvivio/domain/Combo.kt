/*
 * Models a saved play arrangement: a team, a team unit, a middle-line value and a list of
 * formation players, plus the creation and update times and the state required by Synchronizable.
 * duplicate copies a combo with a new identity, while containsRoute and isSameAs compare by
 * content rather than by id.
 */
package com.syvivio.domain

import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

data class Combo(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val middleLine: Float,
    val players: List<FormationPlayer>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
) : Synchronizable {

    fun duplicate(teamId: String? = null): Combo {
        // The copy falls back to the current team, but each player's duplicate receives the raw
        // argument, which may be null. The new id, timestamps and " (copy)" suffix keep the copy
        // separate from its source.
        val newTeamId = teamId ?: this.teamId
        return copy(
            id = randomUUID(),
            teamId = newTeamId,
            name = "$name (copy)",
            players = players.map { it.duplicate(teamId) },
            createdAt = now(),
            updatedAt = now(),
        )
    }

    fun containsRoute(route: Route): Boolean {
        return players.any {
            it.route?.isSameAs(route) == true ||
                    it.alternativeRoute?.isSameAs(route) == true ||
                    it.motionRoute?.isSameAs(route) == true
        }
    }

    infix fun isSameAs(other: Combo): Boolean {
        // Players are compared in pairs by list position, with routes included. Two combos with
        // the same players in a different order are therefore not the same. Id, name, team and
        // timestamps are ignored.
        return this.players.size == other.players.size
                && this.middleLine == other.middleLine
                && this.players.zip(other.players).all { it.first.isSameAs(it.second, includeRoutes = true) }
    }
}
