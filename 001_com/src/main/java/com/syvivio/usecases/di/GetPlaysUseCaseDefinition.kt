/*
 * Koin definition that builds a GetPlaysUseCase from a PlayRepository and a GetMyRoleUseCase, both
 * taken from the same scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetPlaysUseCaseDefinition : Function2<Scope, ParametersHolder, GetPlaysUseCase> {
  /**
   * Positional arguments follow the constructor's order. Each dependency needs a default,
   * unqualified binding, or Koin throws while building the use case.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): GetPlaysUseCase =
    GetPlaysUseCase(
      p1.get<PlayRepository>(PlayRepository::class, null, null),
      p1.get<GetMyRoleUseCase>(GetMyRoleUseCase::class, null, null),
    )
}
