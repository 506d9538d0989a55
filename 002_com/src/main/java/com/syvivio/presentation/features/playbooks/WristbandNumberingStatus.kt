package com.syvivio.presentation.features.playbooks

/**
 * Wristband-numbering state: the optional [summary], and [exportRefusal], the reason export is
 * refused, or null when it may proceed.
 */
data class WristbandNumberingStatus(
    val summary: WristbandNumberingSummary? = null,
    val exportRefusal: String? = null,
)
