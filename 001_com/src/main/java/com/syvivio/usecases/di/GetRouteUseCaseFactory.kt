/*
 * Builds a GetRouteUseCase for Koin, passing it the RouteRepository resolved from the calling
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.GetRouteUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetRouteUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Se obtiene el repositorio de datos de rutas
        val p0 = scope.get<RouteRepository>(RouteRepository::class, null, null)
        // Every invoke builds a new instance, and any reuse depends on how Koin registers this
        // definition.
        return GetRouteUseCase(p0)
    }
}
