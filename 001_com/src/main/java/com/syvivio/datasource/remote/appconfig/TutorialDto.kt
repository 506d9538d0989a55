/*
 * Serializable tutorial with title and summary text; steps become an empty list when missing from
 * input.
 */
package com.syvivio.datasource.remote.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class TutorialDto(
    val title: String,
    val summary: String,
    val steps: List<String> = emptyList(),
)
