package com.syvivio.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

// Defaults ignore the given actions until a real setter is provided.
val LocalTopBarActionsSetter = compositionLocalOf<(@Composable () -> Unit) -> Unit> { {} }
/**
 * The default setter drops the given actions, so nothing shows until a real setter is provided.
 */
val PlayGroundTopBarActionsSetter = compositionLocalOf<(@Composable () -> Unit) -> Unit> { { _ -> } }
