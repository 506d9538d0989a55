/*
 * Holds the playground's playback settings as Compose snapshot state, so readers recompose when a
 * setting changes, plus two Animatable progress values that start at 0. Playback, restart and
 * repeat start on at normal speed, and both durations come from the constructor.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class PlaygroundAnimationState(
    initialRouteDuration: Int,
    initialMotionDuration: Int
) {
    var isPlaying by mutableStateOf(true)
    var isRestart by mutableStateOf(true)
    var isRepeatOn by mutableStateOf(true)
    var speed by mutableStateOf(1.0f)
    var isAltPlay by mutableStateOf(false)
    var routeDuration by mutableStateOf(initialRouteDuration)
    var motionRouteDuration by mutableStateOf(initialMotionDuration)

    val routeAnim = Animatable(0f)
    val motionAnim = Animatable(0f)
}
