package com.syvivio.presentation.theme

import androidx.compose.ui.graphics.Color

// Primary Colors
val ColorPrimaryLight = Color(0xFF444444)
/**
 * Same value as ColorDarkGray, ColorGreenBayDarkGray and ColorDenverDarkGray is 0xFF222222, not
 * this one; each name is its own constant, so changing one leaves the others as they are.
 */
val ColorPrimary = Color(0xFF252525)
val ColorPrimaryDark = Color(0xFF000000)
val ColorSecondary = Color(0xFF03DAC5)

// Theme Colors - Grass
val ColorGrass = Color(0xFF177A00)
/**
 * Gold here is 0xFFFBC02D, which differs from the 0xFFFFB612 gold used by ColorGreenBayGold,
 * ColorPittGold and NxAmber.
 */
val ColorGold = Color(0xFFFBC02D)
val ColorLightGreen = Color(0xFFE0FBF1)
val ColorGreen = Color(0xFF388E3C)
val ColorDarkGreen = Color(0xFF1B5E20)
val ColorLightGray = Color(0xFFF0F0F0)
val ColorDarkGray = Color(0xFF222222)
val ColorAqua = Color(0xFF02C994)

// Green Bay Packers
val ColorGreenBayGreen = Color(0xFF203731)
/**
 * Equal in value to ColorPittGold and NxAmber; editing this constant does not change them.
 */
val ColorGreenBayGold = Color(0xFFFFB612)
val ColorGreenBayLightGray = Color(0xFFF5F5F5)
val ColorGreenBayDarkGray = Color(0xFF222222)

// College Theme
val ColorCollegeNavy = Color(0xFF002244)

// Action Colors
val ColorActionGreen = Color(0xFF69BE28)

// Wolf Gray
val ColorWolfGray = Color(0xFFA5ACAF)
/**
 * The darker partner of ColorWolfGray, whose value ColorPittLightGray and ColorEaglesSilver
 * repeat.
 */
val ColorDarkWolfGray = Color(0xFF6E7476)

// SF
val ColorSFRed = Color(0xFFAA0000)
val ColorSFGold = Color(0xFFB3995D)
val ColorSFDarkGray = Color(0xFF1C1C1C)
val ColorSFLightGray = Color(0xFFF2F2F2)

// Pitt
val ColorPittBlack = Color(0xFF101820)
val ColorPittGold = Color(0xFFFFB612)
val ColorPittLightGray = Color(0xFFA5ACAF)
val ColorPittDarkGray = Color(0xFF333333)

// Denver Broncos
val ColorDenverOrange = Color(0xFFFB4F14)
/**
 * Equal to ColorCollegeNavy, but each is declared separately.
 */
val ColorDenverNavy = Color(0xFF002244)
val ColorDenverLightGray = Color(0xFFF5F5F5)
val ColorDenverDarkGray = Color(0xFF222222)

// Chicago Bears
val ColorBearsNavy = Color(0xFF0B162A)
val ColorBearsOrange = Color(0xFFC83803)

// Detroit Lions
val ColorLionsBlue = Color(0xFF0076B6)
/**
 * ColorCowboysSilver and ColorPatriotsSilver use this same 0xFFB0B7BC value.
 */
val ColorLionsSilver = Color(0xFFB0B7BC)

// Minnesota Vikings
val ColorVikingsPurple = Color(0xFF4F2683)
val ColorVikingsGold = Color(0xFFFFC62F)

// Dallas Cowboys
val ColorCowboysSilver = Color(0xFFB0B7BC)

// NY Giants
val ColorGiantsBlue = Color(0xFF0B2265)
/**
 * ColorFalconsRed and ColorTexansRed use this same 0xFFA71930 value.
 */
val ColorGiantsRed = Color(0xFFA71930)

// Philadelphia Eagles
val ColorEaglesGreen = Color(0xFF004C54)
val ColorEaglesSilver = Color(0xFFA5ACAF)

// Washington Commanders
val ColorCommandersBurgundy = Color(0xFF5A1414)

// Atlanta Falcons
val ColorFalconsRed = Color(0xFFA71930)

// Carolina Panthers
val ColorPanthersBlue = Color(0xFF0085CA)

// New Orleans Saints
val ColorSaintsGold = Color(0xFFD3BC8D)

// Tampa Bay Buccaneers
val ColorBucsRed = Color(0xFFD50A0A)
val ColorBucsPewter = Color(0xFF3B3B3D)
val ColorBucsOrange = Color(0xFFFF7900)

// Arizona Cardinals
val ColorCardinalsRed = Color(0xFF97233F)

// Los Angeles Rams
val ColorRamsBlue = Color(0xFF003594)
val ColorRamsGold = Color(0xFFFFA300)

// Baltimore Ravens
val ColorRavensPurple = Color(0xFF241773)
val ColorRavensGold = Color(0xFF9E7C0C)

// Cincinnati Bengals
val ColorBengalsBlack = Color(0xFF101820)

// Cleveland Browns
val ColorBrownsOrange = Color(0xFFFF3C00)
val ColorBrownsBrown = Color(0xFF311D00)

// Buffalo Bills
val ColorBillsBlue = Color(0xFF00338D)
/**
 * Equal to ColorPatriotsRed.
 */
val ColorBillsRed = Color(0xFFC60C30)

// Miami Dolphins
val ColorDolphinsTeal = Color(0xFF008E97)
val ColorDolphinsOrange = Color(0xFFFC4C02)

// New England Patriots
val ColorPatriotsRed = Color(0xFFC60C30)
val ColorPatriotsSilver = Color(0xFFB0B7BC)

// NY Jets
val ColorJetsGreen = Color(0xFF125740)

// Houston Texans
val ColorTexansBlue = Color(0xFF03202F)
val ColorTexansRed = Color(0xFFA71930)

// Indianapolis Colts
val ColorColtsBlue = Color(0xFF002C5F)

// Jacksonville Jaguars
val ColorJagsTeal = Color(0xFF006778)
val ColorJagsGold = Color(0xFF9F792C)

// Tennessee Titans
val ColorTitansBlue = Color(0xFF0C2340)
val ColorTitansRed = Color(0xFFC8102E)
val ColorTitansSilver = Color(0xFF8A8D8F)

// Kansas City Chiefs
val ColorChiefsRed = Color(0xFFE31837)
val ColorChiefsGold = Color(0xFFFFB81C)

// Las Vegas Raiders
val ColorRaidersBlack = Color(0xFF000000)

// LA Chargers
val ColorChargersBlue = Color(0xFF0080C6)
val ColorChargersGold = Color(0xFFFFC20E)

// =========================================================================
// Nex-Play design tokens
// These are the default (dark) values.
// =========================================================================

// Dark-theme surfaces (default)
val NxBg = Color(0xFF0B0F0E)
/**
 * Surfaces get lighter as the elevation number rises, from NxBg up through Elev1, Elev2 and Elev3,
 * so a raised layer stands out against the one beneath it.
 */
val NxBgElev1 = Color(0xFF13191A)
val NxBgElev2 = Color(0xFF1B2224)
val NxBgElev3 = Color(0xFF242C2F)
val NxBorder = Color(0xFF2A3437)
val NxBorderHi = Color(0xFF3A464A)

// Dark-theme text
val NxText = Color(0xFFECF2EF)
/**
 * Text emphasis drops from NxText to NxTextDim to NxTextMute.
 */
val NxTextDim = Color(0xFF9AA5A2)
val NxTextMute = Color(0xFF5C6664)

// Accents
val NxGreen = Color(0xFF22F26B)
/**
 * Shares its value with NxGreenLight, so in the light theme the green accent matches this deep
 * shade.
 */
val NxGreenDeep = Color(0xFF0A8A35)
val NxGreenInk = Color(0xFF072013)
/**
 * Equal to ColorGreenBayGold and ColorPittGold.
 */
val NxAmber = Color(0xFFFFB612)
val NxBlue = Color(0xFF54B6FF)
val NxRed = Color(0xFFFF5147)

// Turf palette
val NxGrass = Color(0xFF1F5E2E)
val NxGrassAlt = Color(0xFF1A4D26)

// Light-theme accent overrides
val NxGreenLight = Color(0xFF0A8A35)
val NxBlueLight = Color(0xFF1170C9)
val NxAmberLight = Color(0xFFB37A00)
val NxRedLight = Color(0xFFD32F2F)

// Accents for ink/lining
val NxRoutePurple = Color(0xFFC77DFF)
val NxDefenseInk = Color(0xFF04223D)

