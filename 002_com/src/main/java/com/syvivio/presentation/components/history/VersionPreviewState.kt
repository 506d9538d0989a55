package com.syvivio.presentation.components.history

import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.domain.history.ContentVersionSummary

/**
 * UI state for one open version preview.
 *
 * @property summary the version being previewed.
 * @property detail the resolved preview, once loaded.
 * @property isLoading true while [detail] is still being fetched.
 * @property error a user-facing message when the fetch failed; null otherwise.
 * @property isConfirmingRestore true while the restore confirmation is shown.
 * @property isRestoring true while the restore is in flight.
 * @property restoreError a user-facing message when the restore failed.
 */
data class VersionPreviewState(
    val summary: ContentVersionSummary,
    val detail: ContentVersionDetail? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val isConfirmingRestore: Boolean = false,
    val isRestoring: Boolean = false,
    val restoreError: String? = null,
)
