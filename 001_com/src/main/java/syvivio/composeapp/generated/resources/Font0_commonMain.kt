/*
 * Declares twelve font resources (three families in four weights each) as lazily built
 * FontResource values, each reached through an extension property on Res.font. Reading such a
 * property forwards to the matching field of the private holder object, whose lazy delegate calls
 * the matching init function on first use and caches the result. Each init function builds a
 * FontResource keyed "font:<name>" that holds one ResourceItem pointing at a .ttf path under
 * composeResources. The file-level opt-in lets this file call the library's
 * InternalResourceApi-marked constructors.
 */
@file:OptIn(InternalResourceApi::class)

package syvivio.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Holder for the cached values: the default lazy mode is synchronized, so each init function runs
 * at most once, even if two threads read the same font first at the same time.
 */
private object CommonMainFont0 {
  /**
   * Nothing is built until the first read, so fonts that are never used cost only the delegate
   * object.
   */
  public val dm_sans_bold: FontResource by 
      lazy { init_dm_sans_bold() }

  public val dm_sans_medium: FontResource by 
      lazy { init_dm_sans_medium() }

  public val dm_sans_regular: FontResource by 
      lazy { init_dm_sans_regular() }

  public val dm_sans_semibold: FontResource by 
      lazy { init_dm_sans_semibold() }

  public val jetbrains_mono_bold: FontResource by 
      lazy { init_jetbrains_mono_bold() }

  public val jetbrains_mono_medium: FontResource by 
      lazy { init_jetbrains_mono_medium() }

  public val jetbrains_mono_regular: FontResource by 
      lazy { init_jetbrains_mono_regular() }

  public val jetbrains_mono_semibold: FontResource by 
      lazy { init_jetbrains_mono_semibold() }

  public val space_grotesk_bold: FontResource by 
      lazy { init_space_grotesk_bold() }

  public val space_grotesk_medium: FontResource by 
      lazy { init_space_grotesk_medium() }

  public val space_grotesk_regular: FontResource by 
      lazy { init_space_grotesk_regular() }

  public val space_grotesk_semibold: FontResource by 
      lazy { init_space_grotesk_semibold() }
}

/**
 * The getter does no caching of its own and always returns the single instance held in
 * CommonMainFont0, so repeated reads give the same FontResource object.
 */
internal val Res.font.dm_sans_bold: FontResource
  get() = CommonMainFont0.dm_sans_bold

/**
 * The set holds one ResourceItem with an empty qualifier set, so the same file is picked whatever
 * the locale, theme or density.
 */
private fun init_dm_sans_bold(): FontResource = FontResource(
  "font:dm_sans_bold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/dm_sans_bold.ttf", -1, -1),
    )
)

/**
 * Same pattern as dm_sans_bold: the key, the path's file name and the property name all share one
 * base name.
 */
internal val Res.font.dm_sans_medium: FontResource
  get() = CommonMainFont0.dm_sans_medium

private fun init_dm_sans_medium(): FontResource = FontResource(
  "font:dm_sans_medium",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/dm_sans_medium.ttf", -1, -1),
    )
)

internal val Res.font.dm_sans_regular: FontResource
  get() = CommonMainFont0.dm_sans_regular

private fun init_dm_sans_regular(): FontResource = FontResource(
  "font:dm_sans_regular",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/dm_sans_regular.ttf", -1, -1),
    )
)

internal val Res.font.dm_sans_semibold: FontResource
  get() = CommonMainFont0.dm_sans_semibold

private fun init_dm_sans_semibold(): FontResource = FontResource(
  "font:dm_sans_semibold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/dm_sans_semibold.ttf", -1, -1),
    )
)

/**
 * The key and path are plain strings that the compiler never checks, so a typo here shows up only
 * when the font is loaded.
 */
internal val Res.font.jetbrains_mono_bold: FontResource
  get() = CommonMainFont0.jetbrains_mono_bold

private fun init_jetbrains_mono_bold(): FontResource = FontResource(
  "font:jetbrains_mono_bold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/jetbrains_mono_bold.ttf", -1, -1),
    )
)

internal val Res.font.jetbrains_mono_medium: FontResource
  get() = CommonMainFont0.jetbrains_mono_medium

private fun init_jetbrains_mono_medium(): FontResource = FontResource(
  "font:jetbrains_mono_medium",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/jetbrains_mono_medium.ttf", -1, -1),
    )
)

internal val Res.font.jetbrains_mono_regular: FontResource
  get() = CommonMainFont0.jetbrains_mono_regular

private fun init_jetbrains_mono_regular(): FontResource = FontResource(
  "font:jetbrains_mono_regular",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/jetbrains_mono_regular.ttf", -1, -1),
    )
)

internal val Res.font.jetbrains_mono_semibold: FontResource
  get() = CommonMainFont0.jetbrains_mono_semibold

private fun init_jetbrains_mono_semibold(): FontResource = FontResource(
  "font:jetbrains_mono_semibold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/jetbrains_mono_semibold.ttf", -1, -1),
    )
)

/**
 * Unlike the two families above, nothing in this file marks any family as a default; callers
 * choose one by property name.
 */
internal val Res.font.space_grotesk_bold: FontResource
  get() = CommonMainFont0.space_grotesk_bold

private fun init_space_grotesk_bold(): FontResource = FontResource(
  "font:space_grotesk_bold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/space_grotesk_bold.ttf", -1, -1),
    )
)

internal val Res.font.space_grotesk_medium: FontResource
  get() = CommonMainFont0.space_grotesk_medium

private fun init_space_grotesk_medium(): FontResource = FontResource(
  "font:space_grotesk_medium",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/space_grotesk_medium.ttf", -1, -1),
    )
)

internal val Res.font.space_grotesk_regular: FontResource
  get() = CommonMainFont0.space_grotesk_regular

private fun init_space_grotesk_regular(): FontResource = FontResource(
  "font:space_grotesk_regular",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/space_grotesk_regular.ttf", -1, -1),
    )
)

/**
 * Last accessor; each font needs a holder field, this property and an init function, and all three
 * must use matching names.
 */
internal val Res.font.space_grotesk_semibold: FontResource
  get() = CommonMainFont0.space_grotesk_semibold

/**
 * Path prefix must match the package name used by the resource directory, as in every other init
 * function here.
 */
private fun init_space_grotesk_semibold(): FontResource = FontResource(
  "font:space_grotesk_semibold",
    setOf(
      ResourceItem(setOf(),
      "composeResources/syvivio.composeapp.generated.resources/font/space_grotesk_semibold.ttf", -1, -1),
    )
)
