package com.syvivio.presentation.features.core

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so usable only within this file; optional fields default to null and false.
 */
private data class DesktopNavItem(
    val id: String,
    val icon: ImageVector,
    val label: String,
    val sub: String? = null,
    val isActive: Boolean = false
)
