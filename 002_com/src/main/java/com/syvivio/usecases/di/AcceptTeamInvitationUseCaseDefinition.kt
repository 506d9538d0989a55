/*
 * Builds an AcceptTeamInvitationUseCase for Koin by resolving its TeamRepository from the calling
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AcceptTeamInvitationUseCaseDefinition : Function2<Scope, ParametersHolder, AcceptTeamInvitationUseCase> {
	/**
	 * Koin calls this with the requesting scope, and the parameters holder is ignored. Each call
	 * returns a new use case object.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): AcceptTeamInvitationUseCase {
		return AcceptTeamInvitationUseCase(
		repository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
