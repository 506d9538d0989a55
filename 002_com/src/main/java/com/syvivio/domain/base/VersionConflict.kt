package com.syvivio.domain.base

import com.syvivio.domain.VersionedContent

/**
 * One entity whose version on the server no longer matches the version the
 * caller held.
 *
 * `current` is the server's copy of the entity; its version can be applied to
 * local content via [withVersion].
 */
data class VersionConflict(
    val entityType: String,
    val id: String,
    /** The server's current version for this entity. */
    val currentVersion: Int,
    val updatedBy: String?,
    val updatedAt: String?,
    val current: VersionedContent,
    val updatedByName: String? = null,
    val action: String? = null,
    val restoredFromVersion: Int? = null,
    val clashes: List<String> = emptyList(),
) {
    /** True when the conflicting change was a delete ([action] is [DELETE_ACTION]). */
    val isDeletion: Boolean get() = action == DELETE_ACTION

    companion object {
        /**
         * Compared exactly with action, so only this uppercase value marks a deletion; a null or
         * differently cased action means the entity still exists.
         */
        const val DELETE_ACTION = "DELETE"
    }
}
