/*
 * Builds a team's starting Formation. create asks playersFor for the player list that matches the
 * team's football type and unit, then wraps that list with a fresh random id, the team id and a
 * fixed center line. playersFor chooses one of four private builders from the two enums. Each
 * builder returns a hard-coded list of FormationPlayer entries, each with a label, a color, an x/y
 * offset and a shape. anonymousPlayerColor gives a default color for each unit, apart from those
 * lists. The object holds no mutable state, so its functions can be called in any order.
 */
package com.syvivio.domain

import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

/**
 * No member holds mutable state. The player builders construct new lists and FormationPlayer
 * objects on every call instead of reusing shared instances.
 */
object DefaultFormations {

    /**
     * The players depend only on team.footballType and teamUnit. The name and isUserFormation
     * values pass through unchanged, and isUserFormation is false unless the caller sets it.
     */
    fun create(
        team: Team,
        teamUnit: TeamUnit,
        name: String,
        isUserFormation: Boolean = false
    ): Formation {
        // The football type comes from the team itself, so a Flag team always gets a five-player
        // layout and a Tackle team an eleven-player one, for either unit.
        val players = playersFor(team.footballType, teamUnit)
        // randomUUID runs on each create, so two calls with identical arguments still yield
        // formations with distinct ids.
        return Formation(
            id = randomUUID(),
            teamId = team.id,
            teamUnit = teamUnit,
            name = name,
            isUserFormation = isUserFormation,
            centerLine = MIDDLE_LINE, // Middle line
            players = players
        )
    }

    /**
     * Offense maps to azure, the wide receivers' color in the tackle offense list. Defense maps to
     * cyan, the linebackers' color in both defense lists.
     */
    fun anonymousPlayerColor(teamUnit: TeamUnit): Color =
        when (teamUnit) {
            TeamUnit.Offense -> nxPlayerAzure
            TeamUnit.Defense -> nxPlayerCyan
        }

    /**
     * A two-level exhaustive when, over TeamUnit and then FootballType, picks one of four
     * builders. For example, Defense with Flag returns flagDefense's five players.
     */
    fun playersFor(
        footballType: FootballType,
        teamUnit: TeamUnit
    ): List<FormationPlayer> {
        // This when is used as an expression with no else branch. Adding a value to TeamUnit or
        // FootballType therefore fails compilation here until a layout is supplied for it.
        return when (teamUnit) {
            TeamUnit.Offense -> {
                when (footballType) {
                    FootballType.Tackle -> tackleOffense()
                    FootballType.Flag -> flagOffense()
                }
            }

            TeamUnit.Defense -> {
                when (footballType) {
                    FootballType.Tackle -> tackleDefense()
                    FootballType.Flag -> flagDefense()
                }
            }
        }
    }

    /**
     * Eleven players: three WR, a TE, an HB, two T, two G, the C and the Qb. Offsets are relative
     * to the C at (0, 0), which is the only SQUARE shape. Every offsetY here is 0 or negative, and
     * the HB and Qb share offsetY -5, at x -2 and 0.
     */
    private fun tackleOffense(): List<FormationPlayer> {
        return listOf(
            FormationPlayer(
                name = "WR",
                color = nxPlayerAzure,
                offsetX = -24f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "WR",
                color = nxPlayerAzure,
                offsetX = 24f,
                offsetY = -1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "WR",
                color = nxPlayerAzure,
                offsetX = -20f,
                offsetY = -1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "TE",
                color = nxPlayerEmerald,
                offsetX = 6f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "HB",
                color = nxPlayerCoral,
                offsetX = -2f,
                offsetY = -5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "T",
                color = nxPlayerInk,
                offsetX = -4f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "T",
                color = nxPlayerInk,
                offsetX = 4f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "G",
                color = nxPlayerInk,
                offsetX = -2f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "G",
                color = nxPlayerInk,
                offsetX = 2f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "C",
                color = nxPlayerInk,
                offsetX = 0f,
                offsetY = 0f,
                shape = FormationPlayerShape.SQUARE,
            ),
            FormationPlayer(
                name = "Qb",
                color = nxPlayerAmber,
                offsetX = 0f,
                offsetY = -5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
        )
    }

    /**
     * Five players: X and Z at x -11 and 11, Y at 5, the SQUARE C at the origin, and the Qb at
     * offsetY -5, the same spot as the tackle Qb.
     */
    private fun flagOffense(): List<FormationPlayer> {
        return listOf(
            FormationPlayer(
                name = "X",
                color = nxPlayerAzure,
                offsetX = -11f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "Z",
                color = nxPlayerCoral,
                offsetX = 11f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "Y",
                color = nxPlayerEmerald,
                offsetX = 5f,
                offsetY = 0f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "C",
                color = nxPlayerInk,
                offsetX = 0f,
                offsetY = 0f,
                shape = FormationPlayerShape.SQUARE,
            ),
            FormationPlayer(
                name = "Qb",
                color = nxPlayerAmber,
                offsetX = 0f,
                offsetY = -5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
        )
    }

    /**
     * Eleven defenders, all with positive offsetY, opposite the offense's zero-or-negative side:
     * linemen at 1, linebackers at 3, CBs at 5 and safeties at 10. Defense uses no SQUARE shape.
     * Labels repeat: two CB, two OLB, two T, two ED and two S.
     */
    private fun tackleDefense(): List<FormationPlayer> {
        return listOf(
            FormationPlayer(
                name = "CB",
                color = nxPlayerPlum,
                offsetX = -24f,
                offsetY = 5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "CB",
                color = nxPlayerPlum,
                offsetX = 24f,
                offsetY = 5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "OLB",
                color = nxPlayerCyan,
                offsetX = -10f,
                offsetY = 3f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "OLB",
                color = nxPlayerCyan,
                offsetX = 10f,
                offsetY = 3f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "MLB",
                color = nxPlayerCyan,
                offsetX = 0f,
                offsetY = 3f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "T",
                color = nxPlayerGraphite,
                offsetX = -4f,
                offsetY = 1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "T",
                color = nxPlayerGraphite,
                offsetX = 4f,
                offsetY = 1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "ED",
                color = nxPlayerGraphite,
                offsetX = -8f,
                offsetY = 1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "ED",
                color = nxPlayerGraphite,
                offsetX = 8f,
                offsetY = 1f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "S",
                color = nxPlayerBerry,
                offsetX = 4f,
                offsetY = 10f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "S",
                color = nxPlayerBerry,
                offsetX = -4f,
                offsetY = 10f,
                shape = FormationPlayerShape.CIRCLE,
            ),
        )
    }

    /**
     * Five defenders, all with positive offsetY. The CBs sit deepest at 10, at x -11 and 11, level
     * with the flag offense's X and Z. The B sits at 7 and the two LB at 5.
     */
    private fun flagDefense(): List<FormationPlayer> {
        return listOf(
            FormationPlayer(
                name = "CB",
                color = nxPlayerPlum,
                offsetX = -11f,
                offsetY = 10f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "CB",
                color = nxPlayerPlum,
                offsetX = 11f,
                offsetY = 10f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "LB",
                color = nxPlayerCyan,
                offsetX = 5f,
                offsetY = 5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "LB",
                color = nxPlayerCyan,
                offsetX = -5f,
                offsetY = 5f,
                shape = FormationPlayerShape.CIRCLE,
            ),
            FormationPlayer(
                name = "B",
                color = nxPlayerBerry,
                offsetX = 0f,
                offsetY = 7f,
                shape = FormationPlayerShape.CIRCLE,
            ),
        )
    }

    /**
     * Used as the centerLine of every formation that create builds; no parameter of create can
     * change it.
     */
    private const val MIDDLE_LINE = 0.5f
}
