package com.syvivio.presentation.features.libraryfilters

/**
 * Counts displayed alongside each filter's name.
 */
data class LibraryFilterCounts(
    // Archive filter counts.
    val activeOnly: Int = 0,
    val anyArchive: Int = 0,
    val archivedOnly: Int = 0,
    // Visibility filter counts.
    val visibleOnly: Int = 0,
    val anyVisibility: Int = 0,
    val hiddenOnly: Int = 0,
)
