/*
 * Koin definition that builds a RemoveRoutesUseCase, resolving its RouteRepository dependency from
 * the requesting scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.RemoveRoutesUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveRoutesUseCaseDefinition : Function2<Scope, ParametersHolder, RemoveRoutesUseCase> {
  /**
   * With no qualifier, Koin uses the default RouteRepository binding and throws if none is
   * registered.
   */
  override fun invoke(
    p1: Scope,
    p2: ParametersHolder,
  ): RemoveRoutesUseCase =
    RemoveRoutesUseCase(
      p1.get<RouteRepository>(RouteRepository::class, null, null),
    )
}
