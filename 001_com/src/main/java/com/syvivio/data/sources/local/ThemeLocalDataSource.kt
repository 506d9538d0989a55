package com.syvivio.data.sources.local

import com.syvivio.domain.themes.FieldVariant
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode

/**
 * Persisted theme choices, exposed as plain getters and setters.
 */
interface ThemeLocalDataSource {
    fun getTheme(): Theme
    fun setTheme(theme: Theme)
    fun getThemeMode(): ThemeMode
    fun setThemeMode(mode: ThemeMode)
    fun getFieldVariant(): FieldVariant
    fun setFieldVariant(variant: FieldVariant)
}
