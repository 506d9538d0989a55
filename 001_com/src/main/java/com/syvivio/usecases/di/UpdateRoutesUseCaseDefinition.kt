/*
 * Koin definition that builds an UpdateRoutesUseCase, resolving its RouteRepository dependency
 * from the calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.routes.UpdateRoutesUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateRoutesUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateRoutesUseCase> {
  /**
   * No qualifier is given, so the default RouteRepository binding is used. A missing binding makes
   * Koin throw during creation.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): UpdateRoutesUseCase =
    UpdateRoutesUseCase(
      p1.get<RouteRepository>(RouteRepository::class, null, null),
    )
}
