/*
 * Three choices for the theme mode: automatic, light or dark.
 */
package com.syvivio.domain.themes

enum class ThemeMode {
    AUTO,
    LIGHT,
    DARK
}
