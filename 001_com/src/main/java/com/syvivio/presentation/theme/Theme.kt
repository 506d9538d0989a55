package com.syvivio.presentation.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

// ─────────────────────────────────────────────────────────────────────────────
// Color Schemes
// ─────────────────────────────────────────────────────────────────────────────
private val SyvivioDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * With no arguments, darkColorScheme() and lightColorScheme() return the Material 3 baseline
 * palettes. So every dark scheme in this file holds the same colors as SyvivioDarkColorScheme, and
 * every light scheme holds the same colors as this one. Picking a different theme therefore gives
 * no visible change until arguments are passed.
 */
private val SyvivioLightColorScheme: ColorScheme = lightColorScheme()
/**
 * Classic is built from the same calls as Syvivio. The two hold equal colors but are separate
 * instances, so code that compares schemes by reference will still tell them apart.
 */
private val ClassicDarkColorScheme: ColorScheme = darkColorScheme()
private val ClassicLightColorScheme: ColorScheme = lightColorScheme()
// Green Bay Packers
private val GreenBayDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * Each team gets a Dark and Light pair named with the same prefix. A new team should follow that
 * pattern so the pairs stay matched.
 */
private val GreenBayLightColorScheme: ColorScheme = lightColorScheme()
// Seattle Seahawks
private val SeattleDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * These top-level private vals are built once, when the file is first used. They are then shared
 * by every caller rather than rebuilt on each access.
 */
private val SeattleLightColorScheme: ColorScheme = lightColorScheme()
// San Francisco 49ers
private val SanFranciscoDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * Only the calls shown here set these colors. Changing one pair leaves every other pair on the
 * baseline palette.
 */
private val SanFranciscoLightColorScheme: ColorScheme = lightColorScheme()
// Pittsburgh Steelers
private val PittsburghDarkColorScheme: ColorScheme = darkColorScheme()
private val PittsburghLightColorScheme: ColorScheme = lightColorScheme()
// Denver Broncos
private val DenverDarkColorScheme: ColorScheme = darkColorScheme()
private val DenverLightColorScheme: ColorScheme = lightColorScheme()
// Chicago Bears
private val ChicagoDarkColorScheme: ColorScheme = darkColorScheme()
private val ChicagoLightColorScheme: ColorScheme = lightColorScheme()
// Detroit Lions
private val DetroitDarkColorScheme: ColorScheme = darkColorScheme()
private val DetroitLightColorScheme: ColorScheme = lightColorScheme()
// Minnesota Vikings
private val MinnesotaDarkColorScheme: ColorScheme = darkColorScheme()
private val MinnesotaLightColorScheme: ColorScheme = lightColorScheme()
// Dallas Cowboys
private val DallasDarkColorScheme: ColorScheme = darkColorScheme()
private val DallasLightColorScheme: ColorScheme = lightColorScheme()
// New York Giants
private val NYGiantsDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * The NY prefix keeps the Giants apart from the Jets pair further down. Both are needed because
 * the two teams share a city.
 */
private val NYGiantsLightColorScheme: ColorScheme = lightColorScheme()
// Philadelphia Eagles
private val PhiladelphiaDarkColorScheme: ColorScheme = darkColorScheme()
private val PhiladelphiaLightColorScheme: ColorScheme = lightColorScheme()
// Washington Commanders
private val WashingtonDarkColorScheme: ColorScheme = darkColorScheme()
private val WashingtonLightColorScheme: ColorScheme = lightColorScheme()
// Atlanta Falcons
private val AtlantaDarkColorScheme: ColorScheme = darkColorScheme()
private val AtlantaLightColorScheme: ColorScheme = lightColorScheme()
// Carolina Panthers
private val CarolinaDarkColorScheme: ColorScheme = darkColorScheme()
private val CarolinaLightColorScheme: ColorScheme = lightColorScheme()
// New Orleans Saints
private val NewOrleansDarkColorScheme: ColorScheme = darkColorScheme()
private val NewOrleansLightColorScheme: ColorScheme = lightColorScheme()
// Tampa Bay Buccaneers
private val TampaBayDarkColorScheme: ColorScheme = darkColorScheme()
private val TampaBayLightColorScheme: ColorScheme = lightColorScheme()
// Arizona Cardinals
private val ArizonaDarkColorScheme: ColorScheme = darkColorScheme()
private val ArizonaLightColorScheme: ColorScheme = lightColorScheme()
// Los Angeles Rams
private val LARamsDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * The LA prefix likewise separates the Rams pair from the Chargers pair. Renaming either one means
 * updating every place that refers to it.
 */
private val LARamsLightColorScheme: ColorScheme = lightColorScheme()
// Baltimore Ravens
private val BaltimoreDarkColorScheme: ColorScheme = darkColorScheme()
private val BaltimoreLightColorScheme: ColorScheme = lightColorScheme()
// Cincinnati Bengals
private val CincinnatiDarkColorScheme: ColorScheme = darkColorScheme()
private val CincinnatiLightColorScheme: ColorScheme = lightColorScheme()
// Cleveland Browns
private val ClevelandDarkColorScheme: ColorScheme = darkColorScheme()
private val ClevelandLightColorScheme: ColorScheme = lightColorScheme()
// Buffalo Bills
private val BuffaloDarkColorScheme: ColorScheme = darkColorScheme()
private val BuffaloLightColorScheme: ColorScheme = lightColorScheme()
// Miami Dolphins
private val MiamiDarkColorScheme: ColorScheme = darkColorScheme()
private val MiamiLightColorScheme: ColorScheme = lightColorScheme()
// New England Patriots
private val NewEnglandDarkColorScheme: ColorScheme = darkColorScheme()
private val NewEnglandLightColorScheme: ColorScheme = lightColorScheme()
// New York Jets
private val NYJetsDarkColorScheme: ColorScheme = darkColorScheme()
private val NYJetsLightColorScheme: ColorScheme = lightColorScheme()
// Houston Texans
private val HoustonDarkColorScheme: ColorScheme = darkColorScheme()
private val HoustonLightColorScheme: ColorScheme = lightColorScheme()
// Indianapolis Colts
private val IndianapolisDarkColorScheme: ColorScheme = darkColorScheme()
private val IndianapolisLightColorScheme: ColorScheme = lightColorScheme()
// Jacksonville Jaguars
private val JacksonvilleDarkColorScheme: ColorScheme = darkColorScheme()
private val JacksonvilleLightColorScheme: ColorScheme = lightColorScheme()
// Tennessee Titans
private val TennesseeDarkColorScheme: ColorScheme = darkColorScheme()
private val TennesseeLightColorScheme: ColorScheme = lightColorScheme()
// Kansas City Chiefs
private val KansasCityDarkColorScheme: ColorScheme = darkColorScheme()
private val KansasCityLightColorScheme: ColorScheme = lightColorScheme()
// Las Vegas Raiders
private val LasVegasDarkColorScheme: ColorScheme = darkColorScheme()
private val LasVegasLightColorScheme: ColorScheme = lightColorScheme()
// Los Angeles Chargers
private val LAChargersDarkColorScheme: ColorScheme = darkColorScheme()
/**
 * This is the last pair declared. Every scheme in the file is private, so only code in this file
 * can read any of them.
 */
private val LAChargersLightColorScheme: ColorScheme = lightColorScheme()
