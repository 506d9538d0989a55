/*
 * Pairs a page drop target with its integer left, top, width and height.
 */
package com.syvivio.presentation.features.playbooks.numbering

data class PageGridItemBounds(
    val target: PageDropTarget,
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,
)
