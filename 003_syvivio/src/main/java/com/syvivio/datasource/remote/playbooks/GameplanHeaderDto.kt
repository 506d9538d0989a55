/*
 * Serialized gameplan header: text fields default to null when absent, and include_page_number
 * defaults to false.
 */
package com.syvivio.datasource.remote.playbooks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GameplanHeaderDto(
    val title: String? = null,
    val subtitle: String? = null,
    val version: String? = null,
    @SerialName("include_page_number") val includePageNumber: Boolean = false,
    val note: String? = null
)
