/*
 * Serializable changelog entry holding version and date text; highlights become an empty list when
 * missing from input.
 */
package com.syvivio.datasource.remote.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class ChangelogEntryDto(
    val version: String,
    val date: String,
    val highlights: List<String> = emptyList(),
)
