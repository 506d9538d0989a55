/*
 * Keys for the groups of gameplan options, each carrying the title text for its group.
 */
package com.syvivio.presentation.features.playbooks

enum class GameplanOptionGroupKey(val title: String) {
    Sheet(title = "Sheet"),
    HeaderFooter(title = "Header & footer"),
    PlayCell(title = "Play cell"),
    FineTuning(title = "Fine tuning"),
    SectionDefaults(title = "Section defaults"),
    Sections(title = "Sections"),
}
