/*
 * Koin definition that builds a CreatePlayBookUseCase around the PlayBookRepository it resolves
 * from the calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.CreatePlayBookUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreatePlayBookUseCaseDefinition : Function2<Scope, ParametersHolder, CreatePlayBookUseCase> {
  /**
   * The repository lookup has no qualifier or parameters, so the unnamed PlayBookRepository
   * binding must be registered before the use case is requested.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): CreatePlayBookUseCase =
    CreatePlayBookUseCase(
      p1.get<PlayBookRepository>(PlayBookRepository::class, null, null),
    )
}
