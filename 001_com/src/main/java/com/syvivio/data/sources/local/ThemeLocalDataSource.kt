package com.syvivio.data.sources.local

import com.syvivio.domain.themes.FieldVariant
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode

/**
 * Persisted theme choices, exposed as mutable properties.
 */
interface ThemeLocalDataSource {
    var theme: Theme
    var themeMode: ThemeMode
    var fieldVariant: FieldVariant
}
