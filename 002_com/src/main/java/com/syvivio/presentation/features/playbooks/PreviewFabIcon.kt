/*
 * Picks the icon of the PDF preview toggle button from screen width and preview visibility, or no
 * button at all.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The FAB that toggles the PDF preview: only screens of 600 dp or less get one, because wider
 * screens show the preview beside the configuration.
 */
fun previewFabIcon(screenWidthDP: Dp, isShown: Boolean): ImageVector? = when {
    screenWidthDP > 600.dp -> null
    // Close while the preview is shown and Visibility otherwise; exactly 600 dp still gets a
    // button because the width test is strictly greater.
    isShown -> Icons.Default.Close
    else -> Icons.Default.Visibility
}
