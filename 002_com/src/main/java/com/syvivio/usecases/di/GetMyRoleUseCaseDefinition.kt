/*
 * Assembles a GetMyRoleUseCase from three scope lookups: a UserRepository, a TeamRepository and a
 * GetCurrentTeamUseCase that is itself obtained through Koin.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.GetCurrentTeamUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetMyRoleUseCaseDefinition : Function2<Scope, ParametersHolder, GetMyRoleUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetMyRoleUseCase {
		// The arguments are resolved in the order written, and any one that is not registered
		// makes Koin fail before the use case is constructed.
		return GetMyRoleUseCase(
		repository = scope.get(clazz = UserRepository::class, qualifier = null, parameters = null),
		teamRepository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		getCurrentTeamUseCase = scope.get(clazz = GetCurrentTeamUseCase::class, qualifier = null, parameters = null),
		)
	}
}
