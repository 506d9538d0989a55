package com.syvivio.presentation.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * Defined once at file level so every dialog shares one shape instance rather than building a new
 * one on each recomposition.
 */
private val NxDialogShape = RoundedCornerShape(16.dp)

/**
 * The app-standard modal dialog wrapper: a Material 3 `AlertDialog` styled with a
 * `surface` container at the shared 16dp `NxDialogShape`, a `titleLarge` title and
 * a body slot.
 *
 * Either pass a plain [title] string or a custom [titleContent] slot; the slot wins
 * when both are set.
 *
 * @param onDismissRequest Called when the dialog is dismissed.
 * @param confirmButton Primary action.
 * @param modifier Applied to the dialog container.
 * @param title Simple title rendered at `titleLarge`. Ignored when [titleContent] is set.
 * @param titleContent Custom title composable; takes precedence over [title].
 * @param text Plain body text, rendered start-aligned at `bodyMedium` when [content] is not set.
 * @param dismissButton Secondary/cancel action.
 * @param properties Dialog behavior (back/outside dismissal).
 * @param content Custom body content, also passed as a trailing lambda. Takes precedence over [text].
 */
@Composable
fun NxAlertDialog(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    titleContent: (@Composable () -> Unit)? = null,
    text: String? = null,
    dismissButton: (@Composable () -> Unit)? = null,
    properties: DialogProperties = DialogProperties(),
    content: (@Composable () -> Unit)? = null,
) {
    // Surface container with onSurface title and body colors keeps dialog text readable in both
    // light and dark color schemes.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = confirmButton,
        modifier = modifier,
        dismissButton = dismissButton,
        shape = NxDialogShape,
        containerColor = MaterialTheme.colorScheme.surface,
        titleContentColor = MaterialTheme.colorScheme.onSurface,
        textContentColor = MaterialTheme.colorScheme.onSurface,
        title = titleContent ?: title?.let {
            {
                // Built only when no titleContent slot is given; with neither set, title is null
                // and the dialog shows no title area.
                Text(
                    text = it,
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        },
        // The body slot is always supplied; it stays empty when neither content nor text is set.
        text = {
            if (content != null) {
                // A custom body replaces the text entirely; the two are never shown together.
                content()
            } else if (text != null) {
                // Start alignment is explicit so plain body text lines up with the title's edge.
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                )
            }
        },
        properties = properties,
    )
}
