package com.syvivio.datasource.remote.base

import com.syvivio.domain.base.OverwriteClaim
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header

internal const val OVERWRITES_HEADER = "X-SyviVio-Overwrites"

/**
 * Appends `X-SyviVio-Overwrites` when a claim is given and its entity is among
 * the saved ones. A single saved entity sends only the version, several send
 * `entityId:version`. Without a claim the header is left off.
 */
internal fun HttpRequestBuilder.applyOverwriteClaim(
    claim: OverwriteClaim?,
    savedEntityIds: List<String>,
) {
    // The header is sent only when the claimed entity is part of this save.
    claim ?: return
    if (claim.entityId !in savedEntityIds) return
    // Example: one saved entity with version 7 sends "7"; entities "a" and "b", claim on "a"
    // version 7, sends "a:7".
    header(
        OVERWRITES_HEADER,
        if (savedEntityIds.size == 1) claim.version.toString() else "${claim.entityId}:${claim.version}",
    )
}
