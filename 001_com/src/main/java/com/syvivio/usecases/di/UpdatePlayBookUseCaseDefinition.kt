/*
 * Koin definition that builds an UpdatePlayBookUseCase from the PlayBookRepository found in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.UpdatePlayBookUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdatePlayBookUseCaseDefinition : Function2<Scope, ParametersHolder, UpdatePlayBookUseCase> {
  /**
   * The lookup passes no qualifier or parameters, so it takes the default PlayBookRepository
   * binding.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): UpdatePlayBookUseCase =
    UpdatePlayBookUseCase(
      p1.get<PlayBookRepository>(PlayBookRepository::class, null, null),
    )
}
