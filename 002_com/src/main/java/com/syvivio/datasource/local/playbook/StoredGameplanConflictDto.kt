package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.remote.playbooks.GameplanDto
import kotlinx.serialization.Serializable

/**
 * Vue locale d'un conflit de gameplan : [serverGameplan] = état courant
 * sur le serveur, [action]/[clashes] = détail du conflit.
 */
@Serializable
internal data class StoredGameplanConflictDto(
    val currentVersion: Int,
    val serverGameplan: GameplanDto? = null,
    val updatedBy: String? = null,
    val updatedByName: String? = null,
    val updatedAt: String? = null,
    val action: String? = null,
    val clashes: List<String> = emptyList(),
)
