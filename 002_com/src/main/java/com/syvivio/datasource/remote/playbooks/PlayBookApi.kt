package com.syvivio.datasource.remote.playbooks

import io.ktor.client.statement.HttpResponse

/**
 * True when the response carries an `X-SyviVio-Merged` header whose trimmed
 * value is `true` (case-insensitive).
 */
internal fun HttpResponse.isMerged(): Boolean =
    headers["X-SyviVio-Merged"]?.trim()?.equals("true", ignoreCase = true) == true

/** The strong HTTP `ETag` value for a playbook [version] — `"3"` (quoted). */
internal fun versionTag(version: Int): String = "\"$version\""

/**
 * Parses a server `ETag` header back into the playbook version, or `null` when
 * absent, unparseable or not positive. Tolerant of a weak `W/` prefix and the
 * surrounding quotes.
 */
internal fun versionOfTag(tag: String?): Int? =
    tag?.removePrefix("W/")?.removeSurrounding("\"")?.toIntOrNull()?.takeIf { it > 0 }
