/*
 * Carries one user's response to a schedule event, decoded from JSON whose snake_case keys map
 * onto these properties.
 */
package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is absent.
 */
@Serializable
data class ScheduleEventResponseDto(
  val id: Int,
  @SerialName("event_id") val eventId: Int,
  @SerialName("user_id") val userId: String,
  @SerialName("user_name") val userName: String,
  val response: String,
  @SerialName("updated_at") val updatedAt: String
)
