/*
 * Gives the Compose colors in use within a team as a Flow taken from the formation repository and
 * returned without mapping.
 */
package com.syvivio.usecases.teams

import androidx.compose.ui.graphics.Color
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.usecases.FlowUseCase
import kotlinx.coroutines.flow.Flow

class GetUsedColorsInTeamUseCase(private val formationRepository: FormationRepository) : FlowUseCase<String, List<Color>>() {
    override suspend fun run(teamId: String): Flow<List<Color>> = formationRepository.getUsedColors(teamId)
}
