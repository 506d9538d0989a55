/*
 * Acts as a Koin factory for InvitePlayerUseCase, injecting the TeamRepository that the requesting
 * scope resolves.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.InvitePlayerUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InvitePlayerUseCaseDefinition : Function2<Scope, ParametersHolder, InvitePlayerUseCase> {
	/**
	 * The parameters argument is not forwarded, so injection-time values cannot reach the
	 * repository lookup.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): InvitePlayerUseCase {
		return InvitePlayerUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
