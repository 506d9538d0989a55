/*
 * Acts as the Koin definition for SetCurrentTeamUseCase, handing it the TeamRepository resolved
 * from the scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.SetCurrentTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetCurrentTeamUseCaseDefinition : Function2<Scope, ParametersHolder, SetCurrentTeamUseCase> {
	/**
	 * Injection-time parameters are discarded. The use case receives only the scope-resolved
	 * repository.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): SetCurrentTeamUseCase {
		return SetCurrentTeamUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
