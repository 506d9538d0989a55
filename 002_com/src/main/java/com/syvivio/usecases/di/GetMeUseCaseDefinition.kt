/*
 * Builds a GetMeUseCase for Koin from the UserRepository that the supplied scope resolves, with no
 * qualifier.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.users.GetMeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetMeUseCaseDefinition : Function2<Scope, ParametersHolder, GetMeUseCase> {
	/**
	 * Any parameters given at injection time are dropped, because the lookup passes null
	 * parameters.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetMeUseCase {
		return GetMeUseCase(
		repository = scope.get(clazz = UserRepository::class, qualifier = null, parameters = null),
		)
	}
}
