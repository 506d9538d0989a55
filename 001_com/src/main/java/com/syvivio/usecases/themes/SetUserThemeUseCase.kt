/*
 * Stores a ThemeSettings value in the theme repository by assigning its theme, mode and field
 * variant one by one.
 */
package com.syvivio.usecases.themes

import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.domain.themes.ThemeSettings

class SetUserThemeUseCase(private val repository: ThemeRepository) {


    fun run(themeSettings: ThemeSettings) {
        repository.theme = themeSettings.theme
        repository.themeMode = themeSettings.themeMode
        repository.fieldVariant = themeSettings.fieldVariant
    }

}
