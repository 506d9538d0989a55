/*
 * Models a team formation as a list of players plus a middle line, with helpers to clone it, flip
 * it horizontally and compare it with other formations regardless of player order. Mirroring
 * negates the middle line and player x values. Comparison checks the formation as is and also
 * mirrored, and recognizableName uses that to match against templates.
 */
package com.syvivio.domain

import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

data class Formation(
    val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    val name: String,
    val isUserFormation: Boolean,
    val middleLine: Float,
    val players: List<FormationPlayer>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible
) : Synchronizable {

    /**
     * A null teamId keeps the current team and is passed as null to each player's duplicate; each
     * call appends another " (copy)" to the name.
     */
    fun duplicate(
        teamId: String? = null,
        isTemplate: Boolean = false,
    ) = copy(
        id = randomUUID(),
        teamId = teamId ?: this.teamId,
        name = "$name (copy)",
        isUserFormation = isTemplate,
        players = players.map { it.duplicate(teamId) },
        createdAt = now(),
        updatedAt = now()
    )

    // Mirrors the selected players, or all players when nothing is selected.
    fun mirror(selectedItems: List<PlaygroundItem> = emptyList()): Formation {
        // Negation flips around zero, so a middle line of 0.3 becomes -0.3 and x 2.0 becomes -2.0;
        // mirroring twice restores the original.
        val newMiddleLine = middleLine * -1f
        val newPlayers = players.map { player ->
            val isPlayerSelected = selectedItems.isNotEmpty()
                    && selectedItems.any { it.id == player.id }
            if (selectedItems.isEmpty() || isPlayerSelected) {
                player.copy(
                    x = player.x * -1f,
                )
            } else {
                player
            }
        }
        return copy(
            middleLine = newMiddleLine,
            players = newPlayers,
            updatedAt = now()
        )
    }

    fun isSameAs(
        other: Formation,
        samePositionOnly: Boolean = false
    ): Boolean {
        if (players.size != other.players.size) return false
        if (middleLine != other.middleLine) return false

        // Matches are not exclusive, so two identical players here can both match one player
        // there; only the earlier size check keeps the counts equal.
        players.forEach { ourPlayer ->
            val found = other.players.any {
                ourPlayer.isSameAs(
                    it,
                    samePositionOnly,
                    false
                )
            }
            if (!found) return false
        }
        return true
    }

    fun isSameOrMirrorOf(
        other: Formation,
        samePositionOnly: Boolean = false
    ): Boolean {
        // Only the other formation is mirrored, with all its players flipped because no selection
        // is passed.
        return isSameAs(other, samePositionOnly) || isSameAs(other.mirror(), samePositionOnly)
    }

    /**
     * Returns the name of the first template matching by position only, directly or mirrored, or
     * null when none matches.
     */
    fun recognizableName(templates: List<Formation>): String? {
        val recognized = templates
            .firstOrNull { it.isSameOrMirrorOf(this, true) }
            ?.name ?: return null
        return recognized
    }

}
