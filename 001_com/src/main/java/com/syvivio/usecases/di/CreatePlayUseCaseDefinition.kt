/*
 * Koin definition that builds a CreatePlayUseCase, handing it the PlayRepository resolved from the
 * scope passed in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.CreatePlayUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreatePlayUseCaseDefinition : Function2<Scope, ParametersHolder, CreatePlayUseCase> {
  /**
   * Koin resolves the default PlayRepository binding here, so a missing registration fails when
   * the use case is created.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): CreatePlayUseCase =
    CreatePlayUseCase(
      p1.get<PlayRepository>(PlayRepository::class, null, null),
    )
}
