package com.syvivio

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SchemaTest {
    @Test
    fun aNewDatabaseGetsTheSchemaAndARowReadsBack() = runBlocking {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        createOrMigrate(driver)
        val database = Database(driver)
        // Only name, index and version are read back below.
        database.categoryTableQueries.insert("c1", "t1", "Offense", "Runs", 0xFF00FF00, 2, 10, 20, "Visible", 3)

        val row = database.categoryTableQueries.getCategory("c1").executeAsOne()
        assertEquals(listOf("Runs", 2L, 3L), listOf(row.name, row.index, row.version))
        // After creation, user_version must equal the generated schema's version.
        assertEquals(Database.Schema.version, userVersion(driver))
    }

    @Test
    fun aMigrationFromAnOlderVersionKeepsItsRows() = runBlocking {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        // A version 17 file: its tables have no version columns yet.
        StepsJsonMigrator.migrateWithBackfill(oldVersion = 0, newVersion = 17, driver = driver)
        // The columns are named because this version's table has no version column; five
        // parameters are bound by index from 0, colour is NULL and the rest are literals.
        driver.execute(null, "INSERT INTO CategoryTable(id, team_id, team_unit, name, color, created_at, updated_at, state, `index`) VALUES (?, ?, ?, ?, NULL, 1, 2, ?, 4)", 5) {
            bindString(0, "old"); bindString(1, "t1"); bindString(2, "Defense"); bindString(3, "Blitz"); bindString(4, "Visible")
        }
        // Marks the database as version 17, so createOrMigrate starts from there.
        driver.execute(null, "PRAGMA user_version = 17", 0)

        createOrMigrate(driver)

        val row = Database(driver).categoryTableQueries.getCategory("old").executeAsOne()
        // The old row keeps its name and index, and its new version column reads 0.
        assertEquals(listOf("Blitz", 4L, 0L), listOf(row.name, row.index, row.version))
        assertEquals(Database.Schema.version, userVersion(driver))
    }

    /**
     * Reads user_version with a raw query; the cursor is moved to its single row before column 0
     * is read.
     */
    private fun userVersion(driver: JdbcSqliteDriver): Long = driver.executeQuery(null, "PRAGMA user_version", { cursor ->
        cursor.next()
        app.cash.sqldelight.db.QueryResult.Value(cursor.getLong(0)!!)
    }, 0).value
}
