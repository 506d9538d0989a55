/*
 * Stores analytic events in the local SQLDelight database, and reads or deletes them by a
 * timestamp argument. Each call switches to the injected dispatcher, so callers may use it from
 * any coroutine context. Saving spreads an entity's fields into the insert query, and reading
 * turns each generated table row back into an entity through the extension at the end.
 */
package com.syvivio.datasource.local.analytics

import app.cash.sqldelight.async.coroutines.awaitAsList

import com.syvivio.Database

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import migrations.AnalyticDataTable

class AnalyticDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    private val queries = db.analyticTableQueries

    /**
     * Waits for the query to finish on the database dispatcher, then maps each row; if no rows
     * match, the result is an empty list.
     */
    suspend fun getEvents(timestamp: Long) = withContext(dbDispatcher) {
        queries.getAll(timestamp).awaitAsList().map { it.toEntity() }
    }

    suspend fun saveEvent(event: AnalyticEventEntity) {
        withContext(dbDispatcher) {
            // Arguments are positional, so their order must match the insert statement's
            // parameters; swapping two fields of the same type would still compile but write to
            // the wrong columns.
            queries.insert(
                event.installationUUID,
                event.type,
                event.eventName,
                event.message,
                event.eventProperties,
                event.timestamp,
                event.userId,
                event.footballType,
                event.deviceOs,
                event.deviceOsVersion,
                event.deviceBrand,
                event.deviceModel,
                event.screenSize,
                event.appVersion,
                event.appId,
                event.language,
                event.country,
                event.location,
                event.ipAddress,
                event.city,
                event.extras,
                event.connectionType
            )
        }
    }

    suspend fun deleteEvents(timestamp: Long) {
        withContext(dbDispatcher) {
            queries.deleteAll(timestamp)
        }
    }
}

/**
 * Maps each column by name, so this does not depend on column order.
 */
fun AnalyticDataTable.toEntity() = AnalyticEventEntity(
    installationUUID = installation_uuid,
    type = type,
    eventName = event_name,
    timestamp = timestamp,
    appVersion = app_version,
    appId = app_id,
    message = message,
    eventProperties = event_properties,
    userId = user_id,
    footballType = football_type,
    deviceOs = device_os,
    deviceOsVersion = device_os_version,
    deviceBrand = device_brand,
    deviceModel = device_model,
    screenSize = screen_size,
    language = language,
    country = country,
    location = location,
    ipAddress = ip_address,
    city = city,
    extras = extras,
    connectionType = connection_type
)
