/*
 * Pairs each kind of navigation icon with a Material icon vector.
 */
package com.syvivio.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.ui.graphics.vector.ImageVector

enum class NavigationIcon(val icon: ImageVector) {
    MENU(Icons.Default.Menu),
    BACK(Icons.AutoMirrored.Filled.ArrowBack),
    /**
     * Uses the same arrow as BACK, so the two differ only in how code treats the constant, not in
     * how they look.
     */
    BACK_INTERCEPT(Icons.AutoMirrored.Filled.ArrowBack),
    CLOSE(Icons.Default.Close),
}
