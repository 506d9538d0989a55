/*
 * Koin definition that builds an UpdatePlayUseCase, resolving its PlayRepository from the scope
 * passed in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.UpdatePlayUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdatePlayUseCaseDefinition : Function2<Scope, ParametersHolder, UpdatePlayUseCase> {
  /**
   * Koin resolves the unqualified PlayRepository binding here and throws if it is not registered.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): UpdatePlayUseCase =
    UpdatePlayUseCase(
      p1.get<PlayRepository>(PlayRepository::class, null, null),
    )
}
