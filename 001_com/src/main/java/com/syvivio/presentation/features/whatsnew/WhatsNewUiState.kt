/*
 * Holds the What's New changelog, starting empty and marked as loading.
 */
package com.syvivio.presentation.features.whatsnew

import com.syvivio.domain.appconfig.ChangelogEntry

data class WhatsNewUiState(
    val changelog: List<ChangelogEntry> = emptyList(),
    val isLoading: Boolean = true
)
