package com.syvivio.datasource.local.playbook

/**
 * A play book's gameplan that still has to be uploaded, together with the
 * version it was based on.
 */
data class PendingGameplanRow(
    val playBookId: String,
    val gameplan: String,
    val baseVersion: Int?,
)
