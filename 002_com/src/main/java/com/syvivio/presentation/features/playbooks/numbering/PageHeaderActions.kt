package com.syvivio.presentation.features.playbooks.numbering

/** The per-page actions hosted by the page header. */
internal data class PageHeaderActions(
    val onRename: (pageId: String) -> Unit,
    val onMove: (pageId: String, targetIndex: Int) -> Unit,
    val onDelete: (pageId: String) -> Unit,
    val onAddPlays: (pageId: String) -> Unit,
)
