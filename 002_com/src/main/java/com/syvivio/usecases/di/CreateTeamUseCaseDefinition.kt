/*
 * Acts as a Koin definition that creates a CreateTeamUseCase around the TeamRepository found in
 * the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.CreateTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateTeamUseCaseDefinition : Function2<Scope, ParametersHolder, CreateTeamUseCase> {
	/**
	 * The ParametersHolder argument is never read. Only the scope drives what gets injected.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CreateTeamUseCase {
		return CreateTeamUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
