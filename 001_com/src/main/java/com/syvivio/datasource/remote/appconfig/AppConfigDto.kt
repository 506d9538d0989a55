/*
 * Serializable app config payload; a missing tutorials or changelog field decodes as an empty
 * list.
 */
package com.syvivio.datasource.remote.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigDto(
    val tutorials: List<TutorialDto> = emptyList(),
    val changelog: List<ChangelogEntryDto> = emptyList()
)
