/*
 * Creates a GetCurrentTeamUseCase for Koin, wiring in the TeamRepository resolved from the scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.GetCurrentTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * GetMyRoleUseCaseDefinition asks the scope for this use case type, so a registration producing it
 * must exist in that scope.
 */
class GetCurrentTeamUseCaseDefinition : Function2<Scope, ParametersHolder, GetCurrentTeamUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetCurrentTeamUseCase {
		return GetCurrentTeamUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
