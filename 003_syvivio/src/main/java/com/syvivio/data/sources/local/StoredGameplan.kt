/*
 * Pairs a Gameplan with its playbook id and a stored String field.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.gameplan.Gameplan

data class StoredGameplan(
    val playBookId: String,
    val gameplan: Gameplan,
    val stored: String,
)
