/*
 * Saves analytics events through the DAO and decides when they may be sent. The extension
 * functions at the end convert events to rows on save and back on read. Send timing lives in
 * Settings under one key: shouldSendEvents compares it with the clock, and setNextSendEvents moves
 * it one minute ahead.
 */
package com.syvivio.datasource.local.analytics

import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.domain.AnalyticEvent
import com.russhwolf.settings.Settings
import kotlinx.datetime.Clock

class AnalyticLocalDataSourceImpl(
    private val dao: AnalyticDao,
    private val storage: Settings
) : AnalyticLocalDataSource {

    override suspend fun getEvents(timestamp: Long): List<AnalyticEvent> {
        return dao.getEvents(timestamp).map { it.toBo() }
    }

    override suspend fun saveEvent(event: AnalyticEvent) {
        dao.saveEvent(event.toEntity())
    }

    override suspend fun deleteEvents(timestamp: Long) {
        dao.deleteEvents(timestamp)
    }

    override suspend fun shouldSendEvents(): Boolean {
        // With nothing stored the default of -1 applies, so the first check on a fresh install
        // returns true.
        val nextSendLogsTimestamp = storage.getLong("nextSendLogsTimestamp", -1L)
        val now = Clock.System.now().toEpochMilliseconds()
        return (now >= nextSendLogsTimestamp)
    }

    override suspend fun setNextSendEvents() {
        val now = Clock.System.now().toEpochMilliseconds()
        val minutes = 1
        // One minute gives 60,000 ms.
        val intervalMillis = minutes * 60 * 1000
        val nextLogsMonitoringTimestamp = now + intervalMillis
        storage.putLong("nextSendLogsTimestamp", nextLogsMonitoringTimestamp)
    }
}

/**
 * Each pair is written as "key,value" and the pairs are joined by ";", so [(a,1),(b,2)] becomes
 * "a,1;b,2". A null list stays null and an empty list becomes "".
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
 * Reverses toEntity: "a,1;b,2" gives [(a,1),(b,2)]. Empty pieces are dropped, so "" gives an empty
 * list.
 */
fun AnalyticEventEntity.toBo() = AnalyticEvent(
    installationUUID = this.installationUUID,
    type = this.type,
    eventName = this.eventName,
    timestamp = this.timestamp,
    appVersion = this.appVersion,
    appId = this.appId,
    message = this.message,
    eventProperties = this.eventProperties?.split(";")?.filter { it.isNotEmpty() }?.map {
        // A piece without a comma makes splitIndex[1] throw. With a second comma, everything after
        // it is dropped.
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
