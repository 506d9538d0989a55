/*
 * Local store for a team's formations. Reads come as Flows, where a single formation may be null,
 * and writes are suspend calls.
 */
package com.syvivio.data.sources.local

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface FormationLocalDataSource {
    suspend fun getFormations(
        teamId: String,
        teamUnit: TeamUnit? = null,
    ): Flow<List<Formation>>

    suspend fun getFormation(formationId: String): Flow<Formation?>

    suspend fun updateFormation(formation: Formation)

    suspend fun deleteAll()

    /**
     * Returns one team's Compose Color values as a Flow rather than as a single result.
     */
    suspend fun getUsedColors(teamId: String): Flow<List<Color>>
}
