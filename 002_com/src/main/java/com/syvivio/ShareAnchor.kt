package com.syvivio

/**
 * Position and size of the element a share sheet or popover is anchored to.
 */
data class ShareAnchor(val x: Float, val y: Float, val width: Float, val height: Float)
