/*
 * Koin definition that builds a GetPlayUseCase, resolving its PlayRepository from the scope that
 * requests it.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.GetPlayUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetPlayUseCaseDefinition : Function2<Scope, ParametersHolder, GetPlayUseCase> {
  /**
   * This looks up the unqualified PlayRepository binding, the one the other play definitions also
   * resolve.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): GetPlayUseCase =
    GetPlayUseCase(
      p1.get<PlayRepository>(PlayRepository::class, null, null),
    )
}
