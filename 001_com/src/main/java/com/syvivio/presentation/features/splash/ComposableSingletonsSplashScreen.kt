/*
 * Keeps composable lambdas as fields of one object, so each is built once and the same instance is
 * reused wherever the splash screen passes it as content. One draws nothing; the other, which has
 * a RowScope receiver, draws a bold label.
 */
package com.syvivio.presentation.features.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the splash screen.
internal object `ComposableSingletons$SplashScreenKt` {
    /**
     * Invoking this lambda emits no UI, so it can fill a required content slot while leaving it
     * empty.
     */
    internal var `lambda$133404148`: @Composable () -> Unit =
        composableLambdaInstance(133404148, false, @Composable {}) as @Composable () -> Unit

    // Content of the "Update" button.
    internal var `lambda$_692714392`: @Composable RowScope.() -> Unit =
        composableLambdaInstance(
            -692714392,
            false,
            @Composable fun RowScope.() {
                // The text color is read from the surrounding MaterialTheme at composition time,
                // so the label follows the active color scheme. The size and weight are fixed.
                Text(
                    text = "Update",
                    color = MaterialTheme.colorScheme.background,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        ) as @Composable RowScope.() -> Unit
}
