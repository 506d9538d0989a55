/*
 * Reads and writes rows of the PublicationEntity table through a SqlDriver, mapping each row into
 * a PublicationEntity or a caller-chosen type. The getAll overloads return Query objects that run
 * their SELECT when executed. Each suspending write awaits the driver's result and then notifies
 * listeners of the PublicationEntity table, so live getAll queries re-run.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.SqlDriver
import migrations.PublicationEntity

public class PublicationEntityQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Delegates to the mapper overload, passing the eight columns to the PublicationEntity
   * constructor in SELECT order.
   */
  public fun getAll(): Query<PublicationEntity> = getAll { id, title, sub_title, author, body,
      image_url, date, likes ->
    PublicationEntity(
      id,
      title,
      sub_title,
      author,
      body,
      image_url,
      date,
      likes
    )
  }

  public fun <T : Any> getAll(mapper: (
    id: Long,
    title: String,
    sub_title: String,
    author: String,
    body: String,
    image_url: String,
    date: String,
    likes: Long,
  ) -> T): Query<T> = Query(-748360362, arrayOf("PublicationEntity"), driver,
      "PublicationEntity.sq", "getAll",
      "SELECT PublicationEntity.id, PublicationEntity.title, PublicationEntity.sub_title, PublicationEntity.author, PublicationEntity.body, PublicationEntity.image_url, PublicationEntity.date, PublicationEntity.likes FROM PublicationEntity") {
      // Cursor indexes 0 to 7 follow the SELECT column order, and each !! throws if that column is
      // NULL.
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!
    )
  }

  public suspend fun insert(
    id: Long?,
    title: String,
    sub_title: String,
    author: String,
    body: String,
    image_url: String,
    date: String,
    likes: Long,
  ): Long {
    // OR REPLACE makes a row with a clashing key overwrite the old one instead of failing. Bind
    // indexes 0 to 7 match the eight placeholders in order.
    val result = driver.execute(-682785372,
        """
        |INSERT OR REPLACE INTO PublicationEntity(id, title, sub_title, author, body, image_url, date, likes)
        |VALUES(?,?,?,?,?,?,?,?)
        """.trimMargin(), 8) {
          bindLong(0, id)
          bindString(1, title)
          bindString(2, sub_title)
          bindString(3, author)
          bindString(4, body)
          bindString(5, image_url)
          bindString(6, date)
          bindLong(7, likes)
        }.await()
    // Runs only after the awaited write, so re-run queries see the new row.
    notifyQueries(-682785372) { emit ->
      emit("PublicationEntity")
    }
    return result
  }

  public suspend fun delete(id: Long): Long {
    val result = driver.execute(-834451306, """
        |DELETE FROM PublicationEntity
        |WHERE id IS ?
        """.trimMargin(), 1) {
          bindLong(0, id)
        }.await()
    notifyQueries(-834451306) { emit ->
      emit("PublicationEntity")
    }
    return result
  }

  public suspend fun deleteAll(): Long {
    // Removes every row and returns the value the driver reports for the statement.
    val result = driver.execute(131918123, """DELETE FROM PublicationEntity""", 0).await()
    notifyQueries(131918123) { emit ->
      emit("PublicationEntity")
    }
    return result
  }
}
