/*
 * Koin definition that builds an UpdateRouteAndPlaysUseCase from two repositories resolved from
 * the same scope, a RouteRepository and a PlayRepository.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.routes.UpdateRouteAndPlaysUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateRouteAndPlaysUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateRouteAndPlaysUseCase> {
  /**
   * The two lookups are passed positionally, RouteRepository first and then PlayRepository,
   * matching the constructor's order. Both need default bindings, or creation fails.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): UpdateRouteAndPlaysUseCase =
    UpdateRouteAndPlaysUseCase(
      p1.get<RouteRepository>(RouteRepository::class, null, null),
      p1.get<PlayRepository>(PlayRepository::class, null, null),
    )
}
