/*
 * Finds the plays of a formation's team and unit that use that formation on either side, and wraps
 * them with the formation in a success answer.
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
        // Only the first emission of the play flow is read, and the list is empty if none arrives;
        // a play matches when its own formation or its optional opposing formation isSameAs the
        // given one.
        val playsForFormation =
            repository.getPlays(formation.teamId, formation.teamUnit).firstOrNull().orEmpty()
                .filter { play ->
                    play.formation.isSameAs(formation) || (play.opposingFormation?.isSameAs(
                        formation
                    ) == true)
                }
        return Answer.Success(
            FormationUsageData(
                plays = playsForFormation,
                formation = formation
            )
        )
    }
}
