package com.syvivio.datasource.remote.playbooks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One named tab of a numbering map. */
@Serializable
data class NumberingPageDto(
    val id: String = "",
    val name: String = "",
    /** Tab colour; null when unset. */
    val color: String? = null,
    @SerialName("play_ids") val playIds: List<String>,
)
