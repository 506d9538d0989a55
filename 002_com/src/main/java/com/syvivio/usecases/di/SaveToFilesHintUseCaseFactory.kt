/*
 * Koin definition function that builds SaveToFilesHintUseCase from the SettingsRepository resolved
 * in the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SaveToFilesHintUseCaseFactory : Function2<Scope, ParametersHolder, SaveToFilesHintUseCase> {
    /**
     * The SettingsRepository lookup uses the default, unqualified binding and forwards no
     * definition parameters.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        SaveToFilesHintUseCase(
            p1.get(SettingsRepository::class, null, null),
        )
}
