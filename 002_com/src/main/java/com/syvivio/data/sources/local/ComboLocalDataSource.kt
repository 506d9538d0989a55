/*
 * Declares the local store for team combos, observed as flows by team, optional unit, or id.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface ComboLocalDataSource {
    suspend fun getCombos(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Combo>>
    suspend fun getCombo(id: String): Flow<Combo?>
    suspend fun updateCombo(combo: Combo)
    /**
     * Sync defaults to a plain update unless overridden.
     */
    suspend fun syncCombo(combo: Combo) = updateCombo(combo)
    suspend fun deleteAll()
}
