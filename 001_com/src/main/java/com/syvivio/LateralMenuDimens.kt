package com.syvivio

import androidx.compose.ui.unit.dp

/**
 * Sizing for the lateral menu.
 */
object LateralMenuDimens {
    /** Fixed lateral rail width. */
    val WIDTH = 220.dp
}
