/*
 * Holds a shared row-scoped slot label that shows a small "Skip" text in the theme's onSurface
 * color at half opacity.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object CreateRouteMenuLambdas {
    /**
     * Because it is a val on an object, callers reuse one lambda instance instead of creating a
     * new one on each composition.
     */
    val skipLabel: @Composable RowScope.() -> Unit = {
        Text("Skip", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), fontSize = 12.sp)
    }
}
