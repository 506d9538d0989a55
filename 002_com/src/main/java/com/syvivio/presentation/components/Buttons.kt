/*
 * Wraps three Material 3 buttons: a filled button and an outlined button that each show a text
 * label, and a text button taking any row content. Each passes onClick, modifier and enabled
 * straight through; only the outlined button adds an icon, and only the text button picks its
 * colours.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** Filled button for the main action of a screen or dialog. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text)
    }
}

/** Outlined button for secondary actions, with an optional leading icon. */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
) {
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        if (icon != null) {
            // The icon is 18 dp with a 6 dp gap before the label; its contentDescription is null,
            // so screen readers rely on the label text.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.size(6.dp))
        }
        Text(text)
    }
}

/** Small text button; [accent] draws its content in the secondary colour. */
@Composable
fun NxButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    accent: Boolean = false,
    content: @Composable RowScope.() -> Unit,
) {
    // With accent set, only the content colour changes to the theme's secondary colour; all other
    // colours keep the TextButton defaults.
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = if (accent) ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.secondary)
        else ButtonDefaults.textButtonColors(),
        content = content,
    )
}
