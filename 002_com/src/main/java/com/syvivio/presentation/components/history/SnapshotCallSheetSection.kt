package com.syvivio.presentation.components.history

/**
 * One section in a restored call sheet's preview: the section's name plus
 * its plays.
 */
data class SnapshotCallSheetSection(
    val name: String,
    val plays: List<SnapshotPlayEntry>,
)
