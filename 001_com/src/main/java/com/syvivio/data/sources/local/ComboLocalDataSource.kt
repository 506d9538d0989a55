/*
 * Local store for a team's combos, with a list Flow that can be narrowed by TeamUnit, a nullable
 * single-combo Flow, update and delete-all.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface ComboLocalDataSource {
    suspend fun getCombos(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Combo>>
    suspend fun getCombo(id: String): Flow<Combo?>

    suspend fun updateCombo(combo: Combo)

    suspend fun deleteAll()
}
