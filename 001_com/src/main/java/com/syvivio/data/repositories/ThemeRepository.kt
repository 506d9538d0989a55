/*
 * Holds the app's theme, theme mode and field variant as properties that read from and write to
 * the local theme source on every access, keeping no state here.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.ThemeLocalDataSource
import com.syvivio.domain.themes.FieldVariant
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode

class ThemeRepository(
    private val local: ThemeLocalDataSource,
) {
    var theme: Theme
        get() = local.getTheme()
        set(value) {
            local.setTheme(value)
        }

    var themeMode: ThemeMode
        get() = local.getThemeMode()
        set(value) {
            local.setThemeMode(value)
        }

    var fieldVariant: FieldVariant
        get() = local.getFieldVariant()
        set(value) {
            local.setFieldVariant(value)
        }
}
