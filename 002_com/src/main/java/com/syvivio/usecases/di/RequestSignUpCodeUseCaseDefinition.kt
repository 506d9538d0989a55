/*
 * Creates a RequestSignUpCodeUseCase for Koin, wiring in the AuthRepository that the supplied
 * scope resolves.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.usecases.RequestSignUpCodeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RequestSignUpCodeUseCaseDefinition : Function2<Scope, ParametersHolder, RequestSignUpCodeUseCase> {
	/**
	 * Without an unqualified AuthRepository registration in reach of this scope, the get call
	 * throws and no use case is built.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): RequestSignUpCodeUseCase {
		return RequestSignUpCodeUseCase(
		repository = scope.get(clazz = AuthRepository::class, qualifier = null, parameters = null),
		)
	}
}
