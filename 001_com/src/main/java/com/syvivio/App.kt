package com.syvivio

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import kotlinx.coroutines.runBlocking

@Composable
fun App(driver: SqlDriver) {
    remember(driver) { createOrMigrate(driver); Database(driver) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Image(painterResource("drawable/logo.png"), contentDescription = SyvivioConfig.appName)
    }
}

/** Creates the schema on a new database file, or migrates an older one up to [Database.Schema]'s version. */
fun createOrMigrate(driver: SqlDriver) = runBlocking {
    val schema = Database.Schema
    val current = driver.executeQuery(null, "PRAGMA user_version", { cursor ->
        QueryResult.Value(if (cursor.next().value) cursor.getLong(0) ?: 0L else 0L)
    }, 0).value
    if (current == 0L) schema.create(driver).await()
    else if (current < schema.version) schema.migrate(driver, current, schema.version).await()
    // PRAGMA takes no bound parameters; the version is the schema's own constant.
    if (current < schema.version) driver.execute(null, "PRAGMA user_version = ${schema.version}", 0)
}
