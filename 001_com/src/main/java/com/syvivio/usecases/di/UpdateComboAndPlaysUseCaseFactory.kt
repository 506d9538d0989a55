/*
 * Builds an UpdateComboAndPlaysUseCase for Koin by resolving the combo and play repositories from
 * the calling scope and passing them in that order.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.combos.UpdateComboAndPlaysUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateComboAndPlaysUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val p0 = scope.get<ComboRepository>(ComboRepository::class, null, null)
        // If either lookup fails, Koin throws and no use case is built.
        val p1 = scope.get<PlayRepository>(PlayRepository::class, null, null)
        return UpdateComboAndPlaysUseCase(p0, p1)
    }
}
