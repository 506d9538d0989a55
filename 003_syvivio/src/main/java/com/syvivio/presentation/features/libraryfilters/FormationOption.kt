package com.syvivio.presentation.features.libraryfilters

import com.syvivio.domain.Formation

/**
 * A selectable formation with its human label and the number of plays inside it.
 */
data class FormationOption(
    val formation: Formation,
    val label: String,
    val playCount: Int,
)
