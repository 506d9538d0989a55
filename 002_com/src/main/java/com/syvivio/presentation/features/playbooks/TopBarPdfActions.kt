/*
 * Draws the Share and Export PDF buttons of the top bar, with a spinner in front while an export
 * runs. Each button records its own on-screen bounds as it is laid out. On click it passes those
 * bounds to its callback as a ShareAnchor. isIconOnly switches both buttons between icon buttons
 * and labelled text buttons.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.syvivio.ShareAnchor

/**
 * The Share and Export PDF actions of the export screens' top bar. Both are disabled while an
 * export runs or when [isExportEnabled] is false; each hands the caller its own bounds as the
 * share anchor.
 */
@Composable
fun TopBarPdfActions(
    isIconOnly: Boolean,
    onShare: (ShareAnchor) -> Unit,
    onExport: (ShareAnchor) -> Unit,
    isGenerating: Boolean,
    isExportEnabled: Boolean,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The spinner is shown alongside the buttons, not in place of them, and the buttons are
        // disabled at the same time.
        if (isGenerating) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        }
        PdfAction(PdfAction.Share, Icons.Default.IosShare, "Share", isIconOnly, !isGenerating && isExportEnabled, onShare)
        PdfAction(PdfAction.Export, Icons.Default.PictureAsPdf, "Export PDF", isIconOnly, !isGenerating && isExportEnabled, onExport)
    }
}

@Composable
private fun PdfAction(
    action: PdfAction,
    icon: ImageVector,
    label: String,
    isIconOnly: Boolean,
    enabled: Boolean,
    onClick: (ShareAnchor) -> Unit,
) {
    // One rectangle per button, reset if a different action takes this slot. It stays Rect.Zero
    // until the first layout pass.
    var bounds by remember(action) { mutableStateOf(Rect.Zero) }
    // Updated on every layout, in window coordinates, so the anchor follows the button when the
    // bar moves.
    val modifier = Modifier.onGloballyPositioned { bounds = it.boundsInWindow() }
    // The bounds are read when the button is clicked, not when it is composed. For example, a
    // button at (300, 24) sized 48 by 48 gives ShareAnchor(300, 24, 48, 48).
    val click = { onClick(ShareAnchor(bounds.left, bounds.top, bounds.width, bounds.height)) }
    // The icon-only form carries the label as its content description. The text form hides the
    // icon from accessibility because the label is already visible.
    if (isIconOnly) {
        IconButton(onClick = click, enabled = enabled, modifier = modifier) {
            Icon(icon, contentDescription = label)
        }
    } else {
        TextButton(onClick = click, enabled = enabled, modifier = modifier) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Text(label, modifier = Modifier.padding(start = 6.dp))
        }
    }
}
