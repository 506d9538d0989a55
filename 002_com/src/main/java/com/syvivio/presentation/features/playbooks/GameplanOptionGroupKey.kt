package com.syvivio.presentation.features.playbooks

/** The gameplan option groups, each with its display title. */
enum class GameplanOptionGroupKey(val title: String) {
    /**
     * Declaration order is the order groups are listed; the title is display text, not an
     * identifier.
     */
    Sheet("Sheet"),
    HeaderFooter("Header & footer"),
    PlayCell("Play cell"),
    PlayCodes("Play codes"),
    FineTuning("Fine tuning"),
    SectionDefaults("Section defaults"),
    Sections("Sections"),
}
