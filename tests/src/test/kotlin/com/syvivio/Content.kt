/*
 * Builds the smallest valid instance of each content kind for a given team, all on the Offense
 * unit. Each instance takes a random id unless one is passed in. Nested players, and a play's own
 * formation, get ids derived from the owner's id, so a test can predict them.
 */
package com.syvivio

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit

/** The smallest content of each kind the program stores; ids of nested parts follow the owner's id. */
object Content {
    private val unit = TeamUnit.Offense

    /**
     * A single QB; for an owner id "f1" the player id is "f1-qb".
     */
    private fun players(ownerId: String) = listOf(FormationPlayer(id = "$ownerId-qb", tag = "QB", color = Color.Red, x = 0f, y = -5f))

    fun formation(teamId: String, name: String = "Trips", id: String = randomUUID()) =
        Formation(id = id, teamId = teamId, teamUnit = unit, name = name, isUserFormation = true, middleLine = 0f, players = players(id))

    /**
     * The play's formation gets the id "<play id>-formation", and isUserFormation is false, unlike
     * the formations made by formation(); the opposing formation is left null.
     */
    fun play(teamId: String, name: String = "Dive", id: String = randomUUID(), state: State = State.Visible) = Play(
        id = id, teamId = teamId, teamUnit = unit, name = name, code = null, categories = emptyList(),
        formation = formation(teamId, "Trips", "$id-formation").copy(isUserFormation = false), opposingFormation = null,
        footballs = emptyList(), lines = emptyList(), shapes = emptyList(), snapYard = 0, state = state,
    )

    fun route(teamId: String, name: String = "Slant", id: String = randomUUID()) =
        Route(id = id, teamId = teamId, teamUnit = unit, name = name, code = null, steps = emptyList(), endType = RouteEndType.ARROW, isUserRoute = true)

    fun combo(teamId: String, name: String = "Smash", id: String = randomUUID()) =
        Combo(id = id, teamId = teamId, teamUnit = unit, name = name, middleLine = 0f, players = players(id))

    fun category(teamId: String, name: String = "Runs", id: String = randomUUID()) =
        Category(id = id, teamId = teamId, teamUnit = unit, name = name, color = null, index = 0)

    fun playBook(teamId: String, name: String = "Week 1", id: String = randomUUID()) =
        PlayBook(id = id, teamId = teamId, teamUnit = unit, name = name, plays = emptyList())
}
