/*
 * Loads a team unit's plays and keeps those whose own or opposing formation matches the given
 * formation, returning them with the formation.
 */
package com.syvivio.usecases.formations

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase
import kotlinx.coroutines.flow.firstOrNull

class CheckFormationUsageUseCase(private val repository: PlayRepository) :
    UseCase<Formation, FormationUsageData>() {

    override suspend fun run(formation: Formation): Answer<FormationUsageData> {
        // Only the first emission of the plays flow is used, and a flow that ends without emitting
        // yields an empty list.
        val plays = repository.getPlays(formation.teamId, formation.teamUnit).firstOrNull().orEmpty()
            .filter {
                it.formation.isSameAs(formation) || it.opposingFormation?.isSameAs(formation) == true
            }
        return Answer.Loading.asSuccess(FormationUsageData(plays, formation))
    }
}
