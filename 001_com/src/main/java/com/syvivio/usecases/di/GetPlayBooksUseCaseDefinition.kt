/*
 * Koin definition that builds a GetPlayBooksUseCase from two scope lookups: a PlayBookRepository
 * and a GetMyRoleUseCase.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetPlayBooksUseCaseDefinition : Function2<Scope, ParametersHolder, GetPlayBooksUseCase> {
  /**
   * Arguments are positional and must keep the constructor's order. GetMyRoleUseCase needs its own
   * registration in the scope, or resolution throws.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): GetPlayBooksUseCase =
    GetPlayBooksUseCase(
      p1.get<PlayBookRepository>(PlayBookRepository::class, null, null),
      p1.get<GetMyRoleUseCase>(GetMyRoleUseCase::class, null, null),
    )
}
