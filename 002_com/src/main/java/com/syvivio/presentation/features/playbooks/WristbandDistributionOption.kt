package com.syvivio.presentation.features.playbooks

/** Ways of distributing wristband numbers, each with its display label. */
enum class WristbandDistributionOption(val label: String) {
    /**
     * Declaration order is the order of entries, which lists built from this enum follow.
     */
    NUMBERING_PAGES("Numbering pages"),
    AUTOMATIC("Automatic"),
    MANUAL("Manual"),
}
