/*
 * Tutorial list plus a loading flag that starts true before any load.
 */
package com.syvivio.presentation.features.tutorials

import com.syvivio.domain.appconfig.Tutorial

data class TutorialsUiState(
    val tutorials: List<Tutorial> = emptyList(),
    val isLoading: Boolean = true,
)
