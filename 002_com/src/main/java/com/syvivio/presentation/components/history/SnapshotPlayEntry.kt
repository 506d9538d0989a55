package com.syvivio.presentation.components.history

/**
 * A play in a version's snapshot, its [MembershipChange], and whether it has
 * been deleted since.
 */
data class SnapshotPlayEntry(
    val playId: String,
    val name: String,
    val isDeleted: Boolean,
    val change: MembershipChange = MembershipChange.Unchanged,
)
