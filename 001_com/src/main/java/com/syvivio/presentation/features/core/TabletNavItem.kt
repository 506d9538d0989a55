/*
 * Immutable description of one tablet navigation entry: id, vector icon, label and whether it is
 * active.
 */
package com.syvivio.presentation.features.core

import androidx.compose.ui.graphics.vector.ImageVector

internal data class TabletNavItem(
    val id: String,
    val icon: ImageVector,
    val label: String,
    val isActive: Boolean,
)
