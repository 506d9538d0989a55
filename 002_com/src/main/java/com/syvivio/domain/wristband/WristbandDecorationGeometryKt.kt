package com.syvivio.domain.wristband

/** Mirrors the rect vertically within a cell of the given height. */
internal fun WristbandPageRect.flippedIn(cellHeightMillimeters: Float): WristbandPageRect =
    copy(yMillimeters = cellHeightMillimeters - yMillimeters - heightMillimeters)
