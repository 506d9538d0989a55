/*
 * Lists the three modes a category filter can take: none, include or exclude.
 */
package com.syvivio.presentation.features.libraryfilters

enum class CategoryFilterMode {
    NONE,
    INCLUDE,
    EXCLUDE,
}
