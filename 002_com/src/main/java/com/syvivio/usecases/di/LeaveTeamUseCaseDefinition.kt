/*
 * Builds a LeaveTeamUseCase for Koin from the TeamRepository registered in the scope it receives.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.LeaveTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeaveTeamUseCaseDefinition : Function2<Scope, ParametersHolder, LeaveTeamUseCase> {
	/**
	 * Each call constructs a new use case. The repository instance is whatever the scope returns
	 * for that type.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): LeaveTeamUseCase {
		return LeaveTeamUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
