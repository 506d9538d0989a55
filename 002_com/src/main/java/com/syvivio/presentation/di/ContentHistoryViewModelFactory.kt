/*
 * Builds a ContentHistoryViewModel for Koin. Its five use cases for content versions, restore
 * checks and plays are resolved by type from the calling scope, and the class matches the
 * scope-and-parameters function shape Koin accepts as a definition.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.history.CanRestoreContentUseCase
import com.syvivio.usecases.history.GetContentVersionUseCase
import com.syvivio.usecases.history.GetContentVersionsUseCase
import com.syvivio.usecases.history.RestoreContentVersionUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContentHistoryViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Every invoke creates a new view model, and the instance is returned as Any.
     */
    override fun invoke(scope: Scope, p: ParametersHolder): Any = ContentHistoryViewModel(
        scope.get<GetContentVersionsUseCase>(),
        scope.get<GetContentVersionUseCase>(),
        scope.get<RestoreContentVersionUseCase>(),
        scope.get<CanRestoreContentUseCase>(),
        scope.get<GetPlaysUseCase>(),
    )
}
