package com.syvivio.usecases.di

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for GetRoutesUseCase; it depends on another use case, not only on repositories.
 */
class GetRoutesUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Orden de orquestación:
        // 1. Se obtiene el repositorio de datos de rutas
        // 2. Se obtiene el caso de uso de rol
        val p0 = scope.get<RouteRepository>(RouteRepository::class, null, null)
        // GetMyRoleUseCase must itself be registered in Koin, or this lookup fails before the use
        // case is built.
        val p1 = scope.get<GetMyRoleUseCase>(GetMyRoleUseCase::class, null, null)
        // Argument order is the repository first, then the role use case.
        return GetRoutesUseCase(p0, p1)
    }
}
