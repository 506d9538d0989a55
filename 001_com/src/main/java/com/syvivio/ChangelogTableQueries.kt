/*
 * Reads, inserts and clears rows of ChangelogTable through a SQLDelight driver, with suspending
 * writes. getAll builds a Query that maps each cursor row through a caller mapper, or into
 * ChangelogTable by default, ordered by sort_order. insert and deleteAll run their statement,
 * await the driver result, then notify listeners on the ChangelogTable key so live getAll queries
 * re-run.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver
import migrations.ChangelogTable

public class ChangelogTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  public fun <T : Any> getAll(mapper: (
    sort_order: Long,
    version: String,
    date: String,
    highlights: String,
  ) -> T): Query<T> = Query(1565492005, arrayOf("ChangelogTable"), driver, "ChangelogTable.sq",
      "getAll",
      "SELECT ChangelogTable.sort_order, ChangelogTable.version, ChangelogTable.date, ChangelogTable.highlights FROM ChangelogTable ORDER BY sort_order ASC") {
      // Columns are read by position in SELECT order; each non-null assertion throws if that
      // column comes back null.
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun getAll(): Query<ChangelogTable> = getAll { sort_order, version, date, highlights ->
    ChangelogTable(
      sort_order,
      version,
      date,
      highlights
    )
  }

  public suspend fun insert(
    sort_order: Long?,
    version: String,
    date: String,
    highlights: String,
  ): Long {
    // INSERT OR REPLACE makes a row that clashes with a uniqueness constraint replace the stored
    // one instead of failing.
    val result = driver.execute(1631066995,
        """
        |INSERT OR REPLACE INTO ChangelogTable(sort_order, version, date, highlights)
        |VALUES(?,?,?,?)
        """.trimMargin(), 4)
    {
          bindLong(0, sort_order)
          bindString(1, version)
          bindString(2, date)
          bindString(3, highlights)
    }.await()
    notifyQueries(1631066995, { emit -> emit("ChangelogTable") })
return result
  }

  public suspend fun deleteAll(): Long {
    val result = driver.execute(-2117317380, """DELETE FROM ChangelogTable""", 0).await()
    notifyQueries(-2117317380, { emit -> emit("ChangelogTable") })
return result
  }
}
