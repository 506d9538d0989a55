/*
 * Creates a GetUsedColorsInTeamUseCase for Koin, giving it the FormationRepository resolved from
 * the scope rather than a team repository.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.usecases.teams.GetUsedColorsInTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetUsedColorsInTeamUseCaseDefinition : Function2<Scope, ParametersHolder, GetUsedColorsInTeamUseCase> {
	/**
	 * The repository lookup uses no qualifier and no parameters, so it takes the default
	 * registration for FormationRepository.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetUsedColorsInTeamUseCase {
		return GetUsedColorsInTeamUseCase(
		formationRepository = scope.get(clazz = FormationRepository::class, qualifier = null, parameters = null),
		)
	}
}
