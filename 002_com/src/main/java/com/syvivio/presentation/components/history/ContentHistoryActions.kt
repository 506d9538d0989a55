/*
 * Groups the callbacks for a content history view: closing, retrying, paging, picking a version,
 * previewing, and a request, cancel and confirm restore flow, each defaulting to a no-op.
 */
package com.syvivio.presentation.components.history

import com.syvivio.domain.history.ContentVersionSummary

data class ContentHistoryActions(
    val onClose: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onLoadMore: () -> Unit = {},
    val onSelectVersion: (ContentVersionSummary) -> Unit = {},
    val onBackToList: () -> Unit = {},
    val onRetryPreview: () -> Unit = {},
    val onRequestRestore: () -> Unit = {},
    val onCancelRestore: () -> Unit = {},
    val onConfirmRestore: () -> Unit = {},
)
