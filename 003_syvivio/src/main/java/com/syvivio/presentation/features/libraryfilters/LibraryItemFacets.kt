package com.syvivio.presentation.features.libraryfilters

/**
 * Archive and visibility flags of a library item, as used by the library filters.
 */
data class LibraryItemFacets(
    val isArchived: Boolean,
    val isVisible: Boolean,
    val isHidden: Boolean,
)
