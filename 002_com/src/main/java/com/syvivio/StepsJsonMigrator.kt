package com.syvivio

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * Creates and migrates the local cache schema for [com.syvivio.composeApp.DatabaseImpl].
 *
 * A fresh file gets the version 17 tables, then the same column additions as an upgraded file, so
 * both end up alike. A column is added only where its table lacks it, so a file at any version from
 * 17 to 24 ends up whole. Stored rows are kept; new NOT NULL columns are backfilled with their
 * default (version 0, no pending gameplan). Route steps stay the JSON text the readers decode, and a
 * NULL steps column reads as a route without steps, so old rows need no rewrite.
 */
object StepsJsonMigrator {
    /**
     * Version whose tables baseTables describes: a file starting below it gets the tables created,
     * and a target above it gets the later columns. It is a Long so it compares directly with the
     * Long versions the migration receives.
     */
    private const val BASE_VERSION = 17L

    /** The tables as the version 17 queries use them. */
    private val baseTables = listOf(
        """
        |CREATE TABLE IF NOT EXISTS UserTable(
        |    email TEXT NOT NULL PRIMARY KEY,
        |    name TEXT NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    subscription_type TEXT NOT NULL,
        |    subscription_expire_at INTEGER NOT NULL,
        |    state TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS TeamTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    name TEXT NOT NULL,
        |    logo_url TEXT,
        |    football_type TEXT NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS UserHasTeamsTable(
        |    user_email TEXT NOT NULL,
        |    team_id TEXT NOT NULL,
        |    role TEXT NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    PRIMARY KEY (user_email, team_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS TeamsHasInvitationsTable(
        |    id INTEGER NOT NULL PRIMARY KEY,
        |    user_email TEXT NOT NULL,
        |    team_id TEXT NOT NULL,
        |    team_name TEXT NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS TeamFetchTable(
        |    team_id TEXT NOT NULL PRIMARY KEY,
        |    last_fetch INTEGER
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS CategoryTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    color INTEGER,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL,
        |    `index` INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS RouteTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    code TEXT,
        |    end_type TEXT NOT NULL,
        |    is_template INTEGER NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL,
        |    steps TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS FormationTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    is_template INTEGER NOT NULL,
        |    middle_line REAL NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS FormationPlayerTable(
        |    id TEXT NOT NULL,
        |    formation_id TEXT NOT NULL,
        |    tag TEXT,
        |    color INTEGER NOT NULL,
        |    x REAL NOT NULL,
        |    y REAL NOT NULL,
        |    shape TEXT NOT NULL,
        |    route_color INTEGER,
        |    PRIMARY KEY (id, formation_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS FormationPlayerHasRouteTable(
        |    player_id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    route_id TEXT,
        |    alternative_route_id TEXT,
        |    motion_route_id TEXT,
        |    PRIMARY KEY (player_id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS ComboTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    middle_line REAL NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS ComboPlayerTable(
        |    id TEXT NOT NULL,
        |    combo_id TEXT NOT NULL,
        |    tag TEXT,
        |    color INTEGER NOT NULL,
        |    route_color INTEGER,
        |    x REAL NOT NULL,
        |    y REAL NOT NULL,
        |    shape TEXT NOT NULL,
        |    route_id TEXT,
        |    alternative_route_id TEXT,
        |    motion_route_id TEXT,
        |    PRIMARY KEY (id, combo_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    code TEXT,
        |    formation TEXT,
        |    opposing_formation TEXT,
        |    snap_yard INTEGER NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL,
        |    notes_json TEXT,
        |    description TEXT
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayHasCategoriesTable(
        |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
        |    category_id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    UNIQUE (category_id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayFootballTable(
        |    id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    color INTEGER,
        |    x REAL NOT NULL,
        |    y REAL NOT NULL,
        |    route_steps TEXT,
        |    route_end_type TEXT,
        |    alt_route_steps TEXT,
        |    alt_route_end_type TEXT,
        |    PRIMARY KEY (id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayLineTable(
        |    id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    color INTEGER NOT NULL,
        |    positions TEXT NOT NULL,
        |    PRIMARY KEY (id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayShapeTable(
        |    id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    type TEXT NOT NULL,
        |    color INTEGER NOT NULL,
        |    point_X REAL,
        |    point_Y REAL,
        |    radius REAL,
        |    width REAL,
        |    height REAL,
        |    PRIMARY KEY (id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayBookTable(
        |    id TEXT NOT NULL PRIMARY KEY,
        |    team_id TEXT NOT NULL,
        |    team_unit TEXT NOT NULL,
        |    name TEXT NOT NULL,
        |    created_at INTEGER NOT NULL,
        |    updated_at INTEGER NOT NULL,
        |    state TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PlayBookHasPlaysTable(
        |    playbook_id TEXT NOT NULL,
        |    play_id TEXT NOT NULL,
        |    play_order INTEGER NOT NULL,
        |    PRIMARY KEY (playbook_id, play_id)
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS AnalyticDataTable(
        |    type TEXT NOT NULL,
        |    event_name TEXT NOT NULL,
        |    message TEXT,
        |    event_properties TEXT,
        |    timestamp INTEGER NOT NULL,
        |    user_id TEXT,
        |    football_type TEXT,
        |    device_os TEXT,
        |    device_os_version TEXT,
        |    device_brand TEXT,
        |    device_model TEXT,
        |    screen_size TEXT,
        |    app_version TEXT NOT NULL,
        |    app_id TEXT NOT NULL,
        |    language TEXT,
        |    country TEXT,
        |    location TEXT,
        |    ip_address TEXT,
        |    city TEXT,
        |    extras TEXT,
        |    connection_type TEXT,
        |    installation_uuid TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS ChangelogTable(
        |    sort_order INTEGER NOT NULL PRIMARY KEY,
        |    version TEXT NOT NULL,
        |    date TEXT NOT NULL,
        |    highlights TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS TutorialTable(
        |    sort_order INTEGER NOT NULL PRIMARY KEY,
        |    title TEXT NOT NULL,
        |    summary TEXT NOT NULL,
        |    steps TEXT NOT NULL
        |)
        """.trimMargin(),
        """
        |CREATE TABLE IF NOT EXISTS PublicationEntity(
        |    id INTEGER NOT NULL PRIMARY KEY,
        |    title TEXT NOT NULL,
        |    sub_title TEXT NOT NULL,
        |    author TEXT NOT NULL,
        |    body TEXT NOT NULL,
        |    image_url TEXT NOT NULL,
        |    date TEXT NOT NULL,
        |    likes INTEGER NOT NULL
        |)
        """.trimMargin(),
    )

    /** Table, column and column definition, for columns added to the tables before version 17. */
    private val columnsBefore17 = listOf(
        Triple("CategoryTable", "index", "`index` INTEGER NOT NULL DEFAULT 0"),
        Triple("RouteTable", "steps", "steps TEXT"),
        Triple("FormationPlayerTable", "route_color", "route_color INTEGER"),
    )

    /** Columns added after version 17, in the order the version 25 queries list them. */
    private val columnsAfter17 = listOf(
        Triple("CategoryTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("RouteTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("FormationTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("ComboTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("PlayTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("PlayBookTable", "gameplan", "gameplan TEXT"),
        Triple("PlayBookTable", "gameplan_pending", "gameplan_pending INTEGER NOT NULL DEFAULT 0"),
        Triple("PlayBookTable", "gameplan_rejection", "gameplan_rejection INTEGER"),
        Triple("PlayBookTable", "gameplan_base_version", "gameplan_base_version INTEGER"),
        Triple("PlayBookTable", "gameplan_conflict", "gameplan_conflict TEXT"),
        Triple("PlayBookTable", "numbering", "numbering TEXT"),
        Triple("PlayBookTable", "version", "version INTEGER NOT NULL DEFAULT 0"),
        Triple("TeamFetchTable", "cursor", "cursor INTEGER"),
    )

    /**
     * Builds a new file by treating it as version 0, so both passes run and a fresh file goes
     * through the same steps as an old one. If Database.Schema.version is above 17, the result is
     * the base tables plus every column of columnsAfter17, appended in list order.
     */
    suspend fun createSchemaWithBackfill(driver: SqlDriver) {
        migrateWithBackfill(oldVersion = 0, newVersion = Database.Schema.version, driver = driver)
    }

    /**
     * Example: oldVersion 20 and newVersion 25 skip the first pass and add only the columnsAfter17
     * entries the file lacks, while oldVersion 12 runs both passes. The second pass looks only at
     * newVersion, so a file already past 17 has all thirteen later columns rechecked; a newVersion
     * of 17 or less adds none of them.
     */
    suspend fun migrateWithBackfill(oldVersion: Long, newVersion: Long, driver: SqlDriver) {
        // The test is strictly below, so at oldVersion 17 the base tables are taken as present and
        // this pass is skipped.
        if (oldVersion < BASE_VERSION) {
            // CREATE TABLE IF NOT EXISTS leaves a table that is already there untouched, even if
            // it lacks columns, which is why the column check follows. The null identifier keeps
            // SQLDelight from caching the statement, and 0 is the count of bound parameters.
            baseTables.forEach { driver.execute(null, it, 0).await() }
            // On a fresh file these columns already come with the CREATE statements, so every
            // check finds them and nothing is altered; on a file from before 17 they are appended
            // to the old tables.
            addMissingColumns(driver, columnsBefore17)
        }
        // Runs after the first pass, so on a fresh file the tables it alters already exist.
        if (newVersion > BASE_VERSION) addMissingColumns(driver, columnsAfter17)
    }

    /**
     * Issues one ALTER TABLE per missing column, in list order; since SQLite appends an added
     * column at the end of the table, this order fixes the column order of upgraded tables. A
     * column that is already there is skipped, so repeated runs change nothing.
     */
    private suspend fun addMissingColumns(driver: SqlDriver, columns: List<Triple<String, String, String>>) {
        for ((table, column, definition) in columns) {
            // SQLite accepts an added NOT NULL column only with a non-null DEFAULT, which every
            // NOT NULL definition in the lists carries; existing rows take that default, such as
            // version 0 and gameplan_pending 0.
            if (!hasColumn(driver, table, column)) {
                // Table names and definitions are spliced into the SQL text because identifiers
                // cannot be bound parameters; this private method receives them only from the two
                // private lists.
                driver.execute(null, "ALTER TABLE $table ADD COLUMN $definition", 0).await()
            }
        }
    }

    /**
     * The query returns a row for each column of table named column, and the mapper answers
     * whether the cursor has a first row. A table that does not exist yields no rows and reads as
     * false, so the table must exist before its columns are checked. The comparison is exact text,
     * so list names must be spelled as at creation; for CategoryTable the name is index, without
     * the backticks its definition needs because INDEX is an SQL keyword.
     */
    private suspend fun hasColumn(driver: SqlDriver, table: String, column: String): Boolean =
        driver.executeQuery(null, "SELECT 1 FROM pragma_table_info(?) WHERE name = ?", { cursor ->
            QueryResult.Value(cursor.next().value)
        }, 2) {
            // Binder indexes start at 0 and fill the two placeholders in order; the 2 passed above
            // is their count.
            bindString(0, table)
            bindString(1, column)
        }.await()
}
