package com.syvivio.data.sources.local

import com.syvivio.domain.gameplan.Gameplan

/**
 * A locally stored gameplan of a playbook plus the server version it is based on.
 */
data class StoredGameplan(
    val playBookId: String,
    val gameplan: Gameplan,
    val stored: String,
    val baseVersion: Int? = null,
)
