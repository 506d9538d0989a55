/*
 * Reads a team's formations together with their players, and writes rows into FormationTable,
 * FormationPlayerTable and FormationPlayerHasRouteTable through one SqlDriver. Each write runs its
 * statement with execute and awaits it. It then calls notifyQueries with the table it touched, so
 * any live Query built by the select methods re-runs its SQL and remaps the cursor. Each select
 * method hands a cursor-to-object mapper to a private inner Query class, which keeps the bound
 * parameter and listens on the tables its SQL reads. The join queries return one row per player,
 * with the formation's columns repeated on every row.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends SuspendingTransacterImpl, so callers can group these suspending writes in one
 * transaction. Every query and write here shares the driver passed in.
 */
class FormationTableQueries(
    driver: SqlDriver
) : SuspendingTransacterImpl(driver) {

    /**
     * Maps each joined row by column position: indexes 0 to 9 are formation columns and 10 to 16
     * are the player's, matching the SELECT list in SelectAllFormationsWithPlayersQuery. Only tag
     * (11) and route_color (13) may be null. Every other read uses !!, so a NULL in one of those
     * columns throws while the cursor is mapped. Any change to the SELECT order must be mirrored
     * here.
     */
    fun <T : Any> selectAllFormationsWithPlayers(
        teamId: String,
        mapper: (
            id: String,
            team_id: String,
            team_unit: String,
            name: String,
            is_template: Boolean,
            middle_line: Double,
            created_at: Long,
            updated_at: Long,
            state: String,
            version: Long,
            p_id: String,
            tag: String?,
            color: Long,
            route_color: Long?,
            x: Double,
            y: Double,
            shape: String
        ) -> T
    ): Query<T> = SelectAllFormationsWithPlayersQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!! ,
            cursor.getString(1)!! ,
            cursor.getString(2)!! ,
            cursor.getString(3)!! ,
            cursor.getBoolean(4)!! ,
            cursor.getDouble(5)!! ,
            cursor.getLong(6)!! ,
            cursor.getLong(7)!! ,
            cursor.getString(8)!! ,
            cursor.getLong(9)!! ,
            cursor.getString(10)!! ,
            cursor.getString(11) ,
            cursor.getLong(12)!! ,
            cursor.getLong(13) ,
            cursor.getDouble(14)!! ,
            cursor.getDouble(15)!! ,
            cursor.getString(16)!!
        )
    }

    /**
     * Builds one SelectAllFormationsWithPlayers object per joined row, which means one per player
     * of each template formation of the team.
     */
    fun selectAllFormationsWithPlayers(teamId: String): Query<SelectAllFormationsWithPlayers> = selectAllFormationsWithPlayers(teamId) {
            id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version, p_id, tag, color, route_color, x, y, shape
        ->
        SelectAllFormationsWithPlayers(
            id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version, p_id, tag, color, route_color, x, y, shape
        )
    }

    /**
     * Uses the same positional mapping as the team-wide variant, but over the rows of a single
     * formation. The first lambda parameter is id_ because id already names the query argument.
     */
    fun <T : Any> selectFormationWithPlayers(id: String, mapper: (
            id_: String,
            team_id: String,
            team_unit: String,
            name: String,
            is_template: Boolean,
            middle_line: Double,
            created_at: Long,
            updated_at: Long,
            state: String,
            version: Long,
            p_id: String,
            tag: String?,
            color: Long,
            route_color: Long?,
            x: Double,
            y: Double,
            shape: String
        ) -> T
    ): Query<T> = SelectFormationWithPlayersQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!! ,
            cursor.getString(1)!! ,
            cursor.getString(2)!! ,
            cursor.getString(3)!! ,
            cursor.getBoolean(4)!! ,
            cursor.getDouble(5)!! ,
            cursor.getLong(6)!! ,
            cursor.getLong(7)!! ,
            cursor.getString(8)!! ,
            cursor.getLong(9)!! ,
            cursor.getString(10)!! ,
            cursor.getString(11) ,
            cursor.getLong(12)!! ,
            cursor.getLong(13) ,
            cursor.getDouble(14)!! ,
            cursor.getDouble(15)!! ,
            cursor.getString(16)!!
        )
    }

    /**
     * Returns one SelectFormationWithPlayers per player of the formation. A formation with no
     * player rows gives an empty result, because the join is inner.
     */
    fun selectFormationWithPlayers(id: String): Query<SelectFormationWithPlayers> = selectFormationWithPlayers(id) {
            id_, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version, p_id, tag, color, route_color, x, y, shape
        ->
        SelectFormationWithPlayers(
            id_, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version, p_id, tag, color, route_color, x, y, shape
        )
    }

    /**
     * Returns the team's player and route colors, most used first. A value used both as a player
     * color and as a route color is counted under a single entry.
     */
    fun selectAllFormationsColors(teamId: String): Query<Long> = SelectAllFormationsColorsQuery(teamId) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Runs the same INSERT OR REPLACE as insert, version rule included. Examples: given 3 with 5
     * stored keeps 5, given null with 2 stored keeps 2, and given null for a new id stores 0. All
     * other columns are always overwritten with the passed values.
     */
    suspend fun update(
        id: String,
        team_id: String,
        team_unit: String,
        name: String,
        is_template: Boolean,
        middle_line: Double,
        created_at: Long,
        updated_at: Long,
        state: String,
        version: Long?
    ): Long {
        // The stored version never goes down: the higher of the given and the existing one is kept.
        val result = driver.execute (
            identifier = -806880058,
            sql = """
                |INSERT OR REPLACE INTO FormationTable(id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version)
                |VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,
                |    MAX(COALESCE(?, 0), COALESCE((SELECT version FROM FormationTable WHERE id = ?), 0)))
            """.trimMargin(),
            parameters = 11
        ) {
            // Positions 0 to 9 fill the column list. Position 10 binds id again, for the subquery
            // that reads the version already stored for that same row.
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindBoolean(4, is_template)
            bindDouble(5, middle_line)
            bindLong(6, created_at)
            bindLong(7, updated_at)
            bindString(8, state)
            bindLong(9, version)
            bindString(10, id)
        }.await()
        notifyQueries(-806880058) { emit ->
            emit("FormationTable")
        }
        return result
    }

    /**
     * Writes a player row with INSERT OR REPLACE, so a row that conflicts on a key of
     * FormationPlayerTable is replaced as a whole rather than updated column by column. The SQL is
     * the same as insertPlayer's, except that tag cannot be null here.
     */
    suspend fun updatePlayer(
        id: String,
        formation_id: String,
        tag: String,
        color: Long,
        route_color: Long?,
        x: Double,
        y: Double,
        shape: String
    ): Long {
        val result = driver.execute(
            identifier =  565204807,
            sql = """
                |INSERT OR REPLACE INTO FormationPlayerTable(id, formation_id,tag,color,route_color,x,y,shape)
                |VALUES(?,?,?,?,?,?, ?,?)
            """.trimMargin(),
            parameters = 8
        ) {
            bindString(0, id)
            bindString(1, formation_id)
            bindString(2, tag)
            bindLong(3, color)
            bindLong(4, route_color)
            bindDouble(5, x)
            bindDouble(6, y)
            bindString(7, shape)
        }.await()
        // Runs after the write has completed, so the two join queries and the color query, which
        // all watch FormationPlayerTable, re-run on fresh data.
        notifyQueries(565204807) { emit ->
            emit("FormationPlayerTable")
        }
        return result
    }

    /**
     * Links a player to a play with up to three optional route ids; any null id is stored as NULL.
     * A second call for the same key replaces the earlier link, routes included.
     */
    suspend fun insertPlayerIntoPlay(
        player_id: String,
        play_id: String,
        route_id: String?,
        alternative_route_id: String?,
        motion_route_id: String?
    ): Long {
        val result = driver.execute(
            identifier = -910417909,
            sql = """
                |INSERT OR REPLACE INTO FormationPlayerHasRouteTable(player_id, play_id, route_id, alternative_route_id, motion_route_id)
                |VALUES(?,?,?,?,?)
            """.trimMargin(),
            parameters = 5
        ) {
            bindString(0, player_id)
            bindString(1, play_id)
            bindString(2, route_id)
            bindString(3, alternative_route_id)
            bindString(4, motion_route_id)
        }.await()
        notifyQueries(-910417909) { emit ->
            emit("FormationPlayerHasRouteTable")
        }
        return result
    }

    /**
     * Removes every player-route link of the given play. With IS and a non-null id, this matches
     * the same rows that equality would.
     */
    suspend fun clearPlayersFromPlay(id: String): Long {
        val result = driver.execute(
            identifier = 903481600,
            sql = """
                |DELETE FROM FormationPlayerHasRouteTable
                |WHERE play_id IS ?
            """.trimMargin(),
            parameters = 1
        ) {
            bindString(0, id)
        }.await()
        notifyQueries(903481600) { emit ->
            emit("FormationPlayerHasRouteTable")
        }
        return result
    }

    /**
     * Uses the same statement and binding order as update. The stored version becomes the larger
     * of the given one (null read as 0) and any existing one, so repeating an insert with an older
     * version cannot lower it.
     */
    suspend fun insert(
        id: String,
        team_id: String,
        team_unit: String,
        name: String,
        is_template: Boolean,
        middle_line: Double,
        created_at: Long,
        updated_at: Long,
        state: String,
        version: Long?
    ): Long {
        val result = driver.execute(
            identifier = -1151826250,
            sql = """
                |INSERT OR REPLACE INTO FormationTable(id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version)
                |VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,
                |    MAX(COALESCE(?, 0), COALESCE((SELECT version FROM FormationTable WHERE id = ?), 0)))
            """.trimMargin(),
            parameters = 11
        ) {
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindBoolean(4, is_template)
            bindDouble(5, middle_line)
            bindLong(6, created_at)
            bindLong(7, updated_at)
            bindString(8, state)
            bindLong(9, version)
            bindString(10, id)
        }.await()
        notifyQueries(-1151826250) { emit ->
            emit("FormationTable")
        }
        return result
    }

    /**
     * Takes a non-null version and stores it exactly as given, with no MAX against the stored
     * value. The WHERE guard decides whether the write happens at all.
     */
    suspend fun syncInsert(
        id: String,
        team_id: String,
        team_unit: String,
        name: String,
        is_template: Boolean,
        middle_line: Double,
        created_at: Long,
        updated_at: Long,
        state: String,
        version: Long
    ): Long {
        // Skipped when a newer, non-zero version of the row is already stored.
        val result = driver.execute(
            identifier = -332290383,
            sql = """
                |INSERT OR REPLACE INTO FormationTable(id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state, version)
                |SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
                |WHERE NOT EXISTS (SELECT 1 FROM FormationTable WHERE id = ? AND version != 0 AND version > ?)
            """.trimMargin(),
            parameters = 12
        ) {
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindBoolean(4, is_template)
            bindDouble(5, middle_line)
            bindLong(6, created_at)
            bindLong(7, updated_at)
            bindString(8, state)
            bindLong(9, version)
            bindString(10, id)
            // Positions 10 and 11 feed the NOT EXISTS guard, not the column list. With 4 stored
            // and 3 given, the guard finds a row and nothing is written. With 3 stored and 3
            // given, or 0 stored and any version given, the row is replaced. With no stored row,
            // the row is inserted.
            bindLong(11, version)
        }.await()
        // Notifies listeners whether or not the guard let the write through.
        notifyQueries(-332290383) { emit ->
            emit("FormationTable")
        }
        return result
    }

    /**
     * Inserts or replaces one player of a formation. Unlike updatePlayer, tag may be null here,
     * and a null route_color is stored as NULL.
     */
    suspend fun insertPlayer(
        id: String,
        formation_id: String,
        tag: String?,
        color: Long,
        route_color: Long?,
        x: Double,
        y: Double,
        shape: String
    ): Long {
        val result = driver.execute(
            identifier = -2035438281,
            sql = """
                |INSERT OR REPLACE INTO FormationPlayerTable(id,formation_id,tag,color,route_color,x,y,shape)
                |VALUES(?,?,?,?,?,?,?,?)
            """.trimMargin(),
            parameters = 8
        ) {
            bindString(0, id)
            bindString(1, formation_id)
            bindString(2, tag)
            bindLong(3, color)
            bindLong(4, route_color)
            bindDouble(5, x)
            bindDouble(6, y)
            bindString(7, shape)
        }.await()
        notifyQueries(-2035438281) { emit ->
            emit("FormationPlayerTable")
        }
        return result
    }

    /**
     * Removes all player rows of the formation. This statement leaves the formation row in
     * FormationTable and leaves route links in FormationPlayerHasRouteTable untouched.
     */
    suspend fun deletePlayersFromFormation(formationId: String): Long {
        val result = driver.execute(
            identifier = -1218188963,
            sql = """
                |DELETE FROM FormationPlayerTable
                |WHERE formation_id IS ?
            """.trimMargin(),
            parameters = 1
        ) {
            bindString(0, formationId)
        }.await()
        notifyQueries(-1218188963) { emit ->
            emit("FormationPlayerTable")
        }
        return result
    }

    /**
     * Empties FormationTable only. It deletes no FormationPlayerTable rows, which
     * deleteAllFormationPlayers clears, and it notifies only FormationTable listeners.
     */
    suspend fun deleteAllFormations(): Long {
        val result = driver.execute (
            identifier = -1655249509,
            sql = "DELETE FROM FormationTable",
            parameters = 0
        ).await()
        notifyQueries(-1655249509) { emit ->
            emit("FormationTable")
        }
        return result
    }

    /**
     * Empties FormationPlayerTable. After this, the join queries return no rows until players are
     * inserted again.
     */
    suspend fun deleteAllFormationPlayers(): Long {
        val result = driver.execute (
            identifier = 1100857530,
            sql = "DELETE FROM FormationPlayerTable",
            parameters = 0
        ).await()
        notifyQueries(1100857530) { emit ->
            emit("FormationPlayerTable")
        }
        return result
    }

    /**
     * Live query behind selectAllFormationsWithPlayers. It keeps teamId so that every re-run binds
     * the same team.
     */
    private inner class SelectAllFormationsWithPlayersQuery<out T : Any>(
        val teamId: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        /**
         * Registers on both joined tables, because a change to either a formation or a player can
         * change the joined rows.
         */
        override fun addListener(listener: Listener) {
            driver.addListener(
                "FormationTable",
                "FormationPlayerTable",
                listener = listener
            )
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener(
                "FormationTable",
                "FormationPlayerTable",
                listener = listener
            )
        }

        /**
         * Returns only the team's template formations (is_template = 1), newest created first.
         * Player rows within one formation come in no set order. Formations without players are
         * left out by the inner join.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -2146619966,
            sql = """
            |SELECT f.id, f.team_id, f.team_unit, f.name, f.is_template, f.middle_line, f.created_at, f.updated_at, f.state, f.version,
            |    p.id AS p_id , p.tag, p.color, p.route_color, p.x, p.y, p.shape
            |FROM FormationTable AS f
            |JOIN FormationPlayerTable AS p ON f.id = p.formation_id
            |WHERE f.is_template = 1 AND f.team_id IS ?
            |ORDER BY f.created_at DESC
            """.trimMargin(),
            mapper = mapper,
            parameters = 1
        ) {
            bindString(0, teamId)
        }

        override fun toString(): String = "FormationTable.sq:selectAllFormationsWithPlayers"
    }

    /**
     * Live query behind selectFormationWithPlayers, bound to a single formation id.
     */
    private inner class SelectFormationWithPlayersQuery<out T : Any>(
        val id: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener(
                "FormationTable",
                "FormationPlayerTable",
                listener = listener
            )
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener(
                "FormationTable",
                "FormationPlayerTable",
                listener = listener
            )
        }

        /**
         * Every row here belongs to the same formation, so ORDER BY created_at does not order the
         * player rows. Template and non-template formations are both returned.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -1327707340,
            sql = """
            |SELECT f.id, f.team_id, f.team_unit, f.name, f.is_template, f.middle_line, f.created_at, f.updated_at, f.state, f.version,
            |    p.id AS p_id , p.tag, p.color, p.route_color, p.x, p.y, p.shape
            |FROM FormationTable AS f
            |JOIN FormationPlayerTable AS p ON f.id = p.formation_id
            |WHERE f.id IS ?
            |ORDER BY f.created_at DESC
            """.trimMargin(),
            mapper = mapper,
            parameters = 1
        ) {
            bindString(0, id)
        }

        override fun toString(): String = "FormationTable.sq:selectFormationWithPlayers"
    }

    /**
     * Live query behind selectAllFormationsColors. It listens to both tables because the colors
     * come from players while the filter reads formation state.
     */
    private inner class SelectAllFormationsColorsQuery<out T : Any>(
        val teamId: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener(
                "FormationPlayerTable",
                "FormationTable",
                listener = listener
            )
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener(
                "FormationPlayerTable",
                "FormationTable",
                listener = listener
            )
        }

        /**
         * Stacks the player colors and the non-null route colors of the team's formations whose
         * state is Visible or Admin, then groups by value and sorts by count. Example: players
         * colored 5, 5 and 7, plus one route colored 5, give 5 (count 3) and then 7 (count 1).
         * Equal counts come in no set order, and each value is returned once.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -1291291654,
            sql = """
            |SELECT color_value
            |FROM (
            |    SELECT p.color AS color_value
            |    FROM FormationTable f
            |    JOIN FormationPlayerTable p ON f.id = p.formation_id
            |    WHERE f.team_id = ?
            |    AND (f.state = 'Visible' OR f.state = 'Admin')
            |
            |    UNION ALL
            |
            |    SELECT p.route_color AS color_value
            |    FROM FormationTable f
            |    JOIN FormationPlayerTable p ON f.id = p.formation_id
            |    WHERE f.team_id = ?
            |    AND p.route_color IS NOT NULL
            |    AND (f.state = 'Visible' OR f.state = 'Admin')
            |)
            |GROUP BY color_value
            |ORDER BY COUNT(*) DESC
            """.trimMargin(),
            mapper = mapper,
            parameters = 2
        ) {
            // The team id is bound twice because each half of the UNION ALL has its own
            // placeholder.
            bindString(0, teamId)
            bindString(1, teamId)
        }

        override fun toString(): String = "FormationTable.sq:selectAllFormationsColors"
    }
}
