/*
 * Koin definition that builds a GetPlayBookUseCase, resolving its single PlayBookRepository
 * dependency from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.GetPlayBookUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetPlayBookUseCaseDefinition : Function2<Scope, ParametersHolder, GetPlayBookUseCase> {
  /**
   * With no qualifier, this uses the default PlayBookRepository binding, the same lookup the other
   * play-book definitions use.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): GetPlayBookUseCase =
    GetPlayBookUseCase(
      p1.get<PlayBookRepository>(PlayBookRepository::class, null, null),
    )
}
