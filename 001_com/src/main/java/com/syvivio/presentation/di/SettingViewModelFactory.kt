/*
 * Builds a SettingViewModel from seven use cases fetched from a Koin scope: a read and a set use
 * case each for the user theme, the playground lock and the playground grid, plus one for
 * resetting editor hints.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.setting.SettingViewModel
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.IsPlaygroundLockOnUseCase
import com.syvivio.usecases.plays.SetPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.ResetEditorHintsUseCase
import com.syvivio.usecases.plays.SetPlaygroundLockOnUseCase
import com.syvivio.usecases.themes.GetUserThemeUseCase
import com.syvivio.usecases.themes.SetUserThemeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Construye [SettingViewModel].
 */
class SettingViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Resolution happens on each call, so every invocation yields a new view model, and a
     * dependency missing from the scope makes Koin throw here; the Any return means the consumer
     * casts the result.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): Any {
        return SettingViewModel(
            getUserThemeUseCase = scope.get<GetUserThemeUseCase>(),
            setUserThemeUseCase = scope.get<SetUserThemeUseCase>(),
            isPlaygroundLockOnUseCase = scope.get<IsPlaygroundLockOnUseCase>(),
            setPlaygroundLockOnUseCase = scope.get<SetPlaygroundLockOnUseCase>(),
            isPlaygroundGridOnUseCase = scope.get<IsPlaygroundGridOnUseCase>(),
            setPlaygroundGridOnUseCase = scope.get<SetPlaygroundGridOnUseCase>(),
            resetEditorHintsUseCase = scope.get<ResetEditorHintsUseCase>(),
        )
    }
}
