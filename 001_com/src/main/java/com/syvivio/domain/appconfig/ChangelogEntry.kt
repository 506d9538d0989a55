/*
 * Holds one changelog entry: a version, its date text and highlight lines.
 */
package com.syvivio.domain.appconfig

data class ChangelogEntry(
    val version: String,
    val date: String,
    val highlights: List<String>,
)
