package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play

fun MutableState<Play>.applyCombo(
    combo: Combo,
    applyPosition: Boolean = false,
    applyAppearance: Boolean = false
) {
    // As the combo should be listed for the formation and players in the play
    // are just an array of players we need to match the combo players with the formation players
    val selectedPlayers = getSelectedPlayers()
    // Players exactly on the middle line count as neither side, so a combo made only of them is
    // never mirrored.
    val comboHasRightSide = combo.players.any { it.x > combo.middleLine }
    val comboHasLeftSide = combo.players.any { it.x < combo.middleLine }
    val comboHasBothSides = comboHasRightSide.and(comboHasLeftSide)

    val selectedHasRightSide = selectedPlayers.any { it.x > this.value.formation.middleLine }
    val selectedHasLeftSide = selectedPlayers.any { it.x < this.value.formation.middleLine }
    val selectedHasBothSides = selectedHasRightSide.and(selectedHasLeftSide)

    // Mirrored version if needed
    val mirroredPlayers = combo.players.map { it.copy(x = it.x * -1) }
    val mirrorCombo = combo.copy(players = mirroredPlayers)

    // Order matters: a two-sided combo or selection blocks mirroring before the opposite-side
    // checks run.
    val shouldUseMirrorCombo = when {
        // Don't mirror if both sides are involved
        comboHasBothSides -> false
        selectedHasBothSides -> false
        // Mirror only if combo is fully right/left and selection is opposite
        comboHasRightSide && selectedHasLeftSide -> true
        comboHasLeftSide && selectedHasRightSide -> true
        // Default: no mirror
        else -> false
    }

    val playersMatch = matchComboToPlay(
        playPlayers = selectedPlayers,
        comboPlayers = if (shouldUseMirrorCombo) {
            mirrorCombo.players
        } else {
            combo.players
        }
    )

    // Formation players with no match are kept unchanged. For matched players the routes are
    // always taken from the combo, whatever the two flags say.
    val players = this@applyCombo.value.formation.players.map { player ->
        playersMatch[player.id]?.let { movement ->
            player.copy(
                tag = if (applyAppearance) movement.tag else player.tag,
                color = if (applyAppearance) movement.color else player.color,
                x = if (applyPosition) movement.x else player.x,
                y = if (applyPosition) movement.y else player.y,
                shape = if (applyAppearance) movement.shape else player.shape,
                route = movement.route?.toPlayRoute(this@applyCombo.value.teamId),
                alternativeRoute = movement.alternativeRoute?.toPlayRoute(this@applyCombo.value.teamId),
                motionRoute = movement.motionRoute?.toPlayRoute(this@applyCombo.value.teamId)
            )
        } ?: player
    }

    this.value = this.value.copy(formation = this.value.formation.copy(players = players))
}

fun MutableState<Play>.updateOpposingFormation(
    formation: Formation?
) {
    this.value = this.value.copy(
        opposingFormation = formation
    )
}

fun MutableState<Play>.playerIsOpposing(
    player: FormationPlayer
): Boolean {
    return this.value.opposingFormation?.players?.any { it.id == player.id } ?: false
}

fun MutableState<Play>.findPlayerById(
    id: String
): FormationPlayer? {
    return this.value.formation.players.firstOrNull { it.id == id }
        ?: this.value.opposingFormation?.players?.firstOrNull { it.id == id }
}

private fun matchComboToPlay(
    playPlayers: List<FormationPlayer>,
    comboPlayers: List<FormationPlayer>
): Map<String, FormationPlayer> {
    // Throws IllegalArgumentException when the selection and the combo differ in size, because the
    // assignment is only defined for a square matrix.
    require(playPlayers.size == comboPlayers.size)
    val n = comboPlayers.size

    // Build squared-distance cost matrix
    val cost = Array(n) { i ->
        DoubleArray(n) { j ->
            distanceSquared(comboPlayers[i], playPlayers[j])
        }
    }

    // Solve with Hungarian (square)
    val assignment: IntArray = hungarianSquare(cost) // assignment[i]=j

    // Build mapping id(play) -> player(combo)
    var total = 0.0
    val mapping = buildMap {
        for (i in 0 until n) {
            val j = assignment[i]
            total += cost[i][j]
            put(playPlayers[j].id, comboPlayers[i])
        }
    }
    return mapping
}

private fun distanceSquared(a: FormationPlayer, b: FormationPlayer): Double {
    val dx = a.x - b.x
    val dy = a.y - b.y
    // Squared distance penalises one long move more than several short ones, e.g. dx = 3, dy = 4
    // gives 25.
    return (dx * dx + dy * dy).toDouble()
}

/**
 * Hungarian algorithm (Jonker-Volgenant style) for square cost matrices.
 * Minimizes total cost and returns assignment rows->cols.
 */
private fun hungarianSquare(cost: Array<DoubleArray>): IntArray {
    val n = cost.size
    // Arrays are 1-based with slot 0 reserved for the dummy column, hence size n + 1.
    val u = DoubleArray(n + 1)
    val v = DoubleArray(n + 1)
    val p = IntArray(n + 1)     // p[j] = row assigned to column j (1-based), 0 = none
    val way = IntArray(n + 1)   // predecessor for augmenting path

    for (i in 1..n) {
        // Column 0 is a dummy that holds the row being inserted, so the search starts from row i.
        p[0] = i
        var j0 = 0
        val minv = DoubleArray(n + 1) { Double.POSITIVE_INFINITY }
        val used = BooleanArray(n + 1)
        do {
            used[j0] = true
            val i0 = p[j0]
            var delta = Double.POSITIVE_INFINITY
            var j1 = 0
            for (j in 1..n) if (!used[j]) {
                // Reduced cost under the current potentials. It stays non-negative for unused
                // columns, so minv[j] tracks the cheapest way yet found to reach column j.
                val cur = cost[i0 - 1][j - 1] - u[i0] - v[j]
                if (cur < minv[j]) {
                    minv[j] = cur
                    way[j] = j0
                }
                if (minv[j] < delta) {
                    delta = minv[j]
                    j1 = j
                }
            }
            // Shifting the potentials by delta keeps every reduced cost on the tree at zero and
            // lowers the slack of the columns still outside it. This makes column j1 reachable at
            // zero cost.
            for (j in 0..n) {
                if (used[j]) {
                    u[p[j]] += delta
                    v[j] -= delta
                } else {
                    minv[j] -= delta
                }
            }
            j0 = j1
        } while (p[j0] != 0)
        // Walks the augmenting path back through way to column 0. Each column takes its
        // predecessor's row, which adds row i to the matching without losing earlier rows.
        do {
            val j1 = way[j0]
            p[j0] = p[j1]
            j0 = j1
        } while (j0 != 0)
    }

    // Convert to row->col assignment (0-based)
    val match = IntArray(n)
    // Every column is assigned after n insertions, so each row gets exactly one column.
    for (j in 1..n) if (p[j] != 0) match[p[j] - 1] = j - 1
    return match
}
