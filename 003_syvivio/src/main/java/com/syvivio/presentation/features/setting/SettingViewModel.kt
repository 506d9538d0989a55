/*
 * Exposes theme and playground editor settings as StateFlows whose starting values are read
 * synchronously through the use cases when the ViewModel is built. Each setter writes through its
 * use case and updates its flow, so the screen sees the change without reading storage again.
 * togglePlaygroundGrid derives its new value from the current flow.
 */
package com.syvivio.presentation.features.setting

import androidx.lifecycle.ViewModel
import com.syvivio.domain.themes.ThemeSettings
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.IsPlaygroundLockOnUseCase
import com.syvivio.usecases.plays.ResetEditorHintsUseCase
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
    private val setPlaygroundGridOnUseCase: SetPlaygroundGridOnUseCase,
    private val resetEditorHintsUseCase: ResetEditorHintsUseCase,
) : ViewModel() {

    /**
     * Property initializers run after the constructor parameters are set, so each run() call here
     * happens once, on the thread that creates the ViewModel.
     */
    private val _themeState = MutableStateFlow(getUserTheme())
    val themeState: StateFlow<ThemeSettings> = _themeState.asStateFlow()

    private val _isPlaygroundLockOn = MutableStateFlow(isPlaygroundLockOn())
    val isPlaygroundLockOnState: StateFlow<Boolean> = _isPlaygroundLockOn.asStateFlow()

    private val _isPlaygroundGridOn = MutableStateFlow(isPlaygroundGridOn())
    val isPlaygroundGridOnState: StateFlow<Boolean> = _isPlaygroundGridOn.asStateFlow()

    // Set to true once the editor hints have been reset.
    private val _editorHintsReset = MutableStateFlow(false)
    /**
     * Once true it stays true, and StateFlow skips equal values, so a second resetEditorHints call
     * still resets the hints but emits nothing new.
     */
    val editorHintsResetState: StateFlow<Boolean> = _editorHintsReset.asStateFlow()

    private fun getUserTheme(): ThemeSettings = getUserThemeUseCase.run()

    /**
     * Persists first and updates the flow only after run returns, so if run throws, the flow keeps
     * the old theme; the lock and grid setters update the flow first.
     */
    fun setUserTheme(themeSettings: ThemeSettings) {
        setUserThemeUseCase.run(themeSettings)
        _themeState.value = themeSettings
    }

    private fun isPlaygroundLockOn(): Boolean = isPlaygroundLockOnUseCase.run()

    fun setPlaygroundLockOn(isOn: Boolean) {
        _isPlaygroundLockOn.value = isOn
        setPlaygroundLockOnUseCase.run(isOn)
    }

    private fun isPlaygroundGridOn(): Boolean = isPlaygroundGridOnUseCase.run()

    fun setPlaygroundGridOn(isOn: Boolean) {
        _isPlaygroundGridOn.value = isOn
        setPlaygroundGridOnUseCase.run(isOn)
    }

    fun togglePlaygroundGrid() {
        // Example: with the grid shown off, this calls setPlaygroundGridOn(true), which updates
        // the flow and then storage.
        setPlaygroundGridOn(!_isPlaygroundGridOn.value)
    }

    fun resetEditorHints() {
        resetEditorHintsUseCase.run()
        _editorHintsReset.value = true
    }
}
