/*
 * Koin definition that builds a RemovePlayUseCase around the PlayRepository resolved from the
 * given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.RemovePlayUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemovePlayUseCaseDefinition : Function2<Scope, ParametersHolder, RemovePlayUseCase> {
  /**
   * This resolves the default PlayRepository binding, so a missing registration surfaces as an
   * exception here.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): RemovePlayUseCase =
    RemovePlayUseCase(
      p1.get<PlayRepository>(PlayRepository::class, null, null),
    )
}
