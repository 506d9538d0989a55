package com.syvivio.presentation.features.library

import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit

/** The few things a grid card needs from any item - a route, formation or combo can each produce this. */
data class LibraryGridItem(val id: String, val name: String, val teamUnit: TeamUnit, val state: State)
