/*
 * Supplies Koin with a RemoveTeamUseCase, pulling its TeamRepository from the scope passed in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.RemoveTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveTeamUseCaseDefinition : Function2<Scope, ParametersHolder, RemoveTeamUseCase> {
	/**
	 * Resolution uses the unqualified TeamRepository registration, and the parameters holder is
	 * left unused.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): RemoveTeamUseCase {
		return RemoveTeamUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
