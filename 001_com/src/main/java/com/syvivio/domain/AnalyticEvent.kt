/*
 * Holds one analytics event as an immutable data class: six required fields identify the
 * installation, event, timestamp and app, and every other field is optional and defaults to null.
 */
package com.syvivio.domain

data class AnalyticEvent(
    val installationUUID: String,
    val type: String,
    val eventName: String,
    val timestamp: Long,
    val appVersion: String,
    val appId: String,
    val message: String? = null,
    val eventProperties: List<Pair<String, String>>? = null,
    val userId: String? = null,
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
