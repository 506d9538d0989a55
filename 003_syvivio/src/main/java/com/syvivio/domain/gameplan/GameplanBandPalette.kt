package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color
import com.syvivio.presentation.extensions.compositeOverWhite
import com.syvivio.presentation.extensions.contrastColor

/**
 * Everything a Gameplan backdrop needs to paint a play band: the tinted [background]
 * and the derived [title] color that keeps text legible against it.
 *
 * [background] is always composited over white, so it can be drawn opaque. [title] is
 * derived from the composited background.
 */
data class GameplanBandPalette private constructor(
    val background: Color,
    val title: Color,
) {
    /**
     * The constructor is private, so every palette comes from these factories and its title always
     * pairs with its background.
     */
    companion object {
        /** The neutral fallback used when neither sectionColor nor accent is known. */
        val NEUTRAL_BACKGROUND = Color(0.93f, 0.93f, 0.93f)

        /** The title color paired with [NEUTRAL_BACKGROUND]. */
        val NEUTRAL_TITLE = Color(0.1f, 0.1f, 0.1f)

        /**
         * The neutral title is a fixed pair rather than derived through contrastColor, so the
         * fallback never depends on that derivation.
         */
        val neutral = GameplanBandPalette(NEUTRAL_BACKGROUND, NEUTRAL_TITLE)

        /**
         * Build a palette from a band color, compositing it over white at its own alpha
         * and deriving the title color from the result.
         */
        fun of(accent: Color): GameplanBandPalette {
            // Color alpha is already within 0..1, so no clamp is needed here, unlike the nullable
            // overloads.
            val background = accent.compositeOverWhite(accent.alpha)
            // Contrast is measured on the opaque composited color, not the translucent accent, so
            // the title matches what is actually painted.
            return GameplanBandPalette(background, background.contrastColor())
        }

        /**
         * Derive the per-band palette from the section (or its fallback accent):
         *
         * - if a section color is known, use it with its own stored alpha;
         * - else composite the first accent over white at [defaultAlpha];
         * - else, when neither is known, fall back to the neutral gray.
         *
         * @param sectionColor The section's stored color, or null when ungrouped.
         * @param firstAccent The accent used as the ungrouped fallback.
         * @param defaultAlpha The ungrouped-fallback alpha, clamped to 0..1.
         */
        fun of(
            sectionColor: Color?,
            firstAccent: Color?,
            defaultAlpha: Float = 0.35f,
        ): GameplanBandPalette = when {
            // A known section color wins even when firstAccent is also set, and defaultAlpha is
            // ignored on this path.
            sectionColor != null -> of(sectionColor)
            firstAccent != null -> {
                // The accent's own alpha is replaced by defaultAlpha. For example, 0.35 tints the
                // background to roughly a third of the accent over white, and an out-of-range 1.4
                // becomes fully opaque.
                val background = firstAccent.compositeOverWhite(defaultAlpha.coerceIn(0f, 1f))
                GameplanBandPalette(background, background.contrastColor())
            }
            else -> neutral
        }

        /**
         * Derive the palette for the given accent at an explicit alpha (clamped to 0..1),
         * or the neutral palette when no accent is known. The title is computed from the
         * composited result.
         */
        fun of(
            firstAccent: Color?,
            alpha: Float,
        ): GameplanBandPalette = when (firstAccent) {
            null -> neutral
            else -> {
                // Clamping keeps compositing within 0..1. For example, -0.2 paints plain white and
                // 3f paints the accent opaque.
                val background = firstAccent.compositeOverWhite(alpha.coerceIn(0f, 1f))
                GameplanBandPalette(background, background.contrastColor())
            }
        }
    }
}
