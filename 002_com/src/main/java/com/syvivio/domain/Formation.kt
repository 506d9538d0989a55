/*
 * Models a team formation as an immutable value and compares formations by player layout.
 * duplicate and mirror return modified copies, and isSameAs checks each player against the other
 * formation's players. The mirror and QB-depth comparisons build on isSameAs, and recognizableName
 * uses them to look up a template's name.
 */
package com.syvivio.domain

import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

data class Formation(
    override val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val isUserFormation: Boolean,
    val middleLine: Float,
    val players: List<FormationPlayer>,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    override val version: Int = 0,
): Synchronizable, VersionedContent {

    /**
     * A non-null teamId is applied to the copy and also passed to each player; null keeps this
     * team here and is passed to players as null. isTemplate becomes isUserFormation.
     */
    fun duplicate(teamId: String? = null, isTemplate: Boolean = false): Formation {
        return copy(
            id = randomUUID(),
            teamId = teamId ?: this.teamId,
            name = "$name (copy)",
            isUserFormation = isTemplate,
            players = players.map {
                it.duplicate(teamId)
            },
            createdAt = now(),
            updatedAt = now(),
            version = 0,
        )
    }

    fun mirror(selectedItems: List<PlaygroundItem> = emptyList()): Formation {
        return copy(
            middleLine = -middleLine,
            players = players.map {
                // An empty selection flips every player; otherwise only players whose id matches a
                // selected item get x negated, while middleLine is always negated.
                if (selectedItems.isEmpty() || selectedItems.any { item -> item.id == it.id }) {
                    it.copy(x = -it.x)
                } else {
                    it
                }
            },
            updatedAt = now(),
        )
    }

    fun isSameAs(other: Formation, samePositionOnly: Boolean = false): Boolean {
        if (players.size != other.players.size) return false
        if (middleLine != other.middleLine) return false
        // Each player only needs some equivalent in other, so one of other's players may match
        // several of these.
        for (player in players) {
            // Check if each player has an equivalent value
            if (!other.players.any { otherPlayer ->
                player.isSameAs(otherPlayer, samePositionOnly, false)
            }) {
                return false
            }
        }
        return true
    }

    fun isSameOrMirrorOf(other: Formation, samePositionOnly: Boolean = false): Boolean {
        // other.mirror() has no selection, so every player of other is flipped.
        return isSameAs(other, samePositionOnly) || isSameAs(other.mirror(), samePositionOnly)
    }

    fun isSameOrMirrorIgnoringQbDepth(other: Formation): Boolean {
        // QB depth is not relevant if both formations are offensive
        return if (teamUnit == TeamUnit.Offense && other.teamUnit == TeamUnit.Offense) {
            // At most one behind-center depth may differ
            val myBCDepths = behindCenter()
                .map { it.y }
                .sortedDescending()
            val otherBCDepths = other.behindCenter()
                .map { it.y }
                .sortedDescending()
            if (myBCDepths.size != otherBCDepths.size) {
                return false
            }
            // Depths are paired by sorted rank: [-1, -5] against [-1, -7] gives one difference and
            // passes, while [-1, -5] against [-2, -7] gives two and returns false.
            val nbDifferentDepths = myBCDepths.zip(otherBCDepths).count { (a, b) -> a != b }
            if (nbDifferentDepths > 1) {
                return false
            }
            // Check rest of the formation
            withoutBehindCenter().isSameOrMirrorOf(other.withoutBehindCenter(), true)
        } else {
            // Include QB depth
            isSameOrMirrorOf(other, true)
        }
    }

    private fun behindCenter(): List<FormationPlayer> {
        // Behind center means on the x = 0 axis with negative y.
        return players.filter { it.x == 0.0f && it.y < 0.0f }
    }

    private fun withoutBehindCenter(): Formation {
        return copy(
            players = players.filterNot {
                it.x == 0.0f && it.y < 0.0f
            }
        )
    }

    fun recognizableName(templates: List<Formation>): String? {
        // The first template in list order that matches this formation or its mirror by position
        // wins; null when none match.
        return templates.firstOrNull { it.isSameOrMirrorOf(this, true) }?.name
    }
}
