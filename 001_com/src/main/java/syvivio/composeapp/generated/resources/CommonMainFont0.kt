/*
 * Holds one lazily built FontResource per named font, each obtained from its init function on the
 * first read and cached for every later read. Kotlin's default lazy is synchronized, so each font
 * handle is created only once even if several threads read it for the first time together.
 */
package syvivio.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
val dm_sans_bold: FontResource by 
      lazy { init_dm_sans_bold() }

  val dm_sans_medium: FontResource by 
      lazy { init_dm_sans_medium() }

  val dm_sans_regular: FontResource by 
      lazy { init_dm_sans_regular() }

  val dm_sans_semibold: FontResource by 
      lazy { init_dm_sans_semibold() }

  val jetbrains_mono_bold: FontResource by 
      lazy { init_jetbrains_mono_bold() }

  val jetbrains_mono_medium: FontResource by 
      lazy { init_jetbrains_mono_medium() }

  val jetbrains_mono_regular: FontResource by 
      lazy { init_jetbrains_mono_regular() }

  val jetbrains_mono_semibold: FontResource by 
      lazy { init_jetbrains_mono_semibold() }

  val space_grotesk_bold: FontResource by 
      lazy { init_space_grotesk_bold() }

  val space_grotesk_medium: FontResource by 
      lazy { init_space_grotesk_medium() }

  val space_grotesk_regular: FontResource by 
      lazy { init_space_grotesk_regular() }

  val space_grotesk_semibold: FontResource by 
      lazy { init_space_grotesk_semibold() }
}
