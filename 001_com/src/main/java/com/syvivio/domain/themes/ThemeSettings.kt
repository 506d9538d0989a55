/*
 * Immutable bundle of the chosen theme, light/dark mode and field variant.
 */
package com.syvivio.domain.themes

data class ThemeSettings(
    val theme: Theme,
    val themeMode: ThemeMode,
    val fieldVariant: FieldVariant,
)
