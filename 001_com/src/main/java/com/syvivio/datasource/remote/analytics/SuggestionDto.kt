/*
 * Serializable request body holding a suggestion's title and body text.
 */
package com.syvivio.datasource.remote.analytics

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionDto(
    val title: String,
    val body: String
)
