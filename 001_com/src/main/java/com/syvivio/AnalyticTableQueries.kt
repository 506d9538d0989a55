/*
 * Stores and reads analytics event rows in the AnalyticDataTable SQLite table through a SQLDelight
 * driver. insert writes one row, deleteAll removes rows at or below a timestamp cutoff, and getAll
 * returns a Query that selects rows with that same cutoff. After each write completes,
 * notifyQueries emits the table name, and GetAllQuery listens on that name, so live getAll queries
 * re-run. The typed getAll maps cursor columns by position, so the SELECT column order and the
 * mapper's argument order must stay aligned.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

import migrations.AnalyticDataTable

class AnalyticTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read by index 0 to 21 in SELECT order. The !! on type, event_name, timestamp,
   * app_version, app_id and installation_uuid means a NULL in any of those columns throws a
   * NullPointerException while mapping the row.
   */
  public fun <T : Any> getAll(timestamp: Long, mapper: (
    type: String,
    event_name: String,
    message: String?,
    event_properties: String?,
    timestamp: Long,
    user_id: String?,
    football_type: String?,
    device_os: String?,
    device_os_version: String?,
    device_brand: String?,
    device_model: String?,
    screen_size: String?,
    app_version: String,
    app_id: String,
    language: String?,
    country: String?,
    location: String?,
    ip_address: String?,
    city: String?,
    extras: String?,
    connection_type: String?,
    installation_uuid: String,
  ) -> T): Query<T> = GetAllQuery(timestamp) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)!!
    )
  }

  /**
   * Overload that builds AnalyticDataTable directly. The lambda names the row's column timestamp_
   * so it does not shadow the cutoff parameter.
   */
  public fun getAll(timestamp: Long): Query<AnalyticDataTable> = getAll(timestamp) { type, event_name, message, event_properties, timestamp_, user_id, football_type, device_os, device_os_version, device_brand, device_model, screen_size, app_version, app_id, language, country, location, ip_address, city, extras, connection_type, installation_uuid ->
    AnalyticDataTable(
      type,
      event_name,
      message,
      event_properties,
      timestamp_,
      user_id,
      football_type,
      device_os,
      device_os_version,
      device_brand,
      device_model,
      screen_size,
      app_version,
      app_id,
      language,
      country,
      location,
      ip_address,
      city,
      extras,
      connection_type,
      installation_uuid
    )
  }

  suspend public fun insert(
    installation_uuid: String?,
    type: String?,
    event_name: String?,
    message: String?,
    event_properties: String?,
    timestamp: Long,
    user_id: String?,
    football_type: String?,
    device_os: String?,
    device_os_version: String?,
    device_brand: String?,
    device_model: String?,
    screen_size: String?,
    app_version: String?,
    app_id: String?,
    language: String?,
    country: String?,
    location: String?,
    ip_address: String?,
    city: String?,
    extras: String?,
    connection_type: String?,
  ): Long {
    // If the new row conflicts with a uniqueness constraint on the table, INSERT OR REPLACE
    // replaces the existing row instead of failing. The result is the driver's count of affected
    // rows.
    val result = driver.execute(-382569930, """
        |INSERT OR REPLACE INTO AnalyticDataTable(installation_uuid, type, event_name, message, event_properties, timestamp, user_id, football_type, device_os, device_os_version, device_brand, device_model, screen_size, app_version, app_id, language, country, location, ip_address, city, extras, connection_type)
        |VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 22) {
          // Bind indexes follow the INSERT column list, which starts with installation_uuid. The
          // SELECT ends with that column, so the two orders differ and must be edited separately.
          bindString(0, installation_uuid)
          bindString(1, type)
          bindString(2, event_name)
          bindString(3, message)
          bindString(4, event_properties)
          bindLong(5, timestamp)
          bindString(6, user_id)
          bindString(7, football_type)
          bindString(8, device_os)
          bindString(9, device_os_version)
          bindString(10, device_brand)
          bindString(11, device_model)
          bindString(12, screen_size)
          bindString(13, app_version)
          bindString(14, app_id)
          bindString(15, language)
          bindString(16, country)
          bindString(17, location)
          bindString(18, ip_address)
          bindString(19, city)
          bindString(20, extras)
          bindString(21, connection_type)
        }.await()

    // The notification runs only after await, so listeners re-query after the write is complete.
    // It reuses the statement's identifier and emits the same table name that GetAllQuery listens
    // on.
    notifyQueries(-382569930) { emit ->
      emit("AnalyticDataTable")
    }
    return result
  }

  suspend public fun deleteAll(timestamp: Long): Long {
    // The cutoff is inclusive. With a cutoff of 1000, rows stamped 999 and 1000 are deleted and a
    // row stamped 1001 is kept. This matches getAll's condition.
    val result = driver.execute(1728240473, """DELETE FROM AnalyticDataTable WHERE timestamp <= ?""",
            1) {
      bindLong(0, timestamp)
    }.await()

    notifyQueries(1728240473) { emit ->
      emit("AnalyticDataTable")
    }
    return result
  }

  /**
   * Each instance keeps its cutoff for its whole life. Listeners are keyed by the literal table
   * name, which must match the name emitted by insert and deleteAll.
   */
  private inner class GetAllQuery<out T : Any>(
    public val timestamp: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AnalyticDataTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AnalyticDataTable", listener = listener)
    }

    /**
     * The timestamp is bound again on every execution, so a re-run triggered by a notification
     * uses the same cutoff and picks up rows inserted since then.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-448144920,
        """
    |SELECT AnalyticDataTable.type, AnalyticDataTable.event_name, AnalyticDataTable.message, AnalyticDataTable.event_properties, AnalyticDataTable.timestamp, AnalyticDataTable.user_id, AnalyticDataTable.football_type, AnalyticDataTable.device_os, AnalyticDataTable.device_os_version, AnalyticDataTable.device_brand, AnalyticDataTable.device_model, AnalyticDataTable.screen_size, AnalyticDataTable.app_version, AnalyticDataTable.app_id, AnalyticDataTable.language, AnalyticDataTable.country, AnalyticDataTable.location, AnalyticDataTable.ip_address, AnalyticDataTable.city, AnalyticDataTable.extras, AnalyticDataTable.connection_type, AnalyticDataTable.installation_uuid FROM AnalyticDataTable WHERE timestamp <= ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, timestamp)
    }

    override fun toString(): String = "AnalyticTable.sq:getAll"
  }
}
