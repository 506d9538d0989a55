/*
 * Builds dashed path effects whose period divides a shape's perimeter evenly, so the pattern
 * closes without a seam. When animated, their phase also moves so the dashes travel around the
 * outline. A helper scales durations by playback speed.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.PathEffect
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Scales a duration by the playback speed; a non-positive speed yields 0.
 */
internal fun playbackDurationMillis(durationMillis: Int, speed: Float): Int =
    if (speed <= 0f) 0 else (durationMillis / speed).roundToInt()

@Composable
fun rememberAnimatedDashPathEffectForPerimeter(
    perimeter: Float,
    preferredDash: Float = 15f,
    animated: Boolean = true,
): State<PathEffect> {
    val idealPeriod = preferredDash * 2f
    // Example: a perimeter of 100 with a dash of 15 gives an ideal period of 30, and 3.33 rounds
    // to 3 repeats for an exact period of 33.33. The minimum of one repeat prevents a zero divisor
    // for tiny perimeters.
    val repeats = max(1, (perimeter / idealPeriod).roundToInt())
    val exactPeriod = perimeter / repeats

    if (!animated) {
        return remember(exactPeriod) {
            mutableStateOf(dashPathEffectForPeriod(exactPeriod, phase = 0f))
        }
    }

    // The duration scales with the dash period relative to a reference shape,
    // so dashes move at a consistent speed regardless of perimeter.
    val referencePerimeter = 281.68777f
    val referenceDurationMs = 750
    val referenceRepeats = max(1, (referencePerimeter / idealPeriod).roundToInt())
    val referenceExactPeriod = referencePerimeter / referenceRepeats
    // With the default dash, the reference gives 9 repeats of about 31.3, so a 33.33 period runs
    // about 799 ms. The 50 ms floor stops very short periods from cycling too fast.
    val durationMs = (
        referenceDurationMs * (exactPeriod / referenceExactPeriod)
    ).roundToInt().coerceAtLeast(50)
    val transition = rememberInfiniteTransition()
    // Progress runs from 1 down to 0 and then restarts, so the phase shrinks each cycle and the
    // dashes shift along the path.
    val progress = transition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMs, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
    )
    return remember(exactPeriod, progress) {
        derivedStateOf { dashPathEffectForPeriod(exactPeriod, progress.value * exactPeriod) }
    }
}

/**
 * Splits the period into an equal dash and gap.
 */
private fun dashPathEffectForPeriod(period: Float, phase: Float): PathEffect {
    val dash = period / 2f
    return PathEffect.dashPathEffect(floatArrayOf(dash, dash), phase)
}
