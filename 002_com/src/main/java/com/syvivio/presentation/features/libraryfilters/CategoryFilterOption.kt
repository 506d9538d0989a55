/*
 * Pairs a category with the mode it is filtered by.
 */
package com.syvivio.presentation.features.libraryfilters

import com.syvivio.domain.Category

data class CategoryFilterOption(
    val category: Category,
    val mode: CategoryFilterMode,
)
