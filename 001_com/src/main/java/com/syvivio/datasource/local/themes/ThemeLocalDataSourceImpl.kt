package com.syvivio.datasource.local.themes

import com.syvivio.data.sources.local.ThemeLocalDataSource
import com.syvivio.domain.themes.FieldVariant
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode
import com.russhwolf.settings.Settings

class ThemeLocalDataSourceImpl(
    private val storage: Settings,
) : ThemeLocalDataSource {

    /**
     * Reads back the enum constant name written by setTheme, so renaming a Theme constant affects
     * values already saved. valueOf throws IllegalArgumentException for a name that matches no
     * constant. Nothing stored gives Theme.Syvivio.
     */
    override fun getTheme(): Theme {
        val theme = storage.getStringOrNull(KEY_CURRENT_THEME)
        return if (theme != null) {
            Theme.valueOf(theme)
        } else {
            Theme.Syvivio
        }
    }

    override fun setTheme(theme: Theme) {
        storage.putString(KEY_CURRENT_THEME, theme.name)
    }

    /**
     * Same scheme as getTheme: a stored ThemeMode name is parsed with valueOf, and a missing key
     * gives AUTO.
     */
    override fun getThemeMode(): ThemeMode {
        val mode = storage.getStringOrNull(KEY_CURRENT_THEME_MODE)
        return if (mode != null) {
            ThemeMode.valueOf(mode)
        } else {
            ThemeMode.AUTO
        }
    }

    override fun setThemeMode(mode: ThemeMode) {
        storage.putString(KEY_CURRENT_THEME_MODE, mode.name)
    }

    // Unknown stored values fall back to the default variant.
    override fun getFieldVariant(): FieldVariant =
        storage.getStringOrNull(KEY_FIELD_VARIANT)
            ?.let { runCatching { FieldVariant.valueOf(it) }.getOrNull() }
            ?: FieldVariant.Realistic

    override fun setFieldVariant(variant: FieldVariant) {
        storage.putString(KEY_FIELD_VARIANT, variant.name)
    }

    /**
     * These are the persisted Settings keys, so changing one leaves earlier saved values unread.
     */
    private companion object {
        private const val KEY_CURRENT_THEME = "currentTheme"
        private const val KEY_CURRENT_THEME_MODE = "currentThemeMode"
        private const val KEY_FIELD_VARIANT = "fieldVariant"
    }
}
