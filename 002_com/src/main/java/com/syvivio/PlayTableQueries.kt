/*
 * Reads plays and the pieces drawn on them through a SqlDriver, and writes or deletes those rows.
 * Each read comes in a team-wide form and a single-play form with the same columns, so a caller
 * can load every play of a team and group the child rows by their play_id column. A read returns a
 * lazy Query whose inner class runs the SQL, binds its one parameter and subscribes to the tables
 * it joins. Each write awaits the driver, then calls notifyQueries with the table it changed,
 * which re-runs the subscribed queries. Generic overloads hand cursor columns, by position, to a
 * caller lambda.
 */
package com.syvivio

import androidx.compose.runtime.internal.StabilityInferred

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Holds no state of its own beyond the driver passed to the inherited transacter. Nothing is
 * cached, so every execution of a returned Query goes back to the database. Multi-step writes,
 * such as clearing and then re-inserting a play's footballs, can be grouped with the inherited
 * transaction support.
 */
@StabilityInferred(parameters = 0)
class PlayTableQueries(driver: SqlDriver) : SuspendingTransacterImpl(driver) {

    /**
     * Reads a team's plays, each joined with its formation and its optional opposing formation,
     * and passes each row's 32 columns to mapper in select order. Columns 0–21 cover the play and
     * its inner-joined formation. All of them except p_code, p_notesJson and p_description are
     * forced non-null with !!, so a NULL in any other one throws when that row is mapped. Columns
     * 22–31 come from the left join. They are all null when opposing_formation is NULL or matches
     * no FormationTable row.
     */
    fun <T : Any> selectAllPlays(teamId: String, mapper: (
        p_id: String,
        p_teamId: String,
        p_teamUnit: String,
        p_name: String,
        p_code: String?,
        snap_yard: Long,
        p_createdAt: Long,
        p_updatedAt: Long,
        p_state: String,
        p_notesJson: String?,
        p_description: String?,
        p_version: Long,
        f_id: String,
        f_teamId: String,
        f_teamUnit: String,
        f_name: String,
        f_isTemplate: Boolean,
        f_middleLine: Double,
        f_createdAt: Long,
        f_updatedAt: Long,
        f_state: String,
        f_version: Long,
        of_id: String?,
        of_teamId: String?,
        of_teamUnit: String?,
        of_name: String?,
        of_isTemplate: Boolean?,
        of_middleLine: Double?,
        of_createdAt: Long?,
        of_updatedAt: Long?,
        of_state: String?,
        of_version: Long?,
    ) -> T): Query<T> = SelectAllPlaysQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4),
            cursor.getLong(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getString(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getLong(11)!!,
            cursor.getString(12)!!,
            cursor.getString(13)!!,
            cursor.getString(14)!!,
            cursor.getString(15)!!,
            cursor.getBoolean(16)!!,
            cursor.getDouble(17)!!,
            cursor.getLong(18)!!,
            cursor.getLong(19)!!,
            cursor.getString(20)!!,
            cursor.getLong(21)!!,
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getBoolean(26),
            cursor.getDouble(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getLong(31)
        )
    }

    /**
     * Maps each row straight into the SelectAllPlays constructor. The constructor reference is
     * matched to the mapper type by position, so its parameters must keep the same order and types
     * as the 32 listed above.
     */
    fun selectAllPlays(teamId: String): Query<SelectAllPlays> = selectAllPlays(teamId, ::SelectAllPlays)

    /**
     * Uses the same column layout and null rules as the team-wide read, but filters on p.id with
     * =. The inner join and the formation-player check still apply. A play whose formation is
     * missing or has no players therefore returns an empty result rather than a row with null
     * formation fields.
     */
    fun <T : Any> selectPlay(id: String, mapper: (
        p_id: String,
        p_teamId: String,
        p_teamUnit: String,
        p_name: String,
        p_code: String?,
        snap_yard: Long,
        p_createdAt: Long,
        p_updatedAt: Long,
        p_state: String,
        p_notesJson: String?,
        p_description: String?,
        p_version: Long,
        f_id: String,
        f_teamId: String,
        f_teamUnit: String,
        f_name: String,
        f_isTemplate: Boolean,
        f_middleLine: Double,
        f_createdAt: Long,
        f_updatedAt: Long,
        f_state: String,
        f_version: Long,
        of_id: String?,
        of_teamId: String?,
        of_teamUnit: String?,
        of_name: String?,
        of_isTemplate: Boolean?,
        of_middleLine: Double?,
        of_createdAt: Long?,
        of_updatedAt: Long?,
        of_state: String?,
        of_version: Long?,
    ) -> T): Query<T> = SelectPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4),
            cursor.getLong(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getString(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getLong(11)!!,
            cursor.getString(12)!!,
            cursor.getString(13)!!,
            cursor.getString(14)!!,
            cursor.getString(15)!!,
            cursor.getBoolean(16)!!,
            cursor.getDouble(17)!!,
            cursor.getLong(18)!!,
            cursor.getLong(19)!!,
            cursor.getString(20)!!,
            cursor.getLong(21)!!,
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getBoolean(26),
            cursor.getDouble(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getLong(31)
        )
    }

    /**
     * Maps into the SelectPlay constructor. An empty result can mean the PlayTable row exists but
     * failed the formation joins, not only that the id is unknown.
     */
    fun selectPlay(id: String): Query<SelectPlay> = selectPlay(id, ::SelectPlay)

    /**
     * Produces one row per player of each play's formation for the team, each with up to three
     * attached routes. Columns 0, 1, 3, 5, 6 and 7 are forced non-null. Every column from index 8
     * on comes from a left join and is null when no assignment or route row matches. Example: a
     * player with a main route but no alternative or motion route gets r_ columns 8–19 filled and
     * ar_/mr_ columns 20–43 null.
     */
    fun <T : Any> selectPlayersForTeam(teamId: String, mapper: (
        play_id: String,
        pl_id: String,
        pl_tag: String?,
        pl_color: Long,
        pl_routeColor: Long?,
        pl_x: Double,
        pl_y: Double,
        pl_shape: String,
        r_id: String?,
        r_teamId: String?,
        r_teamUnit: String?,
        r_name: String?,
        r_code: String?,
        r_steps: String?,
        r_endType: String?,
        r_isUserRoute: Boolean?,
        r_createdAt: Long?,
        r_updatedAt: Long?,
        r_state: String?,
        r_version: Long?,
        ar_id: String?,
        ar_teamId: String?,
        ar_teamUnit: String?,
        ar_name: String?,
        ar_code: String?,
        ar_steps: String?,
        ar_endType: String?,
        ar_isUserRoute: Boolean?,
        ar_createdAt: Long?,
        ar_updatedAt: Long?,
        ar_state: String?,
        ar_version: Long?,
        mr_id: String?,
        mr_teamId: String?,
        mr_teamUnit: String?,
        mr_name: String?,
        mr_code: String?,
        mr_steps: String?,
        mr_endType: String?,
        mr_isUserRoute: Boolean?,
        mr_createdAt: Long?,
        mr_updatedAt: Long?,
        mr_state: String?,
        mr_version: Long?,
    ) -> T): Query<T> = SelectPlayersForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4),
            cursor.getDouble(5)!!,
            cursor.getDouble(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getBoolean(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getBoolean(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getLong(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getString(34),
            cursor.getString(35),
            cursor.getString(36),
            cursor.getString(37),
            cursor.getString(38),
            cursor.getBoolean(39),
            cursor.getLong(40),
            cursor.getLong(41),
            cursor.getString(42),
            cursor.getLong(43)
        )
    }

    /**
     * Maps into the SelectPlayersForTeam constructor, which must accept the 44 values in the order
     * listed above.
     */
    fun selectPlayersForTeam(teamId: String): Query<SelectPlayersForTeam> =
      selectPlayersForTeam(teamId, ::SelectPlayersForTeam)

    /**
     * Reads players for a single play. Every row shares one play_id, so the rows are ordered only
     * by pl.rowid; the team form orders by play id first.
     */
    fun <T : Any> selectPlayersForPlay(id: String, mapper: (
        play_id: String,
        pl_id: String,
        pl_tag: String?,
        pl_color: Long,
        pl_routeColor: Long?,
        pl_x: Double,
        pl_y: Double,
        pl_shape: String,
        r_id: String?,
        r_teamId: String?,
        r_teamUnit: String?,
        r_name: String?,
        r_code: String?,
        r_steps: String?,
        r_endType: String?,
        r_isUserRoute: Boolean?,
        r_createdAt: Long?,
        r_updatedAt: Long?,
        r_state: String?,
        r_version: Long?,
        ar_id: String?,
        ar_teamId: String?,
        ar_teamUnit: String?,
        ar_name: String?,
        ar_code: String?,
        ar_steps: String?,
        ar_endType: String?,
        ar_isUserRoute: Boolean?,
        ar_createdAt: Long?,
        ar_updatedAt: Long?,
        ar_state: String?,
        ar_version: Long?,
        mr_id: String?,
        mr_teamId: String?,
        mr_teamUnit: String?,
        mr_name: String?,
        mr_code: String?,
        mr_steps: String?,
        mr_endType: String?,
        mr_isUserRoute: Boolean?,
        mr_createdAt: Long?,
        mr_updatedAt: Long?,
        mr_state: String?,
        mr_version: Long?,
    ) -> T): Query<T> = SelectPlayersForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4),
            cursor.getDouble(5)!!,
            cursor.getDouble(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getBoolean(15),
            cursor.getLong(16),
            cursor.getLong(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getBoolean(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getLong(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getString(34),
            cursor.getString(35),
            cursor.getString(36),
            cursor.getString(37),
            cursor.getString(38),
            cursor.getBoolean(39),
            cursor.getLong(40),
            cursor.getLong(41),
            cursor.getString(42),
            cursor.getLong(43)
        )
    }

    /**
     * Maps into the SelectPlayersForPlay constructor. To build a different row type without an
     * intermediate object, pass a custom mapper to the overload above instead.
     */
    fun selectPlayersForPlay(id: String): Query<SelectPlayersForPlay> =
      selectPlayersForPlay(id, ::SelectPlayersForPlay)

    /**
     * Reads the players of each play's opposing formation. There are no route columns, and the
     * join is inner. Plays without an opposing formation therefore contribute no rows at all,
     * rather than rows filled with nulls. Only tag and routeColor may be null; the other six
     * columns throw on NULL.
     */
    fun <T : Any> selectOpposingPlayersForTeam(teamId: String, mapper: (
        play_id: String,
        opl_id: String,
        opl_tag: String?,
        opl_color: Long,
        opl_routeColor: Long?,
        opl_x: Double,
        opl_y: Double,
        opl_shape: String,
    ) -> T): Query<T> = SelectOpposingPlayersForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4),
            cursor.getDouble(5)!!,
            cursor.getDouble(6)!!,
            cursor.getString(7)!!
        )
    }

    /**
     * Maps into the SelectOpposingPlayersForTeam constructor. Rows arrive ordered by play id, so
     * consecutive rows with the same play_id belong to one play.
     */
    fun selectOpposingPlayersForTeam(teamId: String): Query<SelectOpposingPlayersForTeam> =
      selectOpposingPlayersForTeam(teamId, ::SelectOpposingPlayersForTeam)

    /**
     * Reads opposing players for one play, bound on its id. An empty list covers two cases: the
     * play has no opposing formation, or that formation has no players.
     */
    fun <T : Any> selectOpposingPlayersForPlay(id: String, mapper: (
        play_id: String,
        opl_id: String,
        opl_tag: String?,
        opl_color: Long,
        opl_routeColor: Long?,
        opl_x: Double,
        opl_y: Double,
        opl_shape: String,
    ) -> T): Query<T> = SelectOpposingPlayersForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2),
            cursor.getLong(3)!!,
            cursor.getLong(4),
            cursor.getDouble(5)!!,
            cursor.getDouble(6)!!,
            cursor.getString(7)!!
        )
    }

    /**
     * Maps into the SelectOpposingPlayersForPlay constructor, with the same eight values in the
     * same order.
     */
    fun selectOpposingPlayersForPlay(id: String): Query<SelectOpposingPlayersForPlay> =
      selectOpposingPlayersForPlay(id, ::SelectOpposingPlayersForPlay)

    /**
     * Reads the footballs placed on the team's plays. pf_color and the four route columns may be
     * null, while x and y are forced non-null. Route steps and end types come back as the stored
     * strings and are not parsed here, so their format is whatever insertFootball was given.
     */
    fun <T : Any> selectFootballsForTeam(teamId: String, mapper: (
        play_id: String,
        pf_id: String,
        pf_color: Long?,
        pf_x: Double,
        pf_y: Double,
        pf_route_steps: String?,
        pf_route_end_type: String?,
        pf_alt_route_steps: String?,
        pf_alt_route_end_type: String?,
    ) -> T): Query<T> = SelectFootballsForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2),
            cursor.getDouble(3)!!,
            cursor.getDouble(4)!!,
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8)
        )
    }

    /**
     * Maps into the SelectFootballsForTeam constructor.
     */
    fun selectFootballsForTeam(teamId: String): Query<SelectFootballsForTeam> =
      selectFootballsForTeam(teamId, ::SelectFootballsForTeam)

    /**
     * Reads footballs for one play. It returns the same nine columns as the team form, so a single
     * mapper can serve both.
     */
    fun <T : Any> selectFootballsForPlay(id: String, mapper: (
        play_id: String,
        pf_id: String,
        pf_color: Long?,
        pf_x: Double,
        pf_y: Double,
        pf_route_steps: String?,
        pf_route_end_type: String?,
        pf_alt_route_steps: String?,
        pf_alt_route_end_type: String?,
    ) -> T): Query<T> = SelectFootballsForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2),
            cursor.getDouble(3)!!,
            cursor.getDouble(4)!!,
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8)
        )
    }

    /**
     * Maps into the SelectFootballsForPlay constructor.
     */
    fun selectFootballsForPlay(id: String): Query<SelectFootballsForPlay> =
      selectFootballsForPlay(id, ::SelectFootballsForPlay)

    /**
     * Reads the drawn lines of the team's plays. All four columns are forced non-null.
     * ln_positions is the stored string, passed through unchanged, so whatever encoding insertLine
     * received comes back as is.
     */
    fun <T : Any> selectLinesForTeam(teamId: String, mapper: (
        play_id: String,
        ln_id: String,
        ln_color: Long,
        ln_positions: String,
    ) -> T): Query<T> = SelectLinesForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * Maps into the SelectLinesForTeam constructor.
     */
    fun selectLinesForTeam(teamId: String): Query<SelectLinesForTeam> =
      selectLinesForTeam(teamId, ::SelectLinesForTeam)

    /**
     * Reads lines for one play, with the same four non-null columns as the team form.
     */
    fun <T : Any> selectLinesForPlay(id: String, mapper: (
        play_id: String,
        ln_id: String,
        ln_color: Long,
        ln_positions: String,
    ) -> T): Query<T> = SelectLinesForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * Maps into the SelectLinesForPlay constructor.
     */
    fun selectLinesForPlay(id: String): Query<SelectLinesForPlay> =
      selectLinesForPlay(id, ::SelectLinesForPlay)

    /**
     * Reads the shapes of the team's plays. Only id, type and color are forced non-null, and the
     * five geometry columns may each be null. A row may, say, carry a radius with null width and
     * height. Nothing here checks which geometry fields a given sh_type has filled.
     */
    fun <T : Any> selectShapesForTeam(teamId: String, mapper: (
        play_id: String,
        sh_id: String,
        sh_type: String,
        sh_color: Long,
        sh_point_X: Double?,
        sh_point_Y: Double?,
        sh_radius: Double?,
        sh_width: Double?,
        sh_height: Double?,
    ) -> T): Query<T> = SelectShapesForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getDouble(4),
            cursor.getDouble(5),
            cursor.getDouble(6),
            cursor.getDouble(7),
            cursor.getDouble(8)
        )
    }

    /**
     * Maps into the SelectShapesForTeam constructor.
     */
    fun selectShapesForTeam(teamId: String): Query<SelectShapesForTeam> =
      selectShapesForTeam(teamId, ::SelectShapesForTeam)

    /**
     * Reads shapes for one play, with the same nullable geometry columns as the team form.
     */
    fun <T : Any> selectShapesForPlay(id: String, mapper: (
        play_id: String,
        sh_id: String,
        sh_type: String,
        sh_color: Long,
        sh_point_X: Double?,
        sh_point_Y: Double?,
        sh_radius: Double?,
        sh_width: Double?,
        sh_height: Double?,
    ) -> T): Query<T> = SelectShapesForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getDouble(4),
            cursor.getDouble(5),
            cursor.getDouble(6),
            cursor.getDouble(7),
            cursor.getDouble(8)
        )
    }

    /**
     * Maps into the SelectShapesForPlay constructor.
     */
    fun selectShapesForPlay(id: String): Query<SelectShapesForPlay> =
      selectShapesForPlay(id, ::SelectShapesForPlay)

    /**
     * Reads the categories attached to the team's plays through the link table, one row per link.
     * A play with three categories yields three rows sharing its play_id, and a category linked to
     * two plays appears twice. Only c_color may be null; the other ten columns throw on NULL.
     */
    fun <T : Any> selectCategoriesForTeam(teamId: String, mapper: (
        play_id: String,
        c_id: String,
        c_teamId: String,
        c_teamUnit: String,
        c_name: String,
        c_color: Long?,
        c_index: Long,
        c_createdAt: Long,
        c_updatedAt: Long,
        c_state: String,
        c_version: Long,
    ) -> T): Query<T> = SelectCategoriesForTeamQuery(teamId) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9)!!,
            cursor.getLong(10)!!
        )
    }

    /**
     * Maps into the SelectCategoriesForTeam constructor.
     */
    fun selectCategoriesForTeam(teamId: String): Query<SelectCategoriesForTeam> =
      selectCategoriesForTeam(teamId, ::SelectCategoriesForTeam)

    /**
     * Reads the categories of a single play. They are ordered by the link table's id, which is
     * link order, not c_index.
     */
    fun <T : Any> selectCategoriesForPlay(id: String, mapper: (
        play_id: String,
        c_id: String,
        c_teamId: String,
        c_teamUnit: String,
        c_name: String,
        c_color: Long?,
        c_index: Long,
        c_createdAt: Long,
        c_updatedAt: Long,
        c_state: String,
        c_version: Long,
    ) -> T): Query<T> = SelectCategoriesForPlayQuery(id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5),
            cursor.getLong(6)!!,
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9)!!,
            cursor.getLong(10)!!
        )
    }

    /**
     * Maps into the SelectCategoriesForPlay constructor.
     */
    fun selectCategoriesForPlay(id: String): Query<SelectCategoriesForPlay> =
      selectCategoriesForPlay(id, ::SelectCategoriesForPlay)

    /**
     * Writes a play row with no version check, unlike syncInsert. INSERT OR REPLACE overwrites any
     * row that conflicts on a unique key. team_id, formation and opposing_formation may be null. A
     * play saved with a null formation is stored, but selectAllPlays and selectPlay skip it,
     * because their inner join needs a matching formation.
     */
    suspend fun insert(
        id: String,
        team_id: String?,
        team_unit: String,
        name: String,
        code: String?,
        formation: String?,
        opposing_formation: String?,
        snap_yard: Long,
        created_at: Long,
        updated_at: Long,
        state: String,
        notes_json: String?,
        description: String?,
        version: Long,
    ): Long {
        // This integer is the statement's identifier for the driver, and the same number is
        // repeated in notifyQueries below. Each statement in this class uses a different
        // identifier.
        val result = driver.execute(1_381_052_847, """
            |INSERT OR REPLACE INTO PlayTable(id, team_id, team_unit, name, code, formation, opposing_formation, snap_yard, created_at, updated_at, state, notes_json, description, version)
            |VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)
            """.trimMargin(), 14) {
            // Bind indexes are zero-based and follow the column list. The count of 14 passed above
            // must equal the number of placeholders. Adding a column therefore means updating the
            // list, the VALUES, this block and the count together.
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindString(4, code)
            bindString(5, formation)
            bindString(6, opposing_formation)
            bindLong(7, snap_yard)
            bindLong(8, created_at)
            bindLong(9, updated_at)
            bindString(10, state)
            bindString(11, notes_json)
            bindString(12, description)
            bindLong(13, version)
        }.await()
        // Runs only after await(), so listeners hear about the write once it has finished. Every
        // read in this class subscribes to PlayTable, so all of them re-execute.
        notifyQueries(1_381_052_847) { emit ->
          emit("PlayTable")
        }
        // Returns the value the driver reports for the statement.
        return result
    }

    // Writes the row unless a stored row with the same id already has a newer non-zero version.
    suspend fun syncInsert(
        id: String,
        team_id: String?,
        team_unit: String,
        name: String,
        code: String?,
        formation: String?,
        opposing_formation: String?,
        snap_yard: Long,
        created_at: Long,
        updated_at: Long,
        state: String,
        notes_json: String?,
        description: String?,
        version: Long,
    ): Long {
        // Uses INSERT … SELECT so that the WHERE clause can veto the write. The SELECT yields one
        // row of bound values only when no stored row with this id has a non-zero version greater
        // than the incoming one. Example: with stored version 5 and incoming version 3, the
        // subquery finds a row and nothing is written. With incoming version 5 or 7, the row is
        // replaced. A stored version of 0 never blocks the write, and neither does a missing row.
        val result = driver.execute(-1_334_170_326, """
            |INSERT OR REPLACE INTO PlayTable(id, team_id, team_unit, name, code, formation, opposing_formation, snap_yard, created_at, updated_at, state, notes_json, description, version)
            |SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
            |WHERE NOT EXISTS (SELECT 1 FROM PlayTable WHERE id = ? AND version != 0 AND version > ?)
            """.trimMargin(), 16) {
            // Indexes 0–13 fill the inserted values in column order. Indexes 14 and 15 feed the
            // NOT EXISTS check, which is why the count passed above is 16 rather than 14.
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindString(4, code)
            bindString(5, formation)
            bindString(6, opposing_formation)
            bindLong(7, snap_yard)
            bindLong(8, created_at)
            bindLong(9, updated_at)
            bindString(10, state)
            bindString(11, notes_json)
            bindString(12, description)
            bindLong(13, version)
            // id and version are bound a second time because each ? takes its own value. The check
            // compares the stored version against the incoming one.
            bindString(14, id)
            bindLong(15, version)
        }.await()
        // Fires even when the guard skipped the write, so PlayTable listeners may re-run and read
        // unchanged data.
        notifyQueries(-1_334_170_326) { emit ->
          emit("PlayTable")
        }
        // When the guard vetoes the write, no row is inserted. A caller can tell this from a real
        // write through the affected-row value the driver reports.
        return result
    }

    /**
     * Adds one category link for a play, binding both ids as given, including null. A link only
     * shows up in the category reads if play_id matches a PlayTable row and category_id matches a
     * CategoryTable row, because both joins there are inner.
     */
    suspend fun insertCategory(category_id: String?, play_id: String?): Long {
        val result = driver.execute(-332_057_651, """
            |INSERT OR REPLACE INTO PlayHasCategoriesTable(category_id, play_id)
            |VALUES(?,?)
            """.trimMargin(), 2) {
            bindString(0, category_id)
            bindString(1, play_id)
        }.await()
        // Names only PlayHasCategoriesTable. That reaches the two category reads; the other reads
        // are not re-run by this write.
        notifyQueries(-332_057_651) { emit ->
          emit("PlayHasCategoriesTable")
        }
        return result
    }

    /**
     * Stores one football of a play. color and the four route fields may be null; x and y are
     * required. The row only appears in the football reads when play_id matches a PlayTable row,
     * since those reads inner-join on it.
     */
    suspend fun insertFootball(
        id: String,
        play_id: String?,
        color: Long?,
        x: Double,
        y: Double,
        route_steps: String?,
        route_end_type: String?,
        alt_route_steps: String?,
        alt_route_end_type: String?,
    ): Long {
        // With OR REPLACE, writing a football whose id conflicts with an existing row replaces
        // that row. In SQLite the replacement is a delete followed by an insert, so the row can
        // get a new rowid and move later in the rowid-ordered football reads.
        val result = driver.execute(12_100_156, """
            |INSERT OR REPLACE INTO PlayFootballTable(id, play_id, color, x, y, route_steps, route_end_type, alt_route_steps, alt_route_end_type)
            |VALUES(?,?,?,?,?,?,?,?,?)
            """.trimMargin(), 9) {
            bindString(0, id)
            bindString(1, play_id)
            // A null color is bound as NULL and is read back later as a null pf_color.
            bindLong(2, color)
            bindDouble(3, x)
            bindDouble(4, y)
            bindString(5, route_steps)
            bindString(6, route_end_type)
            bindString(7, alt_route_steps)
            bindString(8, alt_route_end_type)
        }.await()
        notifyQueries(12_100_156) { emit ->
          emit("PlayFootballTable")
        }
        return result
    }

    /**
     * Stores one line of a play. color and positions are required. play_id may be null; in that
     * case the row is kept but never returned, because the line reads join on PlayTable.
     */
    suspend fun insertLine(
        id: String,
        play_id: String?,
        color: Long,
        positions: String,
    ): Long {
        // positions is stored as one string; this method neither parses nor validates it.
        val result = driver.execute(2_115_429_955, """
            |INSERT OR REPLACE INTO PlayLineTable(id, play_id, color, positions)
            |VALUES(?,?,?,?)
            """.trimMargin(), 4) {
            bindString(0, id)
            bindString(1, play_id)
            bindLong(2, color)
            bindString(3, positions)
        }.await()
        // Re-runs the two line reads. They also listen to PlayTable, so changes to plays refresh
        // them as well.
        notifyQueries(2_115_429_955) { emit ->
          emit("PlayLineTable")
        }
        return result
    }

    /**
     * Stores one shape. The nullable geometry arguments are written exactly as given, so the
     * caller decides which of point, radius and size are set for each type.
     */
    suspend fun insertShape(
        id: String,
        play_id: String?,
        type: String,
        color: Long,
        point_X: Double?,
        point_Y: Double?,
        radius: Double?,
        width: Double?,
        height: Double?,
    ): Long {
        // Nine placeholders take nine binds. Indexes 0–8 follow the column list, with the five
        // Double? values landing in indexes 4–8.
        val result = driver.execute(1_160_241_970, """
            |INSERT OR REPLACE INTO PlayShapeTable(id, play_id, type, color, point_X, point_Y, radius, width, height)
            |VALUES(?,?,?,?,?,?,?,?,?)
            """.trimMargin(), 9) {
            bindString(0, id)
            bindString(1, play_id)
            bindString(2, type)
            bindLong(3, color)
            bindDouble(4, point_X)
            bindDouble(5, point_Y)
            bindDouble(6, radius)
            bindDouble(7, width)
            bindDouble(8, height)
        }.await()
        // Reaches only the two shape reads, which subscribe to PlayShapeTable.
        notifyQueries(1_160_241_970) { emit ->
          emit("PlayShapeTable")
        }
        return result
    }

    /**
     * Removes every category link of one play. The filter uses IS rather than =. Passing null
     * therefore deletes the links whose play_id is NULL; with =, a null argument would match no
     * rows. Calling this before re-inserting a play's categories makes the new set replace the old
     * one rather than add to it.
     */
    suspend fun clearCategories(id: String?): Long {
        val result = driver.execute(-810_868_205, """
            |DELETE FROM PlayHasCategoriesTable
            |WHERE play_id IS ?
            """.trimMargin(), 1) {
            // id is the only parameter, bound at index 0 to match the count of 1 passed above.
            bindString(0, id)
        }.await()
        notifyQueries(-810_868_205) { emit ->
          emit("PlayHasCategoriesTable")
        }
        return result
    }

    /**
     * Deletes all footballs of the play; with a null id, IS matches the rows whose play_id is
     * NULL. Calling this and then insertFootball for each current football rewrites the set. Doing
     * the inserts first would leave them deleted.
     */
    suspend fun clearFootballs(id: String?): Long {
        val result = driver.execute(528_780_239, """
            |DELETE FROM PlayFootballTable
            |WHERE play_id IS ?
            """.trimMargin(), 1) {
            bindString(0, id)
        }.await()
        notifyQueries(528_780_239) { emit ->
          emit("PlayFootballTable")
        }
        return result
    }

    /**
     * Deletes all lines of the play, with the same IS null matching as the other clear methods. It
     * must run before the new lines are inserted, or they would be removed too.
     */
    suspend fun clearLines(id: String?): Long {
        val result = driver.execute(398_824_616, """
            |DELETE FROM PlayLineTable
            |WHERE play_id IS ?
            """.trimMargin(), 1) {
            bindString(0, id)
        }.await()
        notifyQueries(398_824_616) { emit ->
          emit("PlayLineTable")
        }
        return result
    }

    /**
     * Deletes all shapes of the play. A null id clears the rows whose play_id is NULL, not every
     * row.
     */
    suspend fun clearShapes(id: String?): Long {
        val result = driver.execute(-322_235_287, """
            |DELETE FROM PlayShapeTable
            |WHERE play_id IS ?
            """.trimMargin(), 1) {
            bindString(0, id)
        }.await()
        notifyQueries(-322_235_287) { emit ->
          emit("PlayShapeTable")
        }
        return result
    }

    /**
     * Empties PlayTable only. This statement does not name the football, line, shape or category
     * link tables. Their rows stop appearing in the reads here, which inner-join them to
     * PlayTable. The notify on PlayTable re-runs every read, because all of them listen to it.
     */
    suspend fun deleteAll(): Long {
        // Takes no parameters, so the count is 0 and no binder block is passed.
        val result = driver.execute(1_479_458_112, """DELETE FROM PlayTable""", 0).await()
        notifyQueries(1_479_458_112) { emit ->
          emit("PlayTable")
        }
        return result
    }

    /**
     * Query object behind selectAllPlays. It keeps teamId so that every re-execution binds the
     * same value. The row mapper from the outer method goes to the Query base class, which applies
     * it to each cursor row.
     */
    private inner class SelectAllPlaysQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Subscribes to the three tables the SQL reads, so a notified change to any of them
         * invokes the listener. Of these three, this class's own writes only ever notify
         * PlayTable.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationTable", "FormationPlayerTable", listener =
                    listener)
        }

        /**
         * Must name the same tables as addListener; otherwise the listener stays registered on the
         * tables left out.
         */
        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationTable", "FormationPlayerTable", listener
                    = listener)
        }

        /**
         * The inner join on the formation, plus the EXISTS check, drops plays whose formation is
         * missing or has no FormationPlayerTable rows. The LEFT JOIN keeps plays without an
         * opposing formation. Example: of three plays, one of whose formations has no players, two
         * rows return, oldest created_at first. team_id IS ? acts like = here because teamId is
         * never null, so plays with a NULL team_id never match.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1_030_767_792, """
        |SELECT p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.notes_json AS p_notesJson, p.description AS p_description, p.version AS p_version,
        |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state, f.version AS f_version,
        |    `of`.id AS of_id, `of`.team_id AS of_teamId, `of`.team_unit AS of_teamUnit, `of`.name AS of_name, `of`.is_template AS of_isTemplate, `of`.middle_line AS of_middleLine, `of`.created_at AS of_createdAt, `of`.updated_at AS of_updatedAt, `of`.state AS of_state, `of`.version AS of_version
        |FROM PlayTable AS p
        |JOIN FormationTable AS f ON p.formation = f.id
        |LEFT JOIN FormationTable AS `of` ON p.opposing_formation = `of`.id
        |WHERE p.team_id IS ?
        |  AND EXISTS (SELECT 1 FROM FormationPlayerTable AS fp WHERE fp.formation_id = f.id)
        |ORDER BY p.created_at ASC
        """.trimMargin(), mapper, 1) {
            // Binds teamId at index 0, the only placeholder.
            bindString(0, teamId)
        }

        /**
         * Label used when the query is printed, naming the .sq file and the statement.
         */
        override fun toString(): String = "PlayTable.sq:selectAllPlays"
    }

    /**
     * Query object for selectPlay. It uses the same listeners and joins as the team-wide one but
     * is keyed on id.
     */
    private inner class SelectPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationTable", "FormationPlayerTable", listener =
                    listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationTable", "FormationPlayerTable", listener
                    = listener)
        }

        /**
         * ORDER BY created_at only matters if more than one row matches the id. The same filters
         * mean a single play can come back empty even though its row exists.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-506_570_170, """
        |SELECT p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.notes_json AS p_notesJson, p.description AS p_description, p.version AS p_version,
        |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state, f.version AS f_version,
        |    `of`.id AS of_id, `of`.team_id AS of_teamId, `of`.team_unit AS of_teamUnit, `of`.name AS of_name, `of`.is_template AS of_isTemplate, `of`.middle_line AS of_middleLine, `of`.created_at AS of_createdAt, `of`.updated_at AS of_updatedAt, `of`.state AS of_state, `of`.version AS of_version
        |FROM PlayTable AS p
        |JOIN FormationTable AS f ON p.formation = f.id
        |LEFT JOIN FormationTable AS `of` ON p.opposing_formation = `of`.id
        |WHERE p.id = ?
        |  AND EXISTS (SELECT 1 FROM FormationPlayerTable AS fp WHERE fp.formation_id = f.id)
        |ORDER BY p.created_at ASC
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectPlay"
    }

    /**
     * Query object for selectPlayersForTeam. It listens to RouteTable and to the assignment table
     * as well, so editing a route or its assignment refreshes the player rows. FormationTable is
     * not joined here and is not listened to.
     */
    private inner class SelectPlayersForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationPlayerTable", "RouteTable",
                    "FormationPlayerHasRouteTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationPlayerTable", "RouteTable",
                    "FormationPlayerHasRouteTable", listener = listener)
        }

        /**
         * Players come from the play's formation, not from the play itself, so plays that share a
         * formation each repeat the same players. The assignment join matches both play and
         * player, which lets one formation player carry different routes in different plays. With
         * no assignment row, all route columns are null; with two matching assignment rows, the
         * player appears twice. Ordering by p.id, then pl.rowid, keeps each play's players
         * together in formation order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-501_923_514, """
        |SELECT p.id AS play_id,
        |    pl.id AS pl_id, pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
        |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
        |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
        |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
        |FROM PlayTable AS p
        |JOIN FormationPlayerTable AS pl ON pl.formation_id = p.formation
        |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
        |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
        |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
        |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
        |WHERE p.team_id IS ?
        |ORDER BY p.id, pl.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectPlayersForTeam"
    }

    /**
     * Query object for selectPlayersForPlay, listening to the same four tables as the team form.
     */
    private inner class SelectPlayersForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationPlayerTable", "RouteTable",
                    "FormationPlayerHasRouteTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationPlayerTable", "RouteTable",
                    "FormationPlayerHasRouteTable", listener = listener)
        }

        /**
         * Uses the same joins as the team form, restricted to one play. Only pl.rowid orders the
         * rows, because play_id is constant.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-502_035_939, """
        |SELECT p.id AS play_id,
        |    pl.id AS pl_id, pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
        |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
        |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
        |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
        |FROM PlayTable AS p
        |JOIN FormationPlayerTable AS pl ON pl.formation_id = p.formation
        |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
        |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
        |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
        |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
        |WHERE p.id = ?
        |ORDER BY pl.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectPlayersForPlay"
    }

    /**
     * Query object for selectOpposingPlayersForTeam. It listens to just the two tables it reads.
     */
    private inner class SelectOpposingPlayersForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationPlayerTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationPlayerTable", listener = listener)
        }

        /**
         * Joins players on the opposing formation id. The join is inner, so a NULL
         * opposing_formation yields no rows for that play. Rows come grouped by play id, then in
         * the players' rowid order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-444_427_435, """
        |SELECT p.id AS play_id,
        |    opl.id AS opl_id, opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape
        |FROM PlayTable AS p
        |JOIN FormationPlayerTable AS opl ON opl.formation_id = p.opposing_formation
        |WHERE p.team_id IS ?
        |ORDER BY p.id, opl.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectOpposingPlayersForTeam"
    }

    /**
     * Query object for selectOpposingPlayersForPlay, keyed on the play id.
     */
    private inner class SelectOpposingPlayersForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayTable", "FormationPlayerTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayTable", "FormationPlayerTable", listener = listener)
        }

        /**
         * Returns the opposing formation's players for one play in rowid order. A play without an
         * opposing formation gives an empty result.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-444_539_860, """
        |SELECT p.id AS play_id,
        |    opl.id AS opl_id, opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape
        |FROM PlayTable AS p
        |JOIN FormationPlayerTable AS opl ON opl.formation_id = p.opposing_formation
        |WHERE p.id = ?
        |ORDER BY opl.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectOpposingPlayersForPlay"
    }

    /**
     * Query object for selectFootballsForTeam. It listens to PlayFootballTable and PlayTable, the
     * two tables joined below.
     */
    private inner class SelectFootballsForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayFootballTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayFootballTable", "PlayTable", listener = listener)
        }

        /**
         * Rows are ordered by pf.rowid alone, not by play, so footballs of different plays
         * interleave in insertion order. Grouping by play_id cannot rely on contiguous runs. The
         * join and filter exclude footballs of other teams' plays and footballs whose play_id
         * matches no play.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_311_528_622, """
        |SELECT pf.play_id AS play_id, pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y, pf.route_steps AS pf_route_steps, pf.route_end_type AS pf_route_end_type, pf.alt_route_steps AS pf_alt_route_steps, pf.alt_route_end_type AS pf_alt_route_end_type
        |FROM PlayFootballTable AS pf
        |JOIN PlayTable AS p ON p.id = pf.play_id
        |WHERE p.team_id IS ?
        |ORDER BY pf.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectFootballsForTeam"
    }

    /**
     * Query object for selectFootballsForPlay, bound on the play id.
     */
    private inner class SelectFootballsForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayFootballTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayFootballTable", "PlayTable", listener = listener)
        }

        /**
         * The join to PlayTable means footballs whose play row has been deleted are not returned,
         * even if they still exist in PlayFootballTable.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_311_641_047, """
        |SELECT pf.play_id AS play_id, pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y, pf.route_steps AS pf_route_steps, pf.route_end_type AS pf_route_end_type, pf.alt_route_steps AS pf_alt_route_steps, pf.alt_route_end_type AS pf_alt_route_end_type
        |FROM PlayFootballTable AS pf
        |JOIN PlayTable AS p ON p.id = pf.play_id
        |WHERE p.id = ?
        |ORDER BY pf.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectFootballsForPlay"
    }

    /**
     * Query object for selectLinesForTeam, subscribed to both joined tables.
     */
    private inner class SelectLinesForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayLineTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayLineTable", "PlayTable", listener = listener)
        }

        /**
         * Like the football read, rows are ordered only by the line table's rowid. Lines of
         * several plays can therefore alternate, and consumers must group by play_id themselves.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_486_123_047, """
        |SELECT ln.play_id AS play_id, ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions
        |FROM PlayLineTable AS ln
        |JOIN PlayTable AS p ON p.id = ln.play_id
        |WHERE p.team_id IS ?
        |ORDER BY ln.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectLinesForTeam"
    }

    /**
     * Query object for selectLinesForPlay, bound on the play id.
     */
    private inner class SelectLinesForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayLineTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayLineTable", "PlayTable", listener = listener)
        }

        /**
         * Lines for one play, in rowid order. A line whose id was rewritten through OR REPLACE can
         * move to a later position.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1_486_235_472, """
        |SELECT ln.play_id AS play_id, ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions
        |FROM PlayLineTable AS ln
        |JOIN PlayTable AS p ON p.id = ln.play_id
        |WHERE p.id = ?
        |ORDER BY ln.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectLinesForPlay"
    }

    /**
     * Query object for selectShapesForTeam, subscribed to both joined tables.
     */
    private inner class SelectShapesForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayShapeTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayShapeTable", "PlayTable", listener = listener)
        }

        /**
         * Returns shapes of every play whose team_id matches, ordered by shape rowid rather than
         * by play.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1_575_787_170, """
        |SELECT sh.play_id AS play_id, sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height
        |FROM PlayShapeTable AS sh
        |JOIN PlayTable AS p ON p.id = sh.play_id
        |WHERE p.team_id IS ?
        |ORDER BY sh.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectShapesForTeam"
    }

    /**
     * Query object for selectShapesForPlay, bound on the play id.
     */
    private inner class SelectShapesForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayShapeTable", "PlayTable", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayShapeTable", "PlayTable", listener = listener)
        }

        /**
         * Shapes for one play, in rowid order. Rows with a play_id that matches no play are never
         * reached by this join.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1_575_674_745, """
        |SELECT sh.play_id AS play_id, sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height
        |FROM PlayShapeTable AS sh
        |JOIN PlayTable AS p ON p.id = sh.play_id
        |WHERE p.id = ?
        |ORDER BY sh.rowid
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectShapesForPlay"
    }

    /**
     * Query object for selectCategoriesForTeam. It also listens to CategoryTable, so renaming or
     * recoloring a category refreshes the result.
     */
    private inner class SelectCategoriesForTeamQuery<out T : Any>(
        public val teamId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayHasCategoriesTable", "CategoryTable", "PlayTable", listener =
                    listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayHasCategoriesTable", "CategoryTable", "PlayTable", listener
                    = listener)
        }

        /**
         * Both joins are inner, so a link whose category no longer exists in CategoryTable is
         * silently skipped. Rows are ordered by phc.id, which keeps link order within a play. In
         * this team form, rows of different plays can interleave.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(624_029_496, """
        |SELECT phc.play_id AS play_id, c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version
        |FROM PlayHasCategoriesTable AS phc
        |JOIN PlayTable AS p ON p.id = phc.play_id
        |JOIN CategoryTable AS c ON phc.category_id = c.id
        |WHERE p.team_id IS ?
        |ORDER BY phc.id
        """.trimMargin(), mapper, 1) {
            bindString(0, teamId)
        }

        override fun toString(): String = "PlayTable.sq:selectCategoriesForTeam"
    }

    /**
     * Query object for selectCategoriesForPlay, subscribed to the same three tables as the team
     * form.
     */
    private inner class SelectCategoriesForPlayQuery<out T : Any>(
        public val id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("PlayHasCategoriesTable", "CategoryTable", "PlayTable", listener =
                    listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("PlayHasCategoriesTable", "CategoryTable", "PlayTable", listener
                    = listener)
        }

        /**
         * Categories of one play in link order. Filtering on p.id through the PlayTable join means
         * links to a deleted play return nothing.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(623_917_071, """
        |SELECT phc.play_id AS play_id, c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version
        |FROM PlayHasCategoriesTable AS phc
        |JOIN PlayTable AS p ON p.id = phc.play_id
        |JOIN CategoryTable AS c ON phc.category_id = c.id
        |WHERE p.id = ?
        |ORDER BY phc.id
        """.trimMargin(), mapper, 1) {
            bindString(0, id)
        }

        override fun toString(): String = "PlayTable.sq:selectCategoriesForPlay"
    }
}
