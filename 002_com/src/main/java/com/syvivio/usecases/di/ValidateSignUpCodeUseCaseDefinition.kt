/*
 * Creates a ValidateSignUpCodeUseCase for Koin, resolving both an AuthRepository and a
 * TeamRepository from the same scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.ValidateSignUpCodeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ValidateSignUpCodeUseCaseDefinition : Function2<Scope, ParametersHolder, ValidateSignUpCodeUseCase> {
	/**
	 * The AuthRepository is fetched before the TeamRepository. If either type is unregistered,
	 * Koin throws and nothing is constructed, and the parameters holder plays no part.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): ValidateSignUpCodeUseCase {
		return ValidateSignUpCodeUseCase(
		repository = scope.get(clazz = AuthRepository::class, qualifier = null, parameters = null),
		teamRepository = scope.get(clazz = TeamRepository::class, qualifier = null, parameters = null),
		)
	}
}
