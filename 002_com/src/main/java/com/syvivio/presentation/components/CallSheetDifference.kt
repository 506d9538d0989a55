package com.syvivio.presentation.components

/**
 * One setting on which the two call sheets disagree, with both values as text.
 */
data class CallSheetDifference(
    val label: String,
    /** The value in the other version. */
    val theirs: String,
    /** The value in the user's version. */
    val mine: String,
)
