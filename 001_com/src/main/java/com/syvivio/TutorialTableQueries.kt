/*
 * Reads, upserts and clears TutorialTable rows through an SqlDriver, with suspending writes.
 * getAll is registered under the TutorialTable name, and each write emits that name afterwards so
 * listeners on getAll can re-query. SELECT column order must match the mapper, and bind indices
 * must match the placeholders.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver

import migrations.TutorialTable

public class TutorialTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor columns 0 to 3 follow the SELECT list, and each !! throws if that column is null.
   */
  public fun <T : Any> getAll(mapper: (
    sort_order: Long,
    title: String,
    summary: String,
    steps: String,
  ) -> T): Query<T> = Query(298092791, arrayOf("TutorialTable"), driver, "TutorialTable.sq",
      "getAll",
      "SELECT TutorialTable.sort_order, TutorialTable.title, TutorialTable.summary, TutorialTable.steps FROM TutorialTable ORDER BY sort_order ASC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun getAll(): Query<TutorialTable> = getAll { sort_order, title, summary, steps ->
    TutorialTable(
      sort_order,
      title,
      summary,
      steps
    )
  }

  public suspend fun insert(
    sort_order: Long?,
    title: String?,
    summary: String?,
    steps: String?,
  ): Long {
    // With OR REPLACE, an insert whose key conflicts with an existing row overwrites that row.
    val result = driver.execute(363667781, """
        |INSERT OR REPLACE INTO TutorialTable(sort_order, title, summary, steps)
        |VALUES(?,?,?,?)
        """.trimMargin(), 4) {
          bindLong(0, sort_order)
          bindString(1, title)
          bindString(2, summary)
          bindString(3, steps)
        }.await()
    // Notification comes after await, so listeners re-query only once the write has finished.
    notifyQueries(363667781) { emit ->
      emit("TutorialTable")
    }
    return result
  }

  public suspend fun deleteAll(): Long {
    // With no WHERE clause, every row is removed.
    val result = driver.execute(2145164778, """DELETE FROM TutorialTable""", 0).await()
    notifyQueries(2145164778) { emit ->
      emit("TutorialTable")
    }
    return result
  }
}
