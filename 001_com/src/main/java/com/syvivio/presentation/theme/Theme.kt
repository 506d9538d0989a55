/*
 * Maps a theme choice and a light or dark mode onto one Material 3 ColorScheme and installs it,
 * together with the app's font families, around the composable content. Each theme has one dark
 * and one light scheme, held as private top-level values, so every scheme is built once and the
 * same instance is returned on every recomposition. BaseTheme collects themeState from the
 * SettingViewModel that Koin injects and picks the scheme through a when over Theme. Dark or light
 * is then settled from ThemeMode together with the darkTheme flag. BaseTheme then provides the
 * three font families and a default text style as composition locals before calling MaterialTheme,
 * so everything inside content sees both the colours and the fonts. A new themeState value
 * recomposes BaseTheme and swaps the scheme with no other call needed.
 */
package com.syvivio.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode
import com.syvivio.presentation.features.setting.SettingViewModel
import org.koin.compose.koinInject

// Dark and light Material colour schemes for the Syvivio palette and for each team theme,
// built from the colour constants declared in the theme package.
private val SyvivioDarkColorScheme = darkColorScheme(
    primary = nxBgElev1,
    onPrimary = nxText,
    primaryContainer = nxBgElev2,
    onPrimaryContainer = nxText,
    secondary = nxGreen,
    onSecondary = nxGreenInk,
    secondaryContainer = nxGreenDeep,
    onSecondaryContainer = nxGreen,
    tertiary = nxAmber,
    onTertiary = Color(0xFF1A1100),
    background = nxBg,
    onBackground = nxText,
    surface = nxBgElev1,
    onSurface = nxText,
    surfaceVariant = nxBgElev2,
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    outline = nxBorder,
    outlineVariant = nxBorderHi
)

/**
 * Several roles here share one literal, so they cannot be told apart on screen. primaryContainer
 * and secondaryContainer are both 0xFFD4F5E2 with nxGreenInk text on each, and onBackground and
 * onSurface are both 0xFF0B0F0E. Giving one role its own container means splitting the literal.
 * The dark partner draws nearly every role from the nx constants, but this scheme is mostly
 * literals and shares only nxGreenInk, nxAmber and nxRed. Editing any other nx constant therefore
 * leaves light mode unchanged. The outline and outlineVariant literals equal
 * GreenBayLightColorScheme's exactly, and tertiaryContainer keeps the Material light default.
 */
private val SyvivioLightColorScheme = lightColorScheme(
    primary = Color(0xFF1A2E23),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD4F5E2),
    onPrimaryContainer = nxGreenInk,
    secondary = Color(0xFF0A8A35),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD4F5E2),
    onSecondaryContainer = nxGreenInk,
    tertiary = nxAmber,
    onTertiary = Color(0xFF1A1100),
    background = Color(0xFFF4F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    outline = Color(0xFFD6DCD8),
    outlineVariant = Color(0xFFBCC4BF)
)

/**
 * Classic color scheme - Black and Aqua.
 */
private val ClassicDarkColorScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,
    secondary = ColorAqua,
    onSecondary = Color.Black,
    background = ColorDarkGray,
    onBackground = Color.White,
    surface = Color.Black,
    onSurface = Color.White
)

/**
 * This Classic light scheme sets only eight roles. Every container, variant, outline and error
 * role keeps the Material 3 light default. Components that use those roles will look the same as
 * in any unthemed Material app, not aqua or gray. ColorAqua is secondary in both the light and
 * dark Classic schemes, so changing it affects both modes at once.
 */
private val ClassicLightColorScheme = lightColorScheme(
    primary = Color.Black,
    onPrimary = Color.White,
    secondary = ColorAqua,
    onSecondary = Color.Black,
    background = ColorLightGray,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black
)

/**
 * Green Bay Packers.
 */
private val GreenBayDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141B18),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C2521),
    onPrimaryContainer = nxText,
    secondary = ColorGreenBayGold,
    onSecondary = Color(0xFF1A1100),
    secondaryContainer = Color(0xFF2A3520),
    onSecondaryContainer = ColorGreenBayGold,
    tertiary = Color(0xFF3A6B4A),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF1A3022),
    onTertiaryContainer = Color(0xFF6FCF84),
    background = Color(0xFF0C110E),
    onBackground = nxText,
    surface = Color(0xFF141B18),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C2521),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A342F),
    outlineVariant = Color(0xFF3A4640)
)

/**
 * Unlike the Syvivio scheme, each team light scheme sets errorContainer and onErrorContainer.
 * Every team light scheme uses the same error, onError, errorContainer and onErrorContainer
 * values, so error states look the same whichever team is chosen. Keep these four in step across
 * schemes if one is changed.
 */
private val GreenBayLightColorScheme = lightColorScheme(
    primary = Color(0xFF1A3A2E),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0F0E0),
    onPrimaryContainer = Color(0xFF072013),
    secondary = Color(0xFF8A6200),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFF0C0),
    onSecondaryContainer = Color(0xFF1A1100),
    tertiary = Color(0xFF2D6B4A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFB8E8CC),
    onTertiaryContainer = Color(0xFF072013),
    background = Color(0xFFF6F8F6),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F4F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DCD8),
    outlineVariant = Color(0xFFBCC4BF)
)

/** Seattle Seahawks. */
private val SeattleDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorActionGreen,
    onSecondary = Color(0xFF0A1A00),
    secondaryContainer = Color(0xFF1A3A12),
    onSecondaryContainer = ColorActionGreen,
    tertiary = Color(0xFF6B8BA0),
    onTertiary = Color(0xFF0B0F0E),
    tertiaryContainer = Color(0xFF1A2530),
    onTertiaryContainer = Color(0xFFA4C8DE),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Seattle light uses the same primary, primaryContainer and onPrimaryContainer literals as the
 * Denver, Dallas, NewEngland and Indianapolis light schemes. Its background, surfaceVariant,
 * outline and outlineVariant match Denver light's, so Seattle and Denver light differ only in
 * their secondary and tertiary groups. The secondary literal here is not ColorActionGreen, which
 * only the dark scheme reads, so changing that constant recolours dark mode alone.
 * onSecondaryContainer repeats the dark scheme's onSecondary literal 0xFF0A1A00.
 */
private val SeattleLightColorScheme = lightColorScheme(
    primary = Color(0xFF002244),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E4FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFF3A7A0A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFC8F0A0),
    onSecondaryContainer = Color(0xFF0A1A00),
    tertiary = Color(0xFF4A6A82),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD0E4F8),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF4F6F8),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DADC),
    outlineVariant = Color(0xFFBAC0C4)
)

/** San Francisco 49ers. */
private val SanFranciscoDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorSFRed,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A1A1A),
    onSecondaryContainer = Color(0xFFFFB4AC),
    tertiary = Color(0xFFB3995D),
    onTertiary = Color(0xFF1A1100),
    tertiaryContainer = Color(0xFF3A3020),
    onTertiaryContainer = Color(0xFFDDC38A),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * primaryContainer and onPrimaryContainer are the same two literals as errorContainer and
 * onErrorContainer, 0xFFFFDAD6 with 0xFF4A0000 text. A primary container and an error container
 * therefore look identical, and TampaBayLightColorScheme repeats the same pairing. The dark scheme
 * sets secondary from ColorSFRed, but no role here reads that constant, so editing it never
 * reaches light mode. Background 0xFFF8F6F4, surfaceVariant 0xFFF2EEEC and outlines 0xFFD8D4D2 and
 * 0xFFC0BAB8 are repeated verbatim in the Washington, Atlanta, TampaBay, Arizona, Cincinnati,
 * Cleveland and KansasCity light schemes. They are separate literals, so a change must be made in
 * each one.
 */
private val SanFranciscoLightColorScheme = lightColorScheme(
    primary = Color(0xFF880000),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF4A0000),
    secondary = Color(0xFF8B6914),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFF0C0),
    onSecondaryContainer = Color(0xFF1A1100),
    tertiary = Color(0xFF6B4A0A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF8E0A0),
    onTertiaryContainer = Color(0xFF1A1100),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Pittsburgh Steelers. */
private val PittsburghDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141515),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C1D1E),
    onPrimaryContainer = nxText,
    secondary = ColorPittGold,
    onSecondary = Color(0xFF1A1100),
    secondaryContainer = Color(0xFF3A3520),
    onSecondaryContainer = ColorPittGold,
    tertiary = Color(0xFF8A8A8A),
    onTertiary = Color(0xFF0B0F0E),
    tertiaryContainer = Color(0xFF2A2A2A),
    onTertiaryContainer = Color(0xFFB8B8B8),
    background = Color(0xFF0C0D0E),
    onBackground = nxText,
    surface = Color(0xFF141515),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C1D1E),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2B2C2D),
    outlineVariant = Color(0xFF3B3C3E)
)

/**
 * Pittsburgh light's neutrals are the same literals as LasVegasLightColorScheme's: background
 * 0xFFF6F6F6, surfaceVariant 0xFFF0F0F0, and outlines 0xFFD6D8D6 and 0xFFBCC0BC. Secondary
 * 0xFF8A6200 with container 0xFFFFF0C0 and text 0xFF1A1100 also appears in GreenBay light. Primary
 * 0xFF101820 is the literal several other light schemes use for secondary, but its container here,
 * 0xFFD8DCDE, is its own. ColorPittGold drives only the dark secondary, and ColorPittBlack is read
 * by neither Pittsburgh scheme. Among these schemes it appears only as Carolina's dark tertiary.
 */
private val PittsburghLightColorScheme = lightColorScheme(
    primary = Color(0xFF101820),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD8DCDE),
    onPrimaryContainer = Color(0xFF0A0E14),
    secondary = Color(0xFF8A6200),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFF0C0),
    onSecondaryContainer = Color(0xFF1A1100),
    tertiary = Color(0xFF5A5A5A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD8D8D8),
    onTertiaryContainer = Color(0xFF1A1A1A),
    background = Color(0xFFF6F6F6),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F0F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6D8D6),
    outlineVariant = Color(0xFFBCC0BC)
)

/** Denver Broncos. */
private val DenverDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13161A),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B1E23),
    onPrimaryContainer = nxText,
    secondary = ColorDenverOrange,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A2008),
    onSecondaryContainer = Color(0xFFFFB48C),
    tertiary = Color(0xFF4A6A90),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF1A2840),
    onTertiaryContainer = Color(0xFFA8CFF0),
    background = Color(0xFF0B0E11),
    onBackground = nxText,
    surface = Color(0xFF13161A),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B1E23),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2D32),
    outlineVariant = Color(0xFF3A3D43)
)

/**
 * Denver light's secondaryContainer and onSecondaryContainer, 0xFFFFD8C8 and 0xFF3A1000, match
 * ChicagoLightColorScheme. Its tertiary trio, 0xFF3A5A80, 0xFFC8DCF0 and 0xFF0A1A30, matches
 * DallasLightColorScheme exactly. Since the primary trio is also Dallas's, only the secondary
 * literal 0xFFD1400A and the neutrals it shares with Seattle set this scheme apart from Dallas
 * light. Every copy is an independent literal, so lining them up again after a palette change
 * means editing each scheme that repeats the value.
 */
private val DenverLightColorScheme = lightColorScheme(
    primary = Color(0xFF002244),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E4FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFFD1400A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFD8C8),
    onSecondaryContainer = Color(0xFF3A1000),
    tertiary = Color(0xFF3A5A80),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF4F6F8),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DADC),
    outlineVariant = Color(0xFFBAC0C4)
)

/** Chicago Bears. */
private val ChicagoDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorBearsOrange,
    onSecondary = Color(0xFF1A0800),
    secondaryContainer = Color(0xFF4A2808),
    onSecondaryContainer = Color(0xFFFFB48C),
    tertiary = Color(0xFF4A6080),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF1A2840),
    onTertiaryContainer = Color(0xFFA8CFF0),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Chicago light's neutrals are the most repeated set among these schemes: background 0xFFF6F8FA,
 * surfaceVariant 0xFFF0F2F6, and outlines 0xFFD6DADC and 0xFFBCC0C4. The Detroit, NYGiants,
 * Carolina, LARams, Baltimore, Buffalo, NewEngland, Houston, Indianapolis, Tennessee and
 * LAChargers light schemes repeat them verbatim. Minnesota light shares only the background.
 * primary 0xFF0B162A and onPrimaryContainer 0xFF0A162A are two different literals, not one value.
 * Secondary is a literal rather than ColorBearsOrange, so that constant affects dark mode only.
 */
private val ChicagoLightColorScheme = lightColorScheme(
    primary = Color(0xFF0B162A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0DCE8),
    onPrimaryContainer = Color(0xFF0A162A),
    secondary = Color(0xFFB03200),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFD8C8),
    onSecondaryContainer = Color(0xFF3A1000),
    tertiary = Color(0xFF3A5870),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD0E0F0),
    onTertiaryContainer = Color(0xFF0A1A28),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Detroit Lions. */
private val DetroitDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorLionsBlue,
    onSecondary = Color(0xFF001A30),
    secondaryContainer = Color(0xFF0A2848),
    onSecondaryContainer = Color(0xFF8ACAFF),
    tertiary = Color(0xFF8A8E90),
    onTertiary = Color(0xFF0B0F0E),
    tertiaryContainer = Color(0xFF2A2C2E),
    onTertiaryContainer = Color(0xFFB8BCBE),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Detroit light's primary 0xFF006090 is the same literal as LAChargers light's primary. Their
 * containers differ, 0xFFCCE8FF here against 0xFFC8E8FF there, while onPrimaryContainer 0xFF001A30
 * is shared. The tertiary trio, 0xFF4A6878, 0xFFC8DCE8 and 0xFF0A1A28, equals
 * CarolinaLightColorScheme's tertiary. ColorLionsBlue sets the dark secondary only, and in light
 * mode secondary is the literal 0xFF8A8A8A. A component styled with the secondary role therefore
 * shows a different value in each mode, with no constant linking them.
 */
private val DetroitLightColorScheme = lightColorScheme(
    primary = Color(0xFF006090),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCCE8FF),
    onPrimaryContainer = Color(0xFF001A30),
    secondary = Color(0xFF8A8A8A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8D8D8),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF4A6878),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCE8),
    onTertiaryContainer = Color(0xFF0A1A28),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Minnesota Vikings. */
private val MinnesotaDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorVikingsPurple,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF2A1440),
    onSecondaryContainer = Color(0xFFC8A0F0),
    tertiary = ColorVikingsGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2808),
    onTertiaryContainer = Color(0xFFFFD878),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Minnesota's light tertiary and tertiaryContainer are separate literals from the dark scheme's
 * ColorVikingsGold. The light and dark tertiary accents do not follow each other when the constant
 * changes.
 */
private val MinnesotaLightColorScheme = lightColorScheme(
    primary = Color(0xFF3A1A60),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE8D8F8),
    onPrimaryContainer = Color(0xFF0A0420),
    secondary = Color(0xFFB08A00),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFF0C0),
    onSecondaryContainer = Color(0xFF1A0800),
    tertiary = Color(0xFF5A4A20),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFE8D8A0),
    onTertiaryContainer = Color(0xFF1A0800),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F8),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADE),
    outlineVariant = Color(0xFFBCC0C6)
)

/** Dallas Cowboys. */
private val DallasDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorCowboysSilver,
    onSecondary = Color(0xFF0B0F0E),
    secondaryContainer = Color(0xFF2A2C2E),
    onSecondaryContainer = Color(0xFFC0C2C4),
    tertiary = ColorCollegeNavy,
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF0A2848),
    onTertiaryContainer = Color(0xFF8ACAFF),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Dallas light pairs the shared primary trio with a secondary group that the Indianapolis and
 * LasVegas light schemes repeat: 0xFF7A7C7E on container 0xFFD8DADC with 0xFF1A1A1A text. Its
 * tertiary literal is not ColorCollegeNavy, so that constant reaches only the dark schemes. The
 * neutrals appear in no other scheme here: background 0xFFF8F8F8, surfaceVariant 0xFFF0F2F4, and
 * outlines 0xFFD6D8DA and 0xFFBCC0C2. Indianapolis light has the same primary and secondary
 * groups, so the two differ only in tertiary and neutrals.
 */
private val DallasLightColorScheme = lightColorScheme(
    primary = Color(0xFF002244),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E4FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFF7A7C7E),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8DADC),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF3A5A80),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF8F8F8),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F4),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6D8DA),
    outlineVariant = Color(0xFFBCC0C2)
)

/** New York Giants. */
private val NYGiantsDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorGiantsBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A1A40),
    onSecondaryContainer = Color(0xFF8AB8FF),
    tertiary = ColorGiantsRed,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF4A1414),
    onTertiaryContainer = Color(0xFFFFB4A8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Secondary here is 0xFF8A1420 with container 0xFFFFDAD6 and text 0xFF4A0008.
 * HoustonLightColorScheme uses the same trio for secondary, and AtlantaLightColorScheme uses it
 * for primary. The container literal equals errorContainer, so a secondary container and an error
 * container share a fill and differ only in text colour, 0xFF4A0008 against 0xFF4A0000.
 * ColorGiantsBlue and ColorGiantsRed drive the dark secondary and tertiary, and no light role
 * reads either of them.
 */
private val NYGiantsLightColorScheme = lightColorScheme(
    primary = Color(0xFF0B2265),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0DCF8),
    onPrimaryContainer = Color(0xFF001A40),
    secondary = Color(0xFF8A1420),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFDAD6),
    onSecondaryContainer = Color(0xFF4A0008),
    tertiary = Color(0xFF5A5A7A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD8D8F0),
    onTertiaryContainer = Color(0xFF0A0A28),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Philadelphia Eagles. */
private val PhiladelphiaDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141B18),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C2521),
    onPrimaryContainer = nxText,
    secondary = ColorEaglesGreen,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF002A30),
    onSecondaryContainer = Color(0xFF80D0D8),
    tertiary = ColorEaglesSilver,
    onTertiary = Color(0xFF0B0F0E),
    tertiaryContainer = Color(0xFF2A2C2E),
    onTertiaryContainer = Color(0xFFC0C2C4),
    background = Color(0xFF0C110E),
    onBackground = nxText,
    surface = Color(0xFF141B18),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C2521),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A342F),
    outlineVariant = Color(0xFF3A4640)
)

/**
 * Philadelphia's light secondary is a neutral gray rather than a green. The green identity sits in
 * primary and primaryContainer, while the dark scheme puts ColorEaglesGreen in secondary.
 * Components that pick a role will therefore change hue between modes.
 */
private val PhiladelphiaLightColorScheme = lightColorScheme(
    primary = Color(0xFF003A40),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFC0E8E8),
    onPrimaryContainer = Color(0xFF001A20),
    secondary = Color(0xFF7A7A7A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8D8D8),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF3A5A58),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC0D8D8),
    onTertiaryContainer = Color(0xFF0A1A18),
    background = Color(0xFFF4F6F6),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DAD6),
    outlineVariant = Color(0xFFBAC0BC)
)

/** Washington Commanders. */
private val WashingtonDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorCommandersBurgundy,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF3A1010),
    onSecondaryContainer = Color(0xFFFFB4A8),
    tertiary = ColorGreenBayGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2808),
    onTertiaryContainer = Color(0xFFFFD878),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * Washington light repeats the 0xFF8A6200 secondary and 0xFFFFF0C0 container of the GreenBay and
 * Pittsburgh light schemes. It sets onSecondaryContainer to 0xFF1A0800, where those two use
 * 0xFF1A1100. primaryContainer is the errorContainer fill 0xFFFFDAD6, with text 0xFF3A0008 rather
 * than the error text 0xFF4A0000. The tertiaryContainer literal 0xFFF8E0A0 is also SanFrancisco
 * light's tertiaryContainer and Baltimore light's secondaryContainer. No light role reads
 * ColorCommandersBurgundy or ColorGreenBayGold.
 */
private val WashingtonLightColorScheme = lightColorScheme(
    primary = Color(0xFF4A1010),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF3A0008),
    secondary = Color(0xFF8A6200),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFF0C0),
    onSecondaryContainer = Color(0xFF1A0800),
    tertiary = Color(0xFF6A4A10),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF8E0A0),
    onTertiaryContainer = Color(0xFF1A0800),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Atlanta Falcons. */
private val AtlantaDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorFalconsRed,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A1414),
    onSecondaryContainer = Color(0xFFFFB4A8),
    tertiary = Color(0xFF6A6A6A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF2A2A2A),
    onTertiaryContainer = Color(0xFFB8B8B8),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * Atlanta light's secondary trio is 0xFF101820 on container 0xFFD0D2D4 with 0xFF0A0E14 text. The
 * Carolina, Arizona and Cincinnati light schemes use the same trio for secondary, and NewOrleans
 * light uses it for primary. Its primary trio is the one NYGiants and Houston light use for
 * secondary. Only the tertiary, 0xFF6A4A4A with container 0xFFF0D8D8, is peculiar to this scheme.
 * ColorFalconsRed is read by the dark scheme alone.
 */
private val AtlantaLightColorScheme = lightColorScheme(
    primary = Color(0xFF8A1420),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF4A0008),
    secondary = Color(0xFF101820),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD0D2D4),
    onSecondaryContainer = Color(0xFF0A0E14),
    tertiary = Color(0xFF6A4A4A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF0D8D8),
    onTertiaryContainer = Color(0xFF2A0808),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Carolina Panthers. */
private val CarolinaDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorPanthersBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A2A40),
    onSecondaryContainer = Color(0xFF80D0F8),
    tertiary = ColorPittBlack,
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF2A2A2C),
    onTertiaryContainer = Color(0xFFB8B8BA),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Carolina light's primary 0xFF00608A is a separate literal from the 0xFF006090 of Detroit and
 * LAChargers. Its primaryContainer 0xFFC8E8FF and onPrimaryContainer 0xFF001A30 equal LAChargers'
 * pair. The tertiary trio matches Detroit light, and the secondary trio matches Atlanta, Arizona
 * and Cincinnati light, so the primary literal is the only value unique to this scheme.
 * ColorPanthersBlue and ColorPittBlack feed the dark scheme only.
 */
private val CarolinaLightColorScheme = lightColorScheme(
    primary = Color(0xFF00608A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFC8E8FF),
    onPrimaryContainer = Color(0xFF001A30),
    secondary = Color(0xFF101820),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD0D2D4),
    onSecondaryContainer = Color(0xFF0A0E14),
    tertiary = Color(0xFF4A6878),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCE8),
    onTertiaryContainer = Color(0xFF0A1A28),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** New Orleans Saints. */
private val NewOrleansDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141515),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C1D1E),
    onPrimaryContainer = nxText,
    secondary = ColorSaintsGold,
    onSecondary = Color(0xFF1A0A00),
    secondaryContainer = Color(0xFF3A2818),
    onSecondaryContainer = Color(0xFFE8D0A0),
    tertiary = Color(0xFF8A7A5A),
    onTertiary = Color(0xFF0B0F0E),
    tertiaryContainer = Color(0xFF2A2418),
    onTertiaryContainer = Color(0xFFC8B88A),
    background = Color(0xFF0C0D0E),
    onBackground = nxText,
    surface = Color(0xFF141515),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C1D1E),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2B2C2D),
    outlineVariant = Color(0xFF3B3C3E)
)

/**
 * NewOrleans light is the only scheme that puts the full 0xFF101820, 0xFFD0D2D4 and 0xFF0A0E14
 * trio in primary rather than secondary. Its tertiary trio, 0xFF6A5A3A, 0xFFE8D8B0 and 0xFF1A0A00,
 * equals ArizonaLightColorScheme's tertiary. No other scheme here repeats its neutrals: background
 * 0xFFF6F6F4, surfaceVariant 0xFFF0EEEC, and outlines 0xFFD6D4D2 and 0xFFBCBAB8. The secondary
 * literal is separate from ColorSaintsGold, which only the dark scheme reads.
 */
private val NewOrleansLightColorScheme = lightColorScheme(
    primary = Color(0xFF101820),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0D2D4),
    onPrimaryContainer = Color(0xFF0A0E14),
    secondary = Color(0xFF8A6A2A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF8E8C8),
    onSecondaryContainer = Color(0xFF1A0A00),
    tertiary = Color(0xFF6A5A3A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFE8D8B0),
    onTertiaryContainer = Color(0xFF1A0A00),
    background = Color(0xFFF6F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6D4D2),
    outlineVariant = Color(0xFFBCBAB8)
)

/** Tampa Bay Buccaneers. */
private val TampaBayDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorBucsRed,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A1008),
    onSecondaryContainer = Color(0xFFFFB4A0),
    tertiary = ColorBucsOrange,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF4A2000),
    onTertiaryContainer = Color(0xFFFFB880),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * The primaryContainer pair, 0xFFFFDAD6 with 0xFF4A0000, is identical to the errorContainer pair,
 * as in SanFrancisco light, so a primaryContainer surface cannot be told from an errorContainer
 * one. The secondary group shares its container 0xFFFFD8C0 and text 0xFF3A1000 with
 * MiamiLightColorScheme, but not its secondary literal 0xFFC86000. Tertiary 0xFF3B3B3D appears in
 * no other scheme. Light mode reads neither ColorBucsRed nor ColorBucsOrange.
 */
private val TampaBayLightColorScheme = lightColorScheme(
    primary = Color(0xFFA80808),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF4A0000),
    secondary = Color(0xFFC86000),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFD8C0),
    onSecondaryContainer = Color(0xFF3A1000),
    tertiary = Color(0xFF3B3B3D),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD0D0D2),
    onTertiaryContainer = Color(0xFF1A1A1C),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Arizona Cardinals. */
private val ArizonaDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorCardinalsRed,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF3A1018),
    onSecondaryContainer = Color(0xFFFFB4B0),
    tertiary = Color(0xFF8A7A5A),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF2A2418),
    onTertiaryContainer = Color(0xFFC8B88A),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * Arizona light's tertiary trio equals NewOrleans light's, and its secondary trio is the
 * 0xFF101820 group it shares with Atlanta, Carolina and Cincinnati. Its primaryContainer pair,
 * 0xFFFFDAD6 with 0xFF4A0010, is also KansasCity light's primaryContainer pair. The same fill
 * serves as errorContainer under a different text colour. The neutrals are the set SanFrancisco
 * light uses. Only primary 0xFF7A1A2A is unique, and ColorCardinalsRed feeds the dark scheme
 * alone.
 */
private val ArizonaLightColorScheme = lightColorScheme(
    primary = Color(0xFF7A1A2A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF4A0010),
    secondary = Color(0xFF101820),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD0D2D4),
    onSecondaryContainer = Color(0xFF0A0E14),
    tertiary = Color(0xFF6A5A3A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFE8D8B0),
    onTertiaryContainer = Color(0xFF1A0A00),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Los Angeles Rams. */
private val LARamsDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorRamsBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A1840),
    onSecondaryContainer = Color(0xFF8AB0FF),
    tertiary = ColorRamsGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2000),
    onTertiaryContainer = Color(0xFFFFC060),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * LARams light shares its primary trio, 0xFF002860, 0xFFD0E0FF and 0xFF001A38, with Buffalo light.
 * It also shares its tertiary trio with Buffalo, Indianapolis and LAChargers, plus the common
 * neutral set, so LARams and Buffalo light differ only in the secondary group. secondaryContainer
 * 0xFFFFE8C0 and its text 0xFF3A2000 equal the KansasCity and LAChargers pairs. The secondary
 * literal 0xFFC88000 differs from their 0xFFC88800. ColorRamsBlue and ColorRamsGold are read in
 * dark mode only.
 */
private val LARamsLightColorScheme = lightColorScheme(
    primary = Color(0xFF002860),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E0FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFFC88000),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE8C0),
    onSecondaryContainer = Color(0xFF3A2000),
    tertiary = Color(0xFF4A6880),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Baltimore Ravens. */
private val BaltimoreDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorRavensPurple,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF1A1040),
    onSecondaryContainer = Color(0xFFB8A0F0),
    tertiary = ColorRavensGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2006),
    onTertiaryContainer = Color(0xFFD8B060),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Baltimore's light tertiary is a purple literal distinct from the dark scheme's ColorRavensGold
 * tertiary. Tertiary therefore changes hue family between the light and dark modes.
 */
private val BaltimoreLightColorScheme = lightColorScheme(
    primary = Color(0xFF1A1050),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE0D8F8),
    onPrimaryContainer = Color(0xFF080420),
    secondary = Color(0xFF7A5C08),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF8E0A0),
    onSecondaryContainer = Color(0xFF1A0800),
    tertiary = Color(0xFF5A4880),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD8D0F0),
    onTertiaryContainer = Color(0xFF100828),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Cincinnati Bengals. */
private val CincinnatiDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorDenverOrange,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A2008),
    onSecondaryContainer = Color(0xFFFFB48C),
    tertiary = ColorBengalsBlack,
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF2A2A2C),
    onTertiaryContainer = Color(0xFFB8B8BA),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * Cincinnati's light primary is orange, while its dark scheme carries the orange in secondary
 * using ColorDenverOrange, shared with Denver's dark scheme. Changing ColorDenverOrange alters
 * both the Denver and Cincinnati dark schemes, but neither light scheme.
 */
private val CincinnatiLightColorScheme = lightColorScheme(
    primary = Color(0xFFB8400A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFD8C8),
    onPrimaryContainer = Color(0xFF3A1000),
    secondary = Color(0xFF101820),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD0D2D4),
    onSecondaryContainer = Color(0xFF0A0E14),
    tertiary = Color(0xFF6A4810),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF0D8A0),
    onTertiaryContainer = Color(0xFF1A0800),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Cleveland Browns. */
private val ClevelandDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorBrownsOrange,
    onSecondary = Color(0xFF1A0800),
    secondaryContainer = Color(0xFF4A1400),
    onSecondaryContainer = Color(0xFFFFA870),
    tertiary = ColorBrownsBrown,
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF201808),
    onTertiaryContainer = Color(0xFFC8A070),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * Cleveland's light secondary is a brown literal. The dark scheme uses ColorBrownsBrown for
 * tertiary instead, so the brown appears under different roles in each mode.
 */
private val ClevelandLightColorScheme = lightColorScheme(
    primary = Color(0xFFC83000),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFD8C8),
    onPrimaryContainer = Color(0xFF3A0C00),
    secondary = Color(0xFF5A2A00),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF0D0B0),
    onSecondaryContainer = Color(0xFF1A0C00),
    tertiary = Color(0xFF6A4A20),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFE8D0A8),
    onTertiaryContainer = Color(0xFF1A0C00),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Buffalo Bills. */
private val BuffaloDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorBillsBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A2040),
    onSecondaryContainer = Color(0xFF8AB0FF),
    tertiary = ColorBillsRed,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF4A1418),
    onTertiaryContainer = Color(0xFFFFB4A8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Buffalo light's secondary trio, 0xFFA01424, 0xFFFFDAD6 and 0xFF4A0010, is exactly NewEngland
 * light's secondary. TennesseeLightColorScheme keeps the same container and text with its own
 * secondary literal. The primary trio matches LARams light and the tertiary trio matches
 * Indianapolis light, so every group here also appears in some other light scheme and only the
 * combination is Buffalo's own. secondaryContainer equals the errorContainer fill, with text
 * 0xFF4A0010 against the error text 0xFF4A0000.
 */
private val BuffaloLightColorScheme = lightColorScheme(
    primary = Color(0xFF002860),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E0FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFFA01424),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFDAD6),
    onSecondaryContainer = Color(0xFF4A0010),
    tertiary = Color(0xFF4A6880),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Miami Dolphins. */
private val MiamiDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141B18),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C2521),
    onPrimaryContainer = nxText,
    secondary = ColorDolphinsTeal,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF003A3E),
    onSecondaryContainer = Color(0xFF80E0E4),
    tertiary = ColorDolphinsOrange,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF4A2008),
    onTertiaryContainer = Color(0xFFFFB88C),
    background = Color(0xFF0C110E),
    onBackground = nxText,
    surface = Color(0xFF141B18),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C2521),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A342F),
    outlineVariant = Color(0xFF3A4640)
)

/**
 * Miami light's neutrals equal PhiladelphiaLightColorScheme's: background 0xFFF4F6F6,
 * surfaceVariant 0xFFEEF2F0, and outlines 0xFFD4DAD6 and 0xFFBAC0BC. Its onPrimaryContainer
 * 0xFF001A20 is also Philadelphia's, though the primary literals differ. The secondary group
 * differs from TampaBay light's only in the secondary literal itself, 0xFFC84000 against
 * 0xFFC86000. Neither ColorDolphinsTeal nor ColorDolphinsOrange is read here.
 */
private val MiamiLightColorScheme = lightColorScheme(
    primary = Color(0xFF006068),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFB8E8EC),
    onPrimaryContainer = Color(0xFF001A20),
    secondary = Color(0xFFC84000),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFD8C0),
    onSecondaryContainer = Color(0xFF3A1000),
    tertiary = Color(0xFF4A6A68),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC0DEDC),
    onTertiaryContainer = Color(0xFF0A1A18),
    background = Color(0xFFF4F6F6),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DAD6),
    outlineVariant = Color(0xFFBAC0BC)
)

/** New England Patriots. */
private val NewEnglandDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorCollegeNavy,
    onSecondary = nxText,
    secondaryContainer = Color(0xFF0A2848),
    onSecondaryContainer = Color(0xFF8ACAFF),
    tertiary = ColorPatriotsRed,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF4A1418),
    onTertiaryContainer = Color(0xFFFFB4A8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * New England's dark scheme puts ColorCollegeNavy in secondary, with nxText as onSecondary. Dallas
 * uses the same constant for tertiary, so changing ColorCollegeNavy affects two teams under
 * different roles.
 */
private val NewEnglandLightColorScheme = lightColorScheme(
    primary = Color(0xFF002244),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E4FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFFA01424),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFDAD6),
    onSecondaryContainer = Color(0xFF4A0010),
    tertiary = Color(0xFF8A8C8E),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD8DADC),
    onTertiaryContainer = Color(0xFF1A1A1A),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** New York Jets. */
private val NYJetsDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141B18),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C2521),
    onPrimaryContainer = nxText,
    secondary = ColorJetsGreen,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A301E),
    onSecondaryContainer = Color(0xFF70D0A0),
    tertiary = Color(0xFF6A6A6A),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF2A2A2A),
    onTertiaryContainer = Color(0xFFB8B8B8),
    background = Color(0xFF0C110E),
    onBackground = nxText,
    surface = Color(0xFF141B18),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C2521),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A342F),
    outlineVariant = Color(0xFF3A4640)
)

/**
 * NYJets light's neutrals match JacksonvilleLightColorScheme: background 0xFFF4F6F4,
 * surfaceVariant 0xFFEEF2EE, and outlines 0xFFD4DAD4 and 0xFFBAC0BA. The background is also the
 * Syvivio light background. Secondary is 0xFF5A5A5A with container 0xFFD8D8D8 and text 0xFF1A1A1A,
 * and that container pair also serves Philadelphia and Detroit light. ColorJetsGreen is read only
 * by the dark scheme, so the two modes do not move together when it changes.
 */
private val NYJetsLightColorScheme = lightColorScheme(
    primary = Color(0xFF0E4030),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFB8E0D0),
    onPrimaryContainer = Color(0xFF001A10),
    secondary = Color(0xFF5A5A5A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8D8D8),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF3A5A4A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFB8D8C8),
    onTertiaryContainer = Color(0xFF0A1A10),
    background = Color(0xFFF4F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2EE),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DAD4),
    outlineVariant = Color(0xFFBAC0BA)
)

/** Houston Texans. */
private val HoustonDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorTexansBlue,
    onSecondary = nxText,
    secondaryContainer = Color(0xFF0A202C),
    onSecondaryContainer = Color(0xFF80C8E0),
    tertiary = ColorTexansRed,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF4A1414),
    onTertiaryContainer = Color(0xFFFFB4A8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Houston light's secondary trio, 0xFF8A1420 on 0xFFFFDAD6 with 0xFF4A0008, equals NYGiants
 * light's secondary and Atlanta light's primary. Its container fill equals errorContainer. Primary
 * 0xFF02202A, with container 0xFFC0DCE8 and text 0xFF001018, and tertiary 0xFF4A5A68 are unique to
 * this scheme. The dark scheme puts nxText on ColorTexansBlue, while light mode puts white on a
 * literal primary, and no constant links the two modes.
 */
private val HoustonLightColorScheme = lightColorScheme(
    primary = Color(0xFF02202A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFC0DCE8),
    onPrimaryContainer = Color(0xFF001018),
    secondary = Color(0xFF8A1420),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFDAD6),
    onSecondaryContainer = Color(0xFF4A0008),
    tertiary = Color(0xFF4A5A68),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC0D0DC),
    onTertiaryContainer = Color(0xFF0A1620),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Indianapolis Colts. */
private val IndianapolisDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorColtsBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A1A38),
    onSecondaryContainer = Color(0xFF8AB8FF),
    tertiary = Color(0xFF6A6A6A),
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF2A2A2A),
    onTertiaryContainer = Color(0xFFB8B8B8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Indianapolis light is made entirely of groups that appear elsewhere. It takes the primary trio
 * of Seattle, Denver, Dallas and NewEngland and the secondary trio of Dallas and LasVegas. Its
 * tertiary trio is that of LARams, Buffalo and LAChargers, and its neutrals are the common set. A
 * palette edit made for one of those teams does not reach Indianapolis unless its own literals are
 * changed too. ColorColtsBlue is read in dark mode only.
 */
private val IndianapolisLightColorScheme = lightColorScheme(
    primary = Color(0xFF002244),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0E4FF),
    onPrimaryContainer = Color(0xFF001A38),
    secondary = Color(0xFF7A7C7E),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8DADC),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF4A6880),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Jacksonville Jaguars. */
private val JacksonvilleDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141B18),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C2521),
    onPrimaryContainer = nxText,
    secondary = ColorJagsTeal,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF003238),
    onSecondaryContainer = Color(0xFF80D8E0),
    tertiary = ColorJagsGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2810),
    onTertiaryContainer = Color(0xFFD8B870),
    background = Color(0xFF0C110E),
    onBackground = nxText,
    surface = Color(0xFF141B18),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C2521),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A342F),
    outlineVariant = Color(0xFF3A4640)
)

/**
 * Jacksonville light's secondary 0xFF7A5C10 and container 0xFFF8E0A8 lie next to Baltimore light's
 * 0xFF7A5C08 and 0xFFF8E0A0 but are not equal, so a search for one literal misses the other. The
 * neutrals match NYJets light. The tertiary trio, 0xFF4A6860, 0xFFB8DCD4 and 0xFF0A1A18, appears
 * nowhere else, and neither ColorJagsTeal nor ColorJagsGold is read here.
 */
private val JacksonvilleLightColorScheme = lightColorScheme(
    primary = Color(0xFF004850),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFB0E0E4),
    onPrimaryContainer = Color(0xFF001418),
    secondary = Color(0xFF7A5C10),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF8E0A8),
    onSecondaryContainer = Color(0xFF1A0800),
    tertiary = Color(0xFF4A6860),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFB8DCD4),
    onTertiaryContainer = Color(0xFF0A1A18),
    background = Color(0xFFF4F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFEEF2EE),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD4DAD4),
    outlineVariant = Color(0xFFBAC0BA)
)

/** Tennessee Titans. */
private val TennesseeDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorTitansBlue,
    onSecondary = nxText,
    secondaryContainer = Color(0xFF0A1A30),
    onSecondaryContainer = Color(0xFF80B8E0),
    tertiary = ColorTitansRed,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFF4A1018),
    onTertiaryContainer = Color(0xFFFFB0A8),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * Tennessee light keeps Buffalo and NewEngland light's 0xFFFFDAD6 container and 0xFF4A0010 text
 * for secondary. It sets its own secondary literal, 0xFFA00C24, instead of their 0xFFA01424. Its
 * tertiaryContainer 0xFFD8DADC with 0xFF1A1A1A text equals NewEngland light's tertiary container
 * pair. That pair is also the secondary container pair of Dallas, Indianapolis and LasVegas light.
 */
private val TennesseeLightColorScheme = lightColorScheme(
    primary = Color(0xFF0A1A30),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFC8D8E8),
    onPrimaryContainer = Color(0xFF0A1220),
    secondary = Color(0xFFA00C24),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFDAD6),
    onSecondaryContainer = Color(0xFF4A0010),
    tertiary = Color(0xFF6A6C70),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD8DADC),
    onTertiaryContainer = Color(0xFF1A1A1A),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

/** Kansas City Chiefs. */
private val KansasCityDarkColorScheme = darkColorScheme(
    primary = Color(0xFF151614),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1E1E1C),
    onPrimaryContainer = nxText,
    secondary = ColorChiefsRed,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF4A1014),
    onSecondaryContainer = Color(0xFFFFB4A8),
    tertiary = ColorChiefsGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2000),
    onTertiaryContainer = Color(0xFFFFC860),
    background = Color(0xFF0D0E0D),
    onBackground = nxText,
    surface = Color(0xFF151614),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1E1E1C),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2D2C2A),
    outlineVariant = Color(0xFF3D3C3A)
)

/**
 * KansasCity light's secondary trio, 0xFFC88800, 0xFFFFE8C0 and 0xFF3A2000, equals LAChargers
 * light's. Its tertiary trio, 0xFF6A4810, 0xFFF0D8A0 and 0xFF1A0800, equals Cincinnati light's.
 * The primaryContainer pair matches Arizona's, with the errorContainer fill under a different text
 * colour. Primary 0xFFB01428 is the only value unique to the scheme. Dark mode reads
 * ColorChiefsRed and ColorChiefsGold, and light mode reads neither.
 */
private val KansasCityLightColorScheme = lightColorScheme(
    primary = Color(0xFFB01428),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFDAD6),
    onPrimaryContainer = Color(0xFF4A0010),
    secondary = Color(0xFFC88800),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE8C0),
    onSecondaryContainer = Color(0xFF3A2000),
    tertiary = Color(0xFF6A4810),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF0D8A0),
    onTertiaryContainer = Color(0xFF1A0800),
    background = Color(0xFFF8F6F4),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF2EEEC),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD8D4D2),
    outlineVariant = Color(0xFFC0BAB8)
)

/** Las Vegas Raiders. */
private val LasVegasDarkColorScheme = darkColorScheme(
    primary = Color(0xFF141515),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1C1D1E),
    onPrimaryContainer = nxText,
    secondary = ColorWolfGray,
    onSecondary = Color(0xFF0B0F0E),
    secondaryContainer = Color(0xFF2A2C2E),
    onSecondaryContainer = Color(0xFFC0C2C4),
    tertiary = ColorRaidersBlack,
    onTertiary = nxText,
    tertiaryContainer = Color(0xFF202020),
    onTertiaryContainer = Color(0xFFA0A0A0),
    background = Color(0xFF0C0D0E),
    onBackground = nxText,
    surface = Color(0xFF141515),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1C1D1E),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2B2C2D),
    outlineVariant = Color(0xFF3B3C3E)
)

/**
 * Primary is written as the literal 0xFF000000, while the Classic light scheme writes Color.Black
 * for the same role. Both are the same colour. The neutrals equal Pittsburgh light's, and the
 * secondary trio equals Dallas and Indianapolis light's. primaryContainer 0xFFD0D0D0 with
 * 0xFF0A0A0A text and tertiary 0xFF4A4A4A with container 0xFFC8C8C8 are unique. ColorWolfGray and
 * ColorRaidersBlack drive dark mode only.
 */
private val LasVegasLightColorScheme = lightColorScheme(
    primary = Color(0xFF000000),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD0D0D0),
    onPrimaryContainer = Color(0xFF0A0A0A),
    secondary = Color(0xFF7A7C7E),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8DADC),
    onSecondaryContainer = Color(0xFF1A1A1A),
    tertiary = Color(0xFF4A4A4A),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8C8C8),
    onTertiaryContainer = Color(0xFF1A1A1A),
    background = Color(0xFFF6F6F6),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F0F0),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6D8D6),
    outlineVariant = Color(0xFFBCC0BC)
)

/** Los Angeles Chargers. */
private val LAChargersDarkColorScheme = darkColorScheme(
    primary = Color(0xFF13171C),
    onPrimary = nxText,
    primaryContainer = Color(0xFF1B2026),
    onPrimaryContainer = nxText,
    secondary = ColorChargersBlue,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0A2840),
    onSecondaryContainer = Color(0xFF80C8F8),
    tertiary = ColorChargersGold,
    onTertiary = Color(0xFF1A0800),
    tertiaryContainer = Color(0xFF3A2008),
    onTertiaryContainer = Color(0xFFFFD070),
    background = Color(0xFF0B0F12),
    onBackground = nxText,
    surface = Color(0xFF13171C),
    onSurface = nxText,
    surfaceVariant = Color(0xFF1B2026),
    onSurfaceVariant = nxTextDim,
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFF4A1C1C),
    onErrorContainer = Color(0xFFFFB4AC),
    outline = Color(0xFF2A2F34),
    outlineVariant = Color(0xFF3A3F45)
)

/**
 * LAChargers light combines Detroit's primary literal 0xFF006090 with Carolina's primaryContainer
 * 0xFFC8E8FF, and both of those schemes share its onPrimaryContainer 0xFF001A30. Secondary equals
 * KansasCity light and tertiary equals LARams, Buffalo and Indianapolis light. The neutrals are
 * the common set, so every value here appears in another scheme. ColorChargersBlue and
 * ColorChargersGold are read in dark mode only.
 */
private val LAChargersLightColorScheme = lightColorScheme(
    primary = Color(0xFF006090),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFC8E8FF),
    onPrimaryContainer = Color(0xFF001A30),
    secondary = Color(0xFFC88800),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE8C0),
    onSecondaryContainer = Color(0xFF3A2000),
    tertiary = Color(0xFF4A6880),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC8DCF0),
    onTertiaryContainer = Color(0xFF0A1A30),
    background = Color(0xFFF6F8FA),
    onBackground = Color(0xFF0B0F0E),
    surface = Color.White,
    onSurface = Color(0xFF0B0F0E),
    surfaceVariant = Color(0xFFF0F2F6),
    onSurfaceVariant = Color(0xFF4F5856),
    error = nxRed,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF4A0000),
    outline = Color(0xFFD6DADC),
    outlineVariant = Color(0xFFBCC0C4)
)

// Extension property giving a disabled color based on the color scheme's surface luminance
val ColorScheme.disable: Color
    get() = if (surface.luminance() > 0.5f) Color.DarkGray else Color.LightGray

/**
 * The root Compose `@Composable` function for the SyviVio theme.
 *
 * @param darkTheme A boolean indicating whether the system of the device in dark or light mode
 * @param viewModel ViewModel for managing theme-related UI state
 * @param content The Composable content to be used as a children
 *
 */
@Composable
fun BaseTheme(
  darkTheme: Boolean = isSystemInDarkTheme(),
  viewModel: SettingViewModel = koinInject(),
  content: @Composable () -> Unit
) {
  // Choose the color scheme based on the selected theme and dark mode preference
  val themeSettingsState = viewModel.themeState.collectAsState()
  // Reading value during composition subscribes BaseTheme to the state, so each new themeState
  // value recomposes it and re-runs the selection below. collectAsState is called without an
  // initial value, which Compose offers only for a StateFlow. The first frame therefore already
  // uses the flow's current settings, not a placeholder theme.
  val themeSettings = themeSettingsState.value
  // Only colours depend on theme. The font families, shapes and typography below are the same for
  // every theme, so switching themes changes the ColorScheme and nothing else.
  val theme = themeSettings.theme

  // The when is used as an expression with no else branch, so it must cover every Theme value.
  // Adding a Theme entry fails to compile until a branch and its two schemes exist. Each branch
  // returns one of the top-level scheme values, so switching back to an earlier theme reuses the
  // same ColorScheme instance instead of building a new one.
  val colorScheme = when (theme) {
    // Kotlin binds && tighter than ||, so the test reads (darkTheme && themeMode == AUTO) ||
    // themeMode == DARK. AUTO with a dark system gives dark, and AUTO with a light system gives
    // light. DARK gives dark whatever darkTheme says, and any other mode gives light whatever
    // darkTheme says. A darkTheme value passed by a caller therefore matters only under AUTO. In
    // the Syvivio dark scheme, primary and surface are both nxBgElev1, and primaryContainer and
    // surfaceVariant are both nxBgElev2, so primary-coloured components share a fill with surfaces
    // there.
    Theme.Syvivio -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SyvivioDarkColorScheme else SyvivioLightColorScheme
    // The only difference from the Syvivio branch is the pair of schemes. With the same mode test,
    // the ThemeMode meaning stays the same across all themes.
    Theme.Classic -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ClassicDarkColorScheme else ClassicLightColorScheme
    // GreenBay dark's neutrals are repeated verbatim by the Philadelphia, Miami, NYJets and
    // Jacksonville dark schemes. They are primary and surface 0xFF141B18, containers 0xFF1C2521,
    // background 0xFF0C110E, and outlines 0xFF2A342F and 0xFF3A4640. ColorGreenBayGold, its dark
    // secondary, is also Washington's dark tertiary, so changing it recolours both teams.
    Theme.GreenBay -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) GreenBayDarkColorScheme else GreenBayLightColorScheme
    // Seattle dark uses the largest shared dark neutral set. It sets primary and surface to
    // 0xFF13171C, containers to 0xFF1B2026, background to 0xFF0B0F12, and outlines to 0xFF2A2F34
    // and 0xFF3A3F45. Chicago, Detroit, Minnesota, Dallas, NYGiants, Carolina, LARams, Baltimore,
    // Buffalo, NewEngland, Houston, Indianapolis, Tennessee and LAChargers repeat these literals,
    // so a neutral change means editing every one.
    Theme.Seattle -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SeattleDarkColorScheme else SeattleLightColorScheme
    // SanFrancisco dark uses a second neutral set: 0xFF151614 surfaces, 0xFF1E1E1C containers,
    // 0xFF0D0E0D background, and outlines 0xFF2D2C2A and 0xFF3D3C3A. Washington, Atlanta,
    // TampaBay, Arizona, Cincinnati, Cleveland and KansasCity dark share it. Its
    // onSecondaryContainer 0xFFFFB4AC equals onErrorContainer. Every team dark scheme sets
    // errorContainer 0xFF4A1C1C with that same text.
    Theme.SanFrancisco -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SanFranciscoDarkColorScheme else SanFranciscoLightColorScheme
    // Pittsburgh dark shares a third neutral set only with the NewOrleans and LasVegas dark
    // schemes. The set is 0xFF141515 surfaces, 0xFF1C1D1E containers, 0xFF0C0D0E background, and
    // outlines 0xFF2B2C2D and 0xFF3B3C3E. Its tertiary is the literal 0xFF8A8A8A, the value
    // Detroit light uses for secondary, rather than a named constant.
    Theme.Pittsburgh -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) PittsburghDarkColorScheme else PittsburghLightColorScheme
    // Denver dark is the only dark scheme with neutrals of its own: 0xFF13161A surfaces,
    // 0xFF1B1E23 containers, 0xFF0B0E11 background, and outlines 0xFF2A2D32 and 0xFF3A3D43. Edits
    // to the shared dark neutral sets do not reach it. Its tertiaryContainer pair, 0xFF1A2840 with
    // 0xFFA8CFF0, also serves Chicago dark, whose tertiary literal differs.
    Theme.Denver -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DenverDarkColorScheme else DenverLightColorScheme
    // Chicago dark reads ColorBearsOrange for secondary. Its secondaryContainer 0xFF4A2808 differs
    // from Denver's 0xFF4A2008, while onSecondaryContainer 0xFFFFB48C is the same as in Denver and
    // Cincinnati dark. Tertiary 0xFF4A6080 is a literal distinct from Denver's 0xFF4A6A90,
    // although both use the same tertiary container pair.
    Theme.Chicago -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ChicagoDarkColorScheme else ChicagoLightColorScheme
    // Detroit dark's secondaryContainer, 0xFF0A2848 with 0xFF8ACAFF text, is the pair NewEngland
    // dark uses for secondaryContainer and Dallas dark uses for tertiaryContainer. onSecondary
    // 0xFF001A30 is the same literal as Detroit light's onPrimaryContainer. Tertiary 0xFF8A8E90 is
    // a literal, not a constant.
    Theme.Detroit -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DetroitDarkColorScheme else DetroitLightColorScheme
    // Minnesota dark reads ColorVikingsPurple for secondary and ColorVikingsGold for tertiary. Its
    // tertiaryContainer pair, 0xFF3A2808 with 0xFFFFD878, is identical to Washington dark's,
    // though Washington's tertiary comes from ColorGreenBayGold instead.
    Theme.Minnesota -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) MinnesotaDarkColorScheme else MinnesotaLightColorScheme
    // Dallas dark reads ColorCowboysSilver for secondary, with container 0xFF2A2C2E and text
    // 0xFFC0C2C4. LasVegas dark uses the same container pair for secondary, and Philadelphia dark
    // uses it for tertiary. Dallas light reads neither ColorCowboysSilver nor ColorCollegeNavy.
    Theme.Dallas -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DallasDarkColorScheme else DallasLightColorScheme
    // NYGiants dark reads ColorGiantsBlue for secondary and ColorGiantsRed for tertiary. Its
    // tertiaryContainer pair, 0xFF4A1414 with 0xFFFFB4A8, is also Houston dark's tertiaryContainer
    // and Atlanta dark's secondaryContainer.
    Theme.NYGiants -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NYGiantsDarkColorScheme else NYGiantsLightColorScheme
    // Philadelphia dark reads ColorEaglesSilver for tertiary, on the 0xFF2A2C2E container that the
    // Dallas and LasVegas dark secondaries use. Its secondaryContainer 0xFF002A30 with 0xFF80D0D8
    // text appears in no other scheme. The neutrals are GreenBay's dark set.
    Theme.Philadelphia -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) PhiladelphiaDarkColorScheme else PhiladelphiaLightColorScheme
    // Washington dark reads ColorCommandersBurgundy for secondary and ColorGreenBayGold for
    // tertiary. onTertiary here is 0xFF1A0800, while GreenBay dark puts 0xFF1A1100 on the same
    // constant, so text on that colour differs between the two teams. The neutrals are
    // SanFrancisco's dark set.
    Theme.Washington -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) WashingtonDarkColorScheme else WashingtonLightColorScheme
    // Atlanta dark's tertiary trio, 0xFF6A6A6A, 0xFF2A2A2A and 0xFFB8B8B8, matches the NYJets and
    // Indianapolis dark trios. onTertiary is Color.White here and nxText there, so text on the
    // tertiary role differs between those teams. ColorFalconsRed drives secondary.
    Theme.Atlanta -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) AtlantaDarkColorScheme else AtlantaLightColorScheme
    // Carolina dark reads ColorPanthersBlue for secondary and ColorPittBlack for tertiary. Its
    // tertiaryContainer pair, 0xFF2A2A2C with 0xFFB8B8BA, is identical to Cincinnati dark's, where
    // ColorBengalsBlack is the tertiary.
    Theme.Carolina -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) CarolinaDarkColorScheme else CarolinaLightColorScheme
    // NewOrleans dark reads ColorSaintsGold for secondary. Its tertiary trio, 0xFF8A7A5A with
    // container 0xFF2A2418 and 0xFFC8B88A text, is the one Arizona dark uses. onTertiary is
    // 0xFF0B0F0E here and nxText in Arizona. The neutrals are Pittsburgh's dark set.
    Theme.NewOrleans -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NewOrleansDarkColorScheme else NewOrleansLightColorScheme
    // TampaBay dark reads ColorBucsRed for secondary and ColorBucsOrange for tertiary. Each sits
    // on its own container literal, 0xFF4A1008 and 0xFF4A2000, and no other scheme repeats either
    // one. The neutrals are SanFrancisco's dark set.
    Theme.TampaBay -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) TampaBayDarkColorScheme else TampaBayLightColorScheme
    // Arizona dark reads ColorCardinalsRed for secondary, with container 0xFF3A1018 and text
    // 0xFFFFB4B0, both unique. Its tertiary trio is shared with NewOrleans dark and differs only
    // in onTertiary.
    Theme.Arizona -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ArizonaDarkColorScheme else ArizonaLightColorScheme
    // LARams dark reads ColorRamsBlue and ColorRamsGold. onSecondaryContainer 0xFF8AB0FF equals
    // Buffalo dark's. tertiaryContainer 0xFF3A2000 equals KansasCity dark's, whose tertiary text
    // is 0xFFFFC860 against 0xFFFFC060 here.
    Theme.LARams -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LARamsDarkColorScheme else LARamsLightColorScheme
    // Baltimore dark reads ColorRavensPurple for secondary, on the unique container 0xFF1A1040
    // with 0xFFB8A0F0 text. Its tertiaryContainer 0xFF3A2006 is a separate literal from
    // LAChargers' 0xFF3A2008 and Minnesota's 0xFF3A2808.
    Theme.Baltimore -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) BaltimoreDarkColorScheme else BaltimoreLightColorScheme
    // Cincinnati dark's secondary group is identical to Denver dark's: ColorDenverOrange with
    // white text, container 0xFF4A2008 and text 0xFFFFB48C. The two dark schemes therefore differ
    // only in neutrals and tertiary. ColorBengalsBlack supplies tertiary.
    Theme.Cincinnati -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) CincinnatiDarkColorScheme else CincinnatiLightColorScheme
    // Cleveland dark reads ColorBrownsOrange for secondary, over the unique container 0xFF4A1400
    // with 0xFFFFA870 text. ColorBrownsBrown supplies tertiary over 0xFF201808. The neutrals are
    // SanFrancisco's dark set.
    Theme.Cleveland -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ClevelandDarkColorScheme else ClevelandLightColorScheme
    // Buffalo dark reads ColorBillsBlue and ColorBillsRed. Its tertiaryContainer, 0xFF4A1418 with
    // 0xFFFFB4A8, is identical to NewEngland dark's tertiaryContainer pair, and its
    // onSecondaryContainer matches LARams dark's.
    Theme.Buffalo -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) BuffaloDarkColorScheme else BuffaloLightColorScheme
    // Miami dark reads ColorDolphinsTeal for secondary and ColorDolphinsOrange for tertiary, on
    // GreenBay's dark neutrals. Its tertiaryContainer 0xFF4A2008 is the literal Denver and
    // Cincinnati dark use for secondaryContainer, with text 0xFFFFB88C rather than their
    // 0xFFFFB48C.
    Theme.Miami -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) MiamiDarkColorScheme else MiamiLightColorScheme
    // NewEngland dark reads ColorPatriotsRed for tertiary. Both of its container pairs appear
    // elsewhere: the secondary pair in Detroit dark and the tertiary pair in Buffalo dark.
    Theme.NewEngland -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NewEnglandDarkColorScheme else NewEnglandLightColorScheme
    // NYJets dark reads ColorJetsGreen for secondary, on the unique container 0xFF0A301E. Its
    // whole tertiary group, including onTertiary nxText, equals Indianapolis dark's.
    Theme.NYJets -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NYJetsDarkColorScheme else NYJetsLightColorScheme
    // Houston dark sets onSecondary to nxText on ColorTexansBlue, as Tennessee and NewEngland do
    // for their secondary constants. The other team dark schemes use Color.White or a literal
    // there. ColorTexansRed supplies tertiary, on the 0xFF4A1414 container shared with NYGiants
    // and Atlanta dark.
    Theme.Houston -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) HoustonDarkColorScheme else HoustonLightColorScheme
    // Indianapolis dark reads ColorColtsBlue for secondary. Its onSecondaryContainer 0xFF8AB8FF
    // equals NYGiants dark's, though the containers differ, 0xFF0A1A38 against 0xFF0A1A40. The
    // tertiary group is identical to NYJets dark's.
    Theme.Indianapolis -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) IndianapolisDarkColorScheme else IndianapolisLightColorScheme
    // Jacksonville dark reads ColorJagsTeal and ColorJagsGold on GreenBay's dark neutrals. Its
    // containers, 0xFF003238 and 0xFF3A2810, and their text literals appear in no other scheme.
    Theme.Jacksonville -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) JacksonvilleDarkColorScheme else JacksonvilleLightColorScheme
    // Tennessee dark reads ColorTitansBlue with nxText on it, and ColorTitansRed for tertiary. Its
    // secondaryContainer 0xFF0A1A30 is the literal several light schemes use as
    // onTertiaryContainer, so a search by value finds hits under unrelated roles.
    Theme.Tennessee -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) TennesseeDarkColorScheme else TennesseeLightColorScheme
    // KansasCity dark reads ColorChiefsRed over container 0xFF4A1014, and ColorChiefsGold over
    // 0xFF3A2000, the tertiary container LARams dark also uses. The neutrals are SanFrancisco's
    // dark set.
    Theme.KansasCity -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) KansasCityDarkColorScheme else KansasCityLightColorScheme
    // LasVegas dark reads ColorWolfGray for secondary and ColorRaidersBlack for tertiary. Its
    // tertiaryContainer 0xFF202020 and text 0xFFA0A0A0 are unique among the schemes. The neutrals
    // are Pittsburgh's dark set.
    Theme.LasVegas -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LasVegasDarkColorScheme else LasVegasLightColorScheme
    // LAChargers dark reads ColorChargersBlue over container 0xFF0A2840 and ColorChargersGold over
    // 0xFF3A2008. No other scheme uses either container or its text literal.
    Theme.LAChargers -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LAChargersDarkColorScheme else LAChargersLightColorScheme
  }

  // Each family is read once per composition of BaseTheme. The same value is passed both to a
  // composition local and to nxTypography, so the locals and the typography receive identical
  // arguments.
  val displayFamily = nxDisplayFontFamily()
  // sansFamily is used twice: as LocalNxFontSans and as the fontFamily of the base LocalTextStyle.
  // A Text that sets no style and one that reads the sans local therefore get the same family.
  val sansFamily = nxSansFontFamily()
  // None of the three font calls depends on theme or themeMode, so a settings change recomposes
  // BaseTheme without changing the fonts it provides.
  val monoFamily = nxMonoFontFamily()

  // Base TextStyle uses the sans family so any Text without an explicit style
  // still reads in the app's type.
  CompositionLocalProvider(
    LocalNxFontDisplay provides displayFamily,
    LocalNxFontSans provides sansFamily,
    LocalNxFontMono provides monoFamily,
    LocalTextStyle provides TextStyle(fontFamily = sansFamily),
  ) {
    // MaterialTheme is nested inside the provider block, so content sees the font locals and base
    // text style as well as colorScheme. Only colorScheme varies with the settings. The shapes and
    // typography arguments are the same for every theme.
    MaterialTheme(
      colorScheme = colorScheme,
      shapes = shapes,
      typography = nxTypography(displayFamily, sansFamily, monoFamily),
      content = content
    )
  }
}
