/*
 * Extensions on the Database class expose the shared schema and build the internal implementation
 * from a driver.
 */
@file:JvmName("DatabaseImplKt")

package com.syvivio.composeApp

import app.cash.sqldelight.db.QueryResult.AsyncValue
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.syvivio.Database

import kotlin.Unit
import kotlin.reflect.KClass

public val KClass<Database>.schema: SqlSchema<AsyncValue<Unit>>
  get() = DatabaseImpl.Schema

/**
 * A new instance is made on each call.
 */
public fun KClass<Database>.newInstance(driver: SqlDriver): Database =
    DatabaseImpl(driver)
