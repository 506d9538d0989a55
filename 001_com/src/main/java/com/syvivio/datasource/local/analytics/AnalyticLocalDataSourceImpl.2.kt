package com.syvivio.datasource.local.analytics

import com.syvivio.domain.AnalyticEvent

/**
 * Flattens eventProperties to "key,value" pairs joined by ";", so [("a","1"),("b","2")] is stored
 * as "a,1;b,2". A null list stays null.
 */
fun AnalyticEvent.toEntity() = AnalyticEventEntity(
    installationUUID = this.installationUUID,
    type = this.type,
    eventName = this.eventName,
    timestamp = this.timestamp,
    appVersion = this.appVersion,
    appId = this.appId,
    message = this.message,
    eventProperties = this.eventProperties?.joinToString(";") { "${it.first},${it.second}" },
    userId = this.userId,
    deviceOs = this.deviceOs,
    deviceOsVersion = this.deviceOsVersion,
    deviceBrand = this.deviceBrand,
    deviceModel = this.deviceModel,
    screenSize = this.screenSize,
    language = this.language,
    country = this.country,
    location = this.location,
    ipAddress = this.ipAddress,
    city = this.city,
    extras = this.extras,
    connectionType = this.connectionType
)

/**
 * Reverses toEntity, so the separators used there must match the split here.
 */
fun AnalyticEventEntity.toBo() = AnalyticEvent(
    installationUUID = this.installationUUID,
    type = this.type,
    eventName = this.eventName,
    timestamp = this.timestamp,
    appVersion = this.appVersion,
    appId = this.appId,
    message = this.message,
    eventProperties = this.eventProperties?.split(";")?.map {
        // Each entry is split on every comma, so only the first two pieces are kept: "a,1,2" reads
        // back as ("a","1"). An entry with no comma throws IndexOutOfBoundsException.
        val splitIndex = it.split(",")
        Pair(splitIndex[0], splitIndex[1])
    },
    userId = this.userId,
    deviceOs = this.deviceOs,
    deviceOsVersion = this.deviceOsVersion,
    deviceBrand = this.deviceBrand,
    deviceModel = this.deviceModel,
    screenSize = this.screenSize,
    language = this.language,
    country = this.country,
    location = this.location,
    ipAddress = this.ipAddress,
    city = this.city,
    extras = this.extras,
    connectionType = this.connectionType
)
