/*
 * Stateless composable lambda that draws a small, half-transparent "Skip" text inside a row-scoped
 * content slot.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Alpha 0.5 on onSurface dims the label against the theme's surface.
 */
internal val skipButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Skip",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        fontSize = 12.sp
    )
}
