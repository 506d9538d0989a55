/*
 * Builds a ValidateRestorePasswordCodeUseCase for Koin around the AuthRepository found in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.usecases.ValidateRestorePasswordCodeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ValidateRestorePasswordCodeUseCaseDefinition : Function2<Scope, ParametersHolder, ValidateRestorePasswordCodeUseCase> {
	/**
	 * The lookup passes a null qualifier and null parameters, so it binds to the default
	 * AuthRepository registration and ignores the holder argument.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): ValidateRestorePasswordCodeUseCase {
		return ValidateRestorePasswordCodeUseCase(
		repository = scope.get(clazz = AuthRepository::class, qualifier = null, parameters = null),
		)
	}
}
