/*
 * Declares the local store for team formations, observed as flows by team and optional unit, plus
 * the colors a team already uses.
 */
package com.syvivio.data.sources.local

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface FormationLocalDataSource {
    suspend fun getFormations(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Formation>>
    suspend fun getFormation(formationId: String): Flow<Formation?>
    suspend fun updateFormation(formation: Formation)
    /**
     * Sync defaults to a plain update unless overridden.
     */
    suspend fun syncFormation(formation: Formation) = updateFormation(formation)
    suspend fun deleteAll()
    /**
     * Emits the colors of one team's formations as a flow, so callers see changes as formations
     * are saved.
     */
    suspend fun getUsedColors(teamId: String): Flow<List<Color>>
}
