package com.syvivio.presentation.components.history

/**
 * A display-ready snapshot of a playbook as it was in one version — play list and call-sheet
 * structure. The `name` is the snapshot's own, not the live one.
 */
data class PlayBookSnapshotModel(
    val name: String,
    val plays: List<SnapshotPlayEntry>,
    val callSheetSections: List<SnapshotCallSheetSection>,
)
