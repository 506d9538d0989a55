/*
 * Builds the starting formations for a new team. create picks a player list through playersFor,
 * which chooses by team unit and then by football type, and places it at a fixed middle line. Each
 * builder returns a new list of FormationPlayer on every call. In those lists, offense players sit
 * at y of zero or below and defense players at y of one or above, so the two units start on
 * opposite sides of y = 0. x runs symmetrically around the center at x = 0.
 */
package com.syvivio.domain

import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

object DefaultFormations {

    /**
     * Every formation made by create starts with this middle line; callers cannot pass another
     * value.
     */
    private const val MIDDLE_LINE = 0.5f

    /**
     * Each call gets a fresh id. isUserFormation is false unless the caller sets it. The players
     * come from the team's football type and the given unit.
     */
    fun create(team: Team, teamUnit: TeamUnit, name: String, isUserFormation: Boolean = false): Formation =
        Formation(
            id = randomUUID(),
            teamId = team.id,
            teamUnit = teamUnit,
            name = name,
            isUserFormation = isUserFormation,
            middleLine = MIDDLE_LINE,
            players = playersFor(team.footballType, teamUnit),
        )

    /**
     * These colors match the wide receivers in tackleOffense (azure) and the outside linebackers
     * and linebackers in the defense lists (cyan).
     */
    fun anonymousPlayerColor(teamUnit: TeamUnit): Color = when (teamUnit) {
        TeamUnit.Offense -> nxPlayerAzure
        TeamUnit.Defense -> nxPlayerCyan
    }

    /**
     * Both when expressions cover every case of their enum, so adding a unit or a football type
     * fails to compile until a list is added here.
     */
    fun playersFor(footballType: FootballType, teamUnit: TeamUnit): List<FormationPlayer> =
        when (teamUnit) {
            TeamUnit.Offense -> when (footballType) {
                FootballType.Tackle -> tackleOffense()
                FootballType.Flag -> flagOffense()
            }

            TeamUnit.Defense -> when (footballType) {
                FootballType.Tackle -> tackleDefense()
                FootballType.Flag -> flagDefense()
            }
        }

    /**
     * Eleven players on the y = 0 line or just behind it. The C at (0, 0) is the only SQUARE, and
     * the HB and Qb stand five units back at y = -5. Linemen are spaced two units apart, from x =
     * -4 to 4.
     */
    private fun tackleOffense(): List<FormationPlayer> = listOf(
        FormationPlayer(tag = "WR",  color = nxPlayerAzure,   x = -24f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "WR",  color = nxPlayerAzure,   x =  24f, y =  -1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "WR",  color = nxPlayerAzure,   x = -20f, y =  -1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "TE",  color = nxPlayerEmerald, x =   6f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "HB",  color = nxPlayerCoral,   x =  -2f, y =  -5f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "T",   color = nxPlayerInk,     x =  -4f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "T",   color = nxPlayerInk,     x =   4f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "G",   color = nxPlayerInk,     x =  -2f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "G",   color = nxPlayerInk,     x =   2f, y =   0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "C",   color = nxPlayerInk,     x =   0f, y =   0f, shape = FormationPlayerShape.SQUARE),
        FormationPlayer(tag = "Qb",  color = nxPlayerAmber,   x =   0f, y =  -5f, shape = FormationPlayerShape.CIRCLE),
    )

    /**
     * Five players. The receivers are at x = ±11 instead of ±24, a narrower spread than the tackle
     * layout. Only the C and Qb sit in the center.
     */
    private fun flagOffense(): List<FormationPlayer> = listOf(
        FormationPlayer(tag = "X",  color = nxPlayerAzure,   x = -11f, y =  0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "Z",  color = nxPlayerCoral,   x =  11f, y =  0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "Y",  color = nxPlayerEmerald, x =   5f, y =  0f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "C",  color = nxPlayerInk,     x =   0f, y =  0f, shape = FormationPlayerShape.SQUARE),
        FormationPlayer(tag = "Qb", color = nxPlayerAmber,   x =   0f, y = -5f, shape = FormationPlayerShape.CIRCLE),
    )

    /**
     * Eleven players with positive y: the line is at y = 1, the linebackers at 3, the cornerbacks
     * at 5 and the safeties deepest at 10.
     */
    private fun tackleDefense(): List<FormationPlayer> = listOf(
        FormationPlayer(tag = "CB",  color = nxPlayerPlum,   x = -24f, y =  5f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "CB",  color = nxPlayerPlum,   x =  24f, y =  5f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "OLB", color = nxPlayerCyan,   x = -10f, y =  3f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "OLB", color = nxPlayerCyan,   x =  10f, y =  3f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "MLB", color = nxPlayerCyan,   x =   0f, y =  3f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "T",   color = nxPlayerGraphite, x = -4f,  y =  1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "T",   color = nxPlayerGraphite, x =  4f,  y =  1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "ED",  color = nxPlayerGraphite, x = -8f,  y =  1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "ED",  color = nxPlayerGraphite, x =  8f,  y =  1f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "S",   color = nxPlayerBerry,  x =  4f, y = 10f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "S",   color = nxPlayerBerry,  x = -4f, y = 10f, shape = FormationPlayerShape.CIRCLE),
    )

    /**
     * Five players with no linemen. The nearest ones, the linebackers, stand at y = 5, and the
     * cornerbacks are deepest at y = 10.
     */
    private fun flagDefense(): List<FormationPlayer> = listOf(
        FormationPlayer(tag = "CB", color = nxPlayerPlum, x = -11f, y = 10f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "CB", color = nxPlayerPlum, x =  11f, y = 10f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "LB", color = nxPlayerCyan, x =   5f, y =  5f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "LB", color = nxPlayerCyan, x =  -5f, y =  5f, shape = FormationPlayerShape.CIRCLE),
        FormationPlayer(tag = "B",  color = nxPlayerBerry, x =   0f, y =  7f, shape = FormationPlayerShape.CIRCLE),
    )
}
