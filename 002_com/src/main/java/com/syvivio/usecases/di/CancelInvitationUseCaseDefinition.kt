/*
 * Supplies Koin with a CancelInvitationUseCase whose only dependency, a TeamRepository, is looked
 * up in the scope passed to invoke.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.CancelInvitationUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CancelInvitationUseCaseDefinition : Function2<Scope, ParametersHolder, CancelInvitationUseCase> {
	/**
	 * No qualifier is used, so the repository must be registered under its bare type or Koin
	 * raises an error.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CancelInvitationUseCase {
		return CancelInvitationUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
