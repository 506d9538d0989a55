/*
 * Holds one analytics event in the flat form the local store keeps, with the event's property
 * pairs packed into the single eventProperties string.
 */
package com.syvivio.datasource.local.analytics

/**
 * Only the first six fields are required; every other field defaults to null, so an event without
 * device or location details still maps to a row.
 */
data class AnalyticEventEntity(
    val installationUUID: String,
    val type: String,
    val eventName: String,
    val timestamp: Long,
    val appVersion: String,
    val appId: String,
    val message: String? = null,
    val eventProperties: String? = null,
    val userId: String? = null,
    val footballType: String? = null,
    val deviceOs: String? = null,
    val deviceOsVersion: String? = null,
    val deviceBrand: String? = null,
    val deviceModel: String? = null,
    val screenSize: String? = null,
    val language: String? = null,
    val country: String? = null,
    val location: String? = null,
    val ipAddress: String? = null,
    val city: String? = null,
    val extras: String? = null,
    val connectionType: String? = null
)
