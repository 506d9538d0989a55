/*
 * Converts a Dp to pixels with the current composition's density, so it can only be called from a
 * composable.
 */
package com.syvivio.presentation.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun Dp.toPx(): Float = with(LocalDensity.current) { toPx() }
