/*
 * Font setup for the theme. Three composable builders load the display, sans and mono families
 * from bundled resources. nxTypography spreads them over the Material type scale, and three
 * composition locals carry them to readers. A reader with no provider above it gets the fallback
 * family.
 */
package com.syvivio.presentation.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font
import syvivio.composeapp.generated.resources.Res
import syvivio.composeapp.generated.resources.dm_sans_bold
import syvivio.composeapp.generated.resources.dm_sans_medium
import syvivio.composeapp.generated.resources.dm_sans_regular
import syvivio.composeapp.generated.resources.dm_sans_semibold
import syvivio.composeapp.generated.resources.jetbrains_mono_bold
import syvivio.composeapp.generated.resources.jetbrains_mono_medium
import syvivio.composeapp.generated.resources.jetbrains_mono_regular
import syvivio.composeapp.generated.resources.jetbrains_mono_semibold
import syvivio.composeapp.generated.resources.space_grotesk_bold
import syvivio.composeapp.generated.resources.space_grotesk_medium
import syvivio.composeapp.generated.resources.space_grotesk_regular
import syvivio.composeapp.generated.resources.space_grotesk_semibold

// The three app font families; BaseTheme provides them.
val LocalNxFontDisplay = staticCompositionLocalOf<FontFamily> { FontFamily.Default }
val LocalNxFontSans = staticCompositionLocalOf<FontFamily> { FontFamily.Default }
/**
 * staticCompositionLocalOf recomposes everything under a provider when the value changes, which
 * suits families that are set once. Mono falls back to the generic monospace family, so
 * fixed-width text stays fixed-width even without a provider.
 */
val LocalNxFontMono = staticCompositionLocalOf<FontFamily> { FontFamily.Monospace }

/**
 * Composable because resource fonts are loaded through the composition. Each family maps four
 * weights. A text that asks for another weight, such as Light, gets the closest of these four by
 * font matching.
 */
@Composable
fun nxDisplayFontFamily(): FontFamily = FontFamily(
    Font(Res.font.space_grotesk_regular, FontWeight.Normal),
    Font(Res.font.space_grotesk_medium, FontWeight.Medium),
    Font(Res.font.space_grotesk_semibold, FontWeight.SemiBold),
    Font(Res.font.space_grotesk_bold, FontWeight.Bold),
)

@Composable
fun nxSansFontFamily(): FontFamily = FontFamily(
    Font(Res.font.dm_sans_regular, FontWeight.Normal),
    Font(Res.font.dm_sans_medium, FontWeight.Medium),
    Font(Res.font.dm_sans_semibold, FontWeight.SemiBold),
    Font(Res.font.dm_sans_bold, FontWeight.Bold),
)

@Composable
fun nxMonoFontFamily(): FontFamily = FontFamily(
    Font(Res.font.jetbrains_mono_regular, FontWeight.Normal),
    Font(Res.font.jetbrains_mono_medium, FontWeight.Medium),
    Font(Res.font.jetbrains_mono_semibold, FontWeight.SemiBold),
    Font(Res.font.jetbrains_mono_bold, FontWeight.Bold),
)

// Material type scale: display and headline styles in the display family, the rest in sans,
// label small in mono.
fun nxTypography(display: FontFamily, sans: FontFamily, mono: FontFamily): Typography {
    // The default Material scale: sizes, weights, line heights and letter spacing stay as they
    // are, and only the family changes.
    val base = Typography()
    // A local extension, so each slot below reads as one call. copy leaves the given style
    // untouched.
    fun TextStyle.with(family: FontFamily) = copy(fontFamily = family)
    // All fifteen slots are set here. A slot left out would fall back to the default family, not
    // to any of the three passed in.
    return Typography(
        displayLarge = base.displayLarge.with(display),
        displayMedium = base.displayMedium.with(display),
        displaySmall = base.displaySmall.with(display),
        headlineLarge = base.headlineLarge.with(display),
        headlineMedium = base.headlineMedium.with(display),
        headlineSmall = base.headlineSmall.with(display),
        titleLarge = base.titleLarge.with(sans),
        titleMedium = base.titleMedium.with(sans),
        titleSmall = base.titleSmall.with(sans),
        bodyLarge = base.bodyLarge.with(sans),
        bodyMedium = base.bodyMedium.with(sans),
        bodySmall = base.bodySmall.with(sans),
        labelLarge = base.labelLarge.with(sans),
        labelMedium = base.labelMedium.with(sans),
        labelSmall = base.labelSmall.with(mono),
    )
}
