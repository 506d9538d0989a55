/*
 * Exposes the theme, playground lock and playground grid settings as StateFlows. Each flow is
 * seeded once, at construction, from its getter use case. The public setters both save the new
 * value through a use case and update the matching flow, so the UI sees the change without reading
 * it again.
 */
package com.syvivio.presentation.features.setting

import androidx.lifecycle.ViewModel
import com.syvivio.domain.themes.ThemeSettings
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.IsPlaygroundLockOnUseCase
import com.syvivio.usecases.plays.SetPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.SetPlaygroundLockOnUseCase
import com.syvivio.usecases.themes.GetUserThemeUseCase
import com.syvivio.usecases.themes.SetUserThemeUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingViewModel(
    private val getUserThemeUseCase: GetUserThemeUseCase,
    private val setUserThemeUseCase: SetUserThemeUseCase,

    private val isPlaygroundLockOnUseCase: IsPlaygroundLockOnUseCase,
    private val setPlaygroundLockOnUseCase: SetPlaygroundLockOnUseCase,

    private val isPlaygroundGridOnUseCase: IsPlaygroundGridOnUseCase,
    private val setPlaygroundGridOnUseCase: SetPlaygroundGridOnUseCase
): ViewModel() {

    /**
     * These initializers run in declaration order during construction, after the constructor use
     * cases are assigned. A value changed elsewhere later is not picked up.
     */
    private val _themeState: MutableStateFlow<ThemeSettings> = MutableStateFlow(getUserTheme())
    val themeState: StateFlow<ThemeSettings> = _themeState.asStateFlow()

    private val _isPlaygroundLockOn: MutableStateFlow<Boolean> = MutableStateFlow(isPlaygroundLockOn())
    val isPlaygroundLockOnState: StateFlow<Boolean> = _isPlaygroundLockOn.asStateFlow()

    private val _isPlaygroundGridOn: MutableStateFlow<Boolean> = MutableStateFlow(isPlaygroundGridOn())
    val isPlaygroundGridOnState: StateFlow<Boolean> = _isPlaygroundGridOn.asStateFlow()

    private fun getUserTheme(): ThemeSettings {
        return getUserThemeUseCase.run()
    }

    fun setUserTheme(themeSettings: ThemeSettings) {
        setUserThemeUseCase.run(themeSettings)
        // The theme is saved first and only then shown. The lock and grid setters below do the
        // reverse.
        _themeState.value = themeSettings
    }

    private fun isPlaygroundLockOn(): Boolean {
        return isPlaygroundLockOnUseCase.run()
    }

    fun setPlaygroundLockOn(isOn: Boolean) {
        // The flow is updated before the value is saved, so the UI reflects the change even while
        // the save call is still running.
        _isPlaygroundLockOn.value = isOn
        setPlaygroundLockOnUseCase.run(isOn)
    }

    private fun isPlaygroundGridOn(): Boolean {
        return isPlaygroundGridOnUseCase.run()
    }

    fun setPlaygroundGridOn(isOn: Boolean) {
        _isPlaygroundGridOn.value = isOn
        setPlaygroundGridOnUseCase.run(isOn)
    }

    fun togglePlaygroundGrid() {
        // The new value comes from the current flow value. For example, false becomes
        // setPlaygroundGridOn(true), which updates the flow and saves true.
        setPlaygroundGridOn(!_isPlaygroundGridOn.value)
    }
}
