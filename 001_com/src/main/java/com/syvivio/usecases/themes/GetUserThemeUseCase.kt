/*
 * Bundles the repository's stored theme, theme mode and field variant into one ThemeSettings
 * value.
 */
package com.syvivio.usecases.themes

import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.domain.themes.ThemeSettings

class GetUserThemeUseCase(private val repository: ThemeRepository) {

    fun run() = ThemeSettings(repository.theme, repository.themeMode, repository.fieldVariant)
}
