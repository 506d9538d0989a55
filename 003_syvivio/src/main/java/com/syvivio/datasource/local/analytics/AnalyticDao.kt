/*
 * Reads, stores and deletes analytic event rows through the generated analyticTableQueries, with
 * every call moved onto dbDispatcher. Saving copies each field of an AnalyticEventEntity into the
 * insert, and reading maps rows back with toEntity. Both reading and deleting are filtered by a
 * timestamp argument.
 */
package com.syvivio.datasource.local.analytics

import app.cash.sqldelight.async.coroutines.awaitAsList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AnalyticDao(
  db: Database,
  private val dbDispatcher: CoroutineDispatcher,
) {

  private val queries = db.analyticTableQueries

  /**
   * All matching rows are collected before mapping, so the whole result is held in memory at once.
   */
  suspend fun getEvents(timestamp: Long): List<AnalyticEventEntity> = withContext(dbDispatcher) {
    queries.getAll(timestamp).awaitAsList().map { it.toEntity() }
  }

  suspend fun saveEvent(event: AnalyticEventEntity) {
    withContext(dbDispatcher) {
      // Named arguments bind each entity field to its column by name, so changing the order of the
      // query's parameters cannot silently swap values.
      queries.insert(
        installationUUID = event.installationUUID,
        type = event.type,
        eventName = event.eventName,
        message = event.message,
        eventProperties = event.eventProperties,
        timestamp = event.timestamp,
        userId = event.userId,
        footballType = event.footballType,
        deviceOs = event.deviceOs,
        deviceOsVersion = event.deviceOsVersion,
        deviceBrand = event.deviceBrand,
        deviceModel = event.deviceModel,
        screenSize = event.screenSize,
        appVersion = event.appVersion,
        appId = event.appId,
        language = event.language,
        country = event.country,
        location = event.location,
        ipAddress = event.ipAddress,
        city = event.city,
        extras = event.extras,
        connectionType = event.connectionType,
      )
    }
  }

  suspend fun deleteEvents(timestamp: Long) {
    withContext(dbDispatcher) {
      queries.deleteAll(timestamp)
    }
  }

}
