/*
 * Serializable request body with a suggestion's title, text and optional diagnostics.
 */
package com.syvivio.datasource.remote.analytics

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionDto(
    val title: String,
    val body: String,
    val diagnostics: String? = null,
)
