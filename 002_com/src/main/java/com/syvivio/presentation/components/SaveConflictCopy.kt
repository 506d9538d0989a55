package com.syvivio.presentation.components

/**
 * Text shown by the save-conflict dialog: description lines, optional footer and batch notice, the two
 * button labels, and an optional clashes phrase.
 */
data class SaveConflictCopy(
    val descriptions: List<String>,
    val footer: String?,
    val batchNotice: String?,
    val loadTheirsLabel: String,
    val keepMineLabel: String,
    /** Whether the keep-mine button is shown as the primary action. */
    val keepMinePrimary: Boolean = false,
    val clashes: String? = null,
)
