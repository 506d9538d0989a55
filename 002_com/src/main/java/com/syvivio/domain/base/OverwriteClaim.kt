package com.syvivio.domain.base

/**
 * One entity overwritten via a forced overwrite, together with the server version the
 * overwrite asserted.
 */
data class OverwriteClaim(
    /** The conflicting entity's id. */
    val entityId: String,
    /** The server version the overwrite asserted as its optimistic-concurrency base. */
    val version: Int,
)
