/*
 * Builds an AddRoutesUseCase for Koin from the RouteRepository resolved in the calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.AddRoutesUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AddRoutesUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Se obtiene el repositorio de datos de rutas
        val p0 = scope.get<RouteRepository>(RouteRepository::class, null, null)
        return AddRoutesUseCase(p0)
    }
}
