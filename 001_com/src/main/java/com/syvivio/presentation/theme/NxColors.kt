/*
 * Aliases of the colour tokens from Color.kt under lower-case names, plus names for the elevation
 * levels.
 */
package com.syvivio.presentation.theme

// In a file of their own: next to the upper-case tokens of Color.kt their JVM getters would clash.
// Lower-case names of the same tokens, as the screens and schemes read them
val nxBg = NxBg
val nxBgElev1 = NxBgElev1
val nxBgElev2 = NxBgElev2
val nxBorder = NxBorder
val nxBorderHi = NxBorderHi
val nxText = NxText
val nxTextDim = NxTextDim
val nxTextMute = NxTextMute
val nxGreen = NxGreen
val nxGreenDeep = NxGreenDeep
val nxGreenInk = NxGreenInk
val nxAmber = NxAmber
val nxBlue = NxBlue
val nxRed = NxRed

// Elevated surfaces by level
val NxElev1 = NxBgElev1
val NxElev2 = NxBgElev2
/**
 * The third level has no lower-case alias above, so it is reached only through NxElev3 or
 * NxBgElev3.
 */
val NxElev3 = NxBgElev3
