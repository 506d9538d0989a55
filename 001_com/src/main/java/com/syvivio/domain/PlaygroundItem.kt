/*
 * Contract for selectable playground items that report whether a position hits them.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset

interface PlaygroundItem {
    val id: String
    var isSelected: Boolean
    fun isHit(position: Offset): Boolean
}
