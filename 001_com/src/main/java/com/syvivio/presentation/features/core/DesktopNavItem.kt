package com.syvivio.presentation.features.core

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One entry of the desktop side menu; optional fields default to null and false.
 */
internal data class DesktopNavItem(
    val id: String,
    val icon: ImageVector,
    val label: String,
    val sub: String? = null,
    val isActive: Boolean = false
)
