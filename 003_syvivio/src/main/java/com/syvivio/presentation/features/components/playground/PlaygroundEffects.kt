/*
 * Plays a play's motion and route progress animations, each running from 0 to 1, inside a
 * coroutine that relaunches whenever the edit mode or a playback flag changes. On each relaunch it
 * first refreshes both durations, then handles a restart, then halts any running animation if
 * playback is off. Only in ANIMATION mode does it go on to loop. Each pass plays the unfinished
 * part of the motion and then of the route, and afterwards either stops or rewinds, depending on
 * the repeat flag.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import kotlin.math.roundToInt

@Composable
internal fun PlaygroundAnimationPlaybackEffect(
    playState: MutableState<Play>,
    team: Team,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState
) {
    LaunchedEffect(
        fieldState.editingMode.value,
        animation.isRestart,
        animation.isPlaying,
        animation.isRepeatOn,
        animation.speed,
        animation.isAltPlay
    ) {
        // Durations are re-read on each relaunch, so the current play, its alt-play choice and the
        // team's football type are always used.
        animation.routeDuration = playState.value.playDuration(animation.isAltPlay, team.footballType)
        animation.motionRouteDuration = playState.value.motionDuration(team.footballType)

        // A restart rewinds both progress values to 0 and clears its own flag. It sets playback on
        // only in ANIMATION mode.
        if (animation.isRestart) {
            if (fieldState.editingMode.value === PlaygroundEditStatus.ANIMATION) {
                animation.isPlaying = true
            }
            animation.isRestart = false
            animation.motionAnim.snapTo(0f)
            animation.routeAnim.snapTo(0f)
        }
        // Stopping keeps the current progress values, so resuming later continues from the same
        // point.
        if (!animation.isPlaying) {
            animation.motionAnim.stop()
            animation.routeAnim.stop()
        }

        if (fieldState.editingMode.value !== PlaygroundEditStatus.ANIMATION) {
            return@LaunchedEffect
        }

        // Looping only makes sense when at least one of the routes has a playable duration.
        val hasAnimation = playbackDurationMillis(
            durationMillis = animation.motionRouteDuration,
            speed = animation.speed
        ) > 0 ||
            playbackDurationMillis(durationMillis = animation.routeDuration, speed = animation.speed) > 0

        while (animation.isPlaying) {
            // Remaining time is the unplayed fraction times the duration divided by speed. For
            // example, progress 0.25, duration 2000 and speed 2 give 0.75 × 2000 × 0.5 = 750 ms.
            val motionRemainingDuration = (
                (1f - animation.motionAnim.value) * animation.motionRouteDuration * (1 / animation.speed)
            ).roundToInt()
            val routeRemainingDuration = (
                (1f - animation.routeAnim.value) * animation.routeDuration * (1 / animation.speed)
            ).roundToInt()
            if (motionRemainingDuration > 0 || routeRemainingDuration > 0) {
                // Each animateTo suspends until it finishes, so the motion completes before the
                // route starts.
                if (motionRemainingDuration > 0) {
                    animation.motionAnim.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = motionRemainingDuration,
                            easing = LinearEasing
                        )
                    )
                }
                if (routeRemainingDuration > 0) {
                    animation.routeAnim.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = routeRemainingDuration,
                            easing = LinearEasing
                        )
                    )
                }
                // Without repeat, one full pass ends playback.
                if (!animation.isRepeatOn) {
                    animation.isPlaying = false
                }
            } else if (animation.isRepeatOn && hasAnimation) {
                animation.motionAnim.snapTo(0f)
                animation.routeAnim.snapTo(0f)
            } else {
                animation.isPlaying = false
            }
        }
    }
}
