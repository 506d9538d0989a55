package com.syvivio.usecases.formations

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Answer.Loading.asSuccess
import com.syvivio.usecases.UseCase

import kotlinx.coroutines.flow.firstOrNull

class CheckFormationUsageUseCase(private val repository: PlayRepository) :
    UseCase<Formation, Answer<FormationUsageData>>() {
    override suspend fun run(formation: Formation): Answer<FormationUsageData> {
        // Only the first emission of the plays flow is used; an empty flow gives no plays instead
        // of failing.
        val playsForFormation =
            repository.getPlays(formation.teamId, formation.teamUnit).firstOrNull().orEmpty()
                .filter { play ->
                    play.formation.isSameAs(formation) || (play.opposingFormation?.isSameAs(
                        formation
                    ) == true)
                }
        return FormationUsageData(
            playsWithFormation = playsForFormation,
            formation = formation
        ).asSuccess()
    }
}
