/*
 * Holds one analytics event as a kotlinx.serialization record, writing each property under the
 * snake_case key given by @SerialName.
 */
package com.syvivio.datasource.remote.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only installationUUID, type, eventName and timestamp are non-null. No field has a default, so
 * decoding also expects every nullable key unless the Json format allows missing values.
 * eventProperties and extras are plain strings, so any structured content must already be encoded
 * as text.
 */
@Serializable
data class AnalyticEventDto(
    @SerialName("installation_uuid") val installationUUID: String,
    val type: String,
    @SerialName("event_name") val eventName: String,
    val message: String?,
    @SerialName("event_properties") val eventProperties: String?,
    val timestamp: Long,
    @SerialName("user_id") val userId: String?,
    @SerialName("device_os") val deviceOs: String?,
    @SerialName("device_os_version") val deviceOsVersion: String?,
    @SerialName("device_brand") val deviceBrand: String?,
    @SerialName("device_model") val deviceModel: String?,
    @SerialName("screen_size") val screenSize: String?,
    @SerialName("app_version") val appVersion: String?,
    @SerialName("app_id") val appId: String?,
    val language: String?,
    val country: String?,
    val location: String?,
    @SerialName("ip_address") val ipAddress: String?,
    val city: String?,
    val extras: String?,
    @SerialName("connection_type") val connectionType: String?
)
