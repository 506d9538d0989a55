package com.syvivio.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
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
  // Reading value during composition subscribes BaseTheme to themeState. Each new emission
  // recomposes the whole theme with the new theme and mode, so a settings change shows up without
  // restarting the screen.
  val themeSettings = themeSettingsState.value
  // Only the theme picks the scheme family here. themeMode picks dark or light within that family.
  val theme = themeSettings.theme

  // This when is used as an expression and has no else branch, so it must cover every Theme value.
  // Adding a value to Theme stops this from compiling until a matching dark and light scheme pair
  // is added here.
  val colorScheme = when (theme) {
    // Because && binds tighter than ||, this reads as (darkTheme && AUTO) || DARK. DARK therefore
    // picks the dark scheme whatever the system setting is, AUTO follows darkTheme, and any other
    // mode always gets the light scheme. Every branch below repeats the same test, so a change to
    // the mode rules has to be made in all of them.
    Theme.Syvivio -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SyvivioDarkColorScheme else SyvivioLightColorScheme
    // The only difference from the Syvivio branch is the pair of schemes. With the same mode test,
    // the ThemeMode meaning stays the same across all themes.
    Theme.Classic -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ClassicDarkColorScheme else ClassicLightColorScheme
    Theme.GreenBay -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) GreenBayDarkColorScheme else GreenBayLightColorScheme
    Theme.Seattle -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SeattleDarkColorScheme else SeattleLightColorScheme
    Theme.SanFrancisco -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) SanFranciscoDarkColorScheme else SanFranciscoLightColorScheme
    Theme.Pittsburgh -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) PittsburghDarkColorScheme else PittsburghLightColorScheme
    Theme.Denver -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DenverDarkColorScheme else DenverLightColorScheme
    Theme.Chicago -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ChicagoDarkColorScheme else ChicagoLightColorScheme
    Theme.Detroit -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DetroitDarkColorScheme else DetroitLightColorScheme
    Theme.Minnesota -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) MinnesotaDarkColorScheme else MinnesotaLightColorScheme
    Theme.Dallas -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) DallasDarkColorScheme else DallasLightColorScheme
    Theme.NYGiants -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NYGiantsDarkColorScheme else NYGiantsLightColorScheme
    Theme.Philadelphia -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) PhiladelphiaDarkColorScheme else PhiladelphiaLightColorScheme
    Theme.Washington -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) WashingtonDarkColorScheme else WashingtonLightColorScheme
    Theme.Atlanta -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) AtlantaDarkColorScheme else AtlantaLightColorScheme
    Theme.Carolina -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) CarolinaDarkColorScheme else CarolinaLightColorScheme
    Theme.NewOrleans -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NewOrleansDarkColorScheme else NewOrleansLightColorScheme
    Theme.TampaBay -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) TampaBayDarkColorScheme else TampaBayLightColorScheme
    Theme.Arizona -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ArizonaDarkColorScheme else ArizonaLightColorScheme
    Theme.LARams -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LARamsDarkColorScheme else LARamsLightColorScheme
    Theme.Baltimore -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) BaltimoreDarkColorScheme else BaltimoreLightColorScheme
    Theme.Cincinnati -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) CincinnatiDarkColorScheme else CincinnatiLightColorScheme
    Theme.Cleveland -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) ClevelandDarkColorScheme else ClevelandLightColorScheme
    Theme.Buffalo -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) BuffaloDarkColorScheme else BuffaloLightColorScheme
    Theme.Miami -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) MiamiDarkColorScheme else MiamiLightColorScheme
    Theme.NewEngland -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NewEnglandDarkColorScheme else NewEnglandLightColorScheme
    Theme.NYJets -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) NYJetsDarkColorScheme else NYJetsLightColorScheme
    Theme.Houston -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) HoustonDarkColorScheme else HoustonLightColorScheme
    Theme.Indianapolis -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) IndianapolisDarkColorScheme else IndianapolisLightColorScheme
    Theme.Jacksonville -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) JacksonvilleDarkColorScheme else JacksonvilleLightColorScheme
    Theme.Tennessee -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) TennesseeDarkColorScheme else TennesseeLightColorScheme
    Theme.KansasCity -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) KansasCityDarkColorScheme else KansasCityLightColorScheme
    Theme.LasVegas -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LasVegasDarkColorScheme else LasVegasLightColorScheme
    Theme.LAChargers -> if (darkTheme && themeSettings.themeMode == ThemeMode.AUTO
      || themeSettings.themeMode == ThemeMode.DARK) LAChargersDarkColorScheme else LAChargersLightColorScheme
  }

  // The same three family instances go both to the composition locals and to nxTypography. Styles
  // from MaterialTheme.typography and styles built from the Nx locals then resolve to the same
  // fonts.
  val displayFamily = nxDisplayFontFamily()
  val sansFamily = nxSansFontFamily()
  val monoFamily = nxMonoFontFamily()

  // Base TextStyle uses the sans family so any Text without an explicit style
  // still reads in the app's type.
  CompositionLocalProvider(
    LocalNxFontDisplay provides displayFamily,
    LocalNxFontSans provides sansFamily,
    LocalNxFontMono provides monoFamily,
    LocalTextStyle provides TextStyle(fontFamily = sansFamily),
  ) {
    // MaterialTheme is placed inside the provider, so content can read the font locals and the
    // color scheme together. The shapes value comes from the file-level shapes property and does
    // not depend on theme or mode.
    MaterialTheme(
      colorScheme = colorScheme,
      shapes = shapes,
      typography = nxTypography(displayFamily, sansFamily, monoFamily),
      content = content
    )
  }
}
