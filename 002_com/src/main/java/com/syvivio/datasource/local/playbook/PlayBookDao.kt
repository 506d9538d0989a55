/*
 * Reads and writes playbooks, with their ordered plays and the state of their gameplan sync, in
 * the local SQLDelight database. PlayBookDao runs every statement on the injected dispatcher. Its
 * reads are flows that query again when the query is notified of a change, and every full write of
 * a playbook clears its play links and re-inserts them in list order. The two extension functions
 * turn the flat joined rows from the list query and the single-playbook query into nested
 * playbooks, plays, formations, players, routes, categories, footballs, lines and shapes. Because
 * one entity repeats across many rows, they use maps and id checks to build each entity only once.
 * The gameplan methods move a playbook between pending upload, rejected and conflicted states, and
 * both mappers read these states back from one status column.
 */
package com.syvivio.datasource.local.playbook

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.datasource.local.play.PlayEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.syvivio.SelectAllPlayBooks
import com.syvivio.SelectPlayBook
import com.syvivio.datasource.local.categories.CategoryEntity
import com.syvivio.datasource.local.formations.FormationEntity
import com.syvivio.datasource.local.formations.FormationPlayerEntity
import com.syvivio.datasource.local.play.FootballEntity
import com.syvivio.datasource.local.play.LineEntity
import com.syvivio.datasource.local.play.ShapeEntity
import com.syvivio.datasource.local.play.stringToPoints
import com.syvivio.datasource.local.routes.RouteEntity

/**
 * Holds no state besides the generated queries and the dispatcher. Each suspend method switches to
 * dbDispatcher itself, so a method that calls another one, such as replacePlayBookFromConflict
 * calling updatePlayBooks, just enters the same dispatcher again.
 */
class PlayBookDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    /**
     * Every statement and transaction in this class goes through this single generated query
     * object.
     */
    private val queries = db.playBookTableQueries

    /**
     * Emits the team's playbooks again each time the query is notified of a change. The rows are
     * fetched on dbDispatcher, but the grouping in selectToEntity runs in the collector's context,
     * because no flowOn follows the map. No rows gives an empty list.
     */
    fun getPlayBooks(teamId: String): Flow<List<PlayBookEntity>> {
        return queries.selectAllPlayBooks(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { rows -> rows.selectToEntity() }
    }

    /**
     * Emits null when the query returns no rows. Otherwise it emits the first grouped playbook, in
     * the order in which its id first appears in the rows.
     */
    fun getPlayBook(playBookId: String): Flow<PlayBookEntity?> {
        return queries.selectPlayBook(playBookId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { rows -> rows.toEntity().firstOrNull() }
    }

    /**
     * Writes each playbook in turn, then rebuilds its play links. With preserveGameplan the
     * insertPreservingGameplan statement is used; it takes no gameplan argument, so the entity's
     * gameplan is not passed to the database. Otherwise insert writes the gameplan too. An empty
     * vararg writes nothing.
     */
    suspend fun updatePlayBooks(vararg playBooks: PlayBookEntity, preserveGameplan: Boolean = false) {
        withContext(dbDispatcher) {
            for (playBook in playBooks) {
                if (preserveGameplan) {
                    queries.insertPreservingGameplan(
                        id = playBook.id,
                        team_id = playBook.teamId,
                        team_unit = playBook.teamUnit,
                        name = playBook.name,
                        created_at = playBook.createdAt,
                        updated_at = playBook.updatedAt,
                        state = playBook.state,
                        numbering = playBook.numbering,
                        version = playBook.version.toLong()
                    )
                } else {
                    queries.insert(
                        id = playBook.id,
                        team_id = playBook.teamId,
                        team_unit = playBook.teamUnit,
                        name = playBook.name,
                        created_at = playBook.createdAt,
                        updated_at = playBook.updatedAt,
                        state = playBook.state,
                        gameplan = playBook.gameplan,
                        numbering = playBook.numbering,
                        version = playBook.version.toLong()
                    )
                }
                // Old links are removed first, so the re-added plays start at order 0 and a play
                // dropped from the entity leaves no link behind. An entity with an empty plays
                // list ends up with no links at all.
                queries.clearPlays(playBook.id)
                // The spread turns the list into the vararg, and each play's position in the list
                // becomes its play_order.
                addPlaysToPlayBook(playBook.id, *playBook.plays.toTypedArray())
            }
        }
    }

    /**
     * Applies incoming playbooks, each in its own transaction, so the header write and the
     * relinking of its plays commit or roll back together. One playbook's failure does not undo
     * the playbooks already committed before it.
     */
    suspend fun syncPlayBooks(vararg playBooks: PlayBookEntity) {
        withContext(dbDispatcher) {
            for (playBook in playBooks) {
                queries.transaction {
                    // The Long result of syncInsert is compared with zero. A positive value counts
                    // as a winning sync and triggers the relinking. Zero leaves the stored row and
                    // its play links as they were.
                    val winningSync = queries.syncInsert(
                        id = playBook.id,
                        team_id = playBook.teamId,
                        team_unit = playBook.teamUnit,
                        name = playBook.name,
                        created_at = playBook.createdAt,
                        updated_at = playBook.updatedAt,
                        state = playBook.state,
                        gameplan = playBook.gameplan,
                        numbering = playBook.numbering,
                        version = playBook.version.toLong()
                    ) > 0
                    if (winningSync) {
                        // Runs only after a winning write, so a losing sync never drops the plays
                        // that the stored copy still links to.
                        queries.clearPlays(playBook.id)
                        addPlaysToPlayBook(playBook.id, *playBook.plays.toTypedArray())
                    }
                }
            }
        }
    }

    /**
     * Overwrites the stored playbook with the given one, then writes its gameplan and version
     * again through updateGameplan. Both steps run in one transaction, so a failure in either step
     * keeps the earlier stored state.
     */
    suspend fun replacePlayBookFromConflict(playBook: PlayBookEntity) {
        withContext(dbDispatcher) {
            queries.transaction {
                // Uses the default preserveGameplan = false, so this call writes the gameplan
                // through insert and also clears and re-adds the plays.
                updatePlayBooks(playBook)
                // Runs after the full write, so the row ends with this entity's gameplan and
                // version as its last gameplan update.
                queries.updateGameplan(
                    gameplan = playBook.gameplan,
                    version = playBook.version.toLong(),
                    id = playBook.id
                )
            }
        }
    }

    /// Writes a gameplan edit:
    /// - `pendingUpload = true` — written through updatePendingGameplan with [baseVersion];
    ///   `version` is ignored.
    /// - otherwise — written through updateGameplan with [version]; `baseVersion` is ignored.
    suspend fun updateGameplan(
        playBookId: String,
        gameplan: String?,
        pendingUpload: Boolean = false,
        version: Int? = null,
        baseVersion: Int? = null,
    ): Long = withContext(dbDispatcher) {
        // Exactly one statement runs, and its Long result is returned. A null version or
        // baseVersion reaches the query as null through the safe-call toLong.
        when {
            pendingUpload -> queries
                .updatePendingGameplan(
                    gameplan = gameplan,
                    base_version = baseVersion?.toLong(),
                    id = playBookId
                )
            else -> queries
                .updateGameplan(gameplan = gameplan, version = version?.toLong(), id = playBookId)
        }
    }

    /**
     * Reads the team's pending gameplans once; this is not a flow. requireNotNull throws
     * IllegalArgumentException if a selected row has a null gameplan, which fails the whole call
     * instead of skipping that row. A null base version stays null after the Int conversion.
     */
    suspend fun getPendingGameplans(teamId: String): List<PendingGameplanRow> =
        withContext(dbDispatcher) {
            queries.selectPendingGameplans(teamId)
                .executeAsList()
                .map {
                    PendingGameplanRow(
                        playBookId = it.id,
                        gameplan = requireNotNull(it.gameplan),
                        baseVersion = it.gameplan_base_version?.toInt()
                    )
                }
        }

    /**
     * Passes the conflict text, the id and the expected value by name, so the order of the SQL
     * parameters does not matter here. The statement's Long result is returned unchanged.
     */
    suspend fun markGameplanConflicted(
        playBookId: String,
        expected: String,
        conflict: String,
    ): Long = withContext(dbDispatcher) {
        queries.markGameplanConflicted(conflict = conflict, id = playBookId, expected = expected)
    }

    /// Pairs of playbook id and gameplan for the team's rejected gameplans.
    suspend fun getRejectedGameplans(teamId: String): List<Pair<String, String>> =
        withContext(dbDispatcher) {
            // As in getPendingGameplans, a selected row with a null gameplan makes requireNotNull
            // throw for the whole list.
            queries.selectRejectedGameplans(teamId).executeAsList().map { it.id to requireNotNull(it.gameplan) }
        }

    suspend fun markGameplanRejected(
        playBookId: String,
        expected: String,
        rejection: Long? = null,
    ): Long = withContext(dbDispatcher) {
        // These arguments are positional, so they must stay in the generated function's order:
        // rejection, then id, then expected. Swapping playBookId and expected would still compile,
        // because both are strings.
        queries.markGameplanRejected(
            rejection,
            playBookId,
            expected
        )
    }

    /**
     * All arguments are forwarded without checks. A null replacement, rejection or version reaches
     * the statement as null.
     */
    suspend fun resolvePendingGameplan(
        playBookId: String,
        expected: String,
        replacement: String?,
        rejection: Long? = null,
        version: Int? = null,
    ): Long = withContext(dbDispatcher) {
        // These arguments are positional too, in the order replacement, rejection, version, id,
        // expected. Because replacement, playBookId and expected are all strings, a mistake in
        // this order would still compile. The version is widened to Long or stays null.
        queries.resolvePendingGameplan(
            replacement,
            rejection, version?.toLong(),
            playBookId, expected
        )
    }

    /**
     * Unlike updateGameplan, version is required here, so this statement always receives a
     * concrete version.
     */
    suspend fun resolveConflictedGameplan(
        playBookId: String,
        replacement: String?,
        version: Int,
    ): Long = withContext(dbDispatcher) {
        // Named arguments keep this call correct even if the parameter order of the generated
        // function changes.
        queries.resolveConflictedGameplan(replacement = replacement, version = version.toLong(), id = playBookId)
    }

    /**
     * Takes only the playbook id and returns the statement's Long result.
     */
    suspend fun acknowledgeGameplanRejection(playBookId: String): Long =
        withContext(dbDispatcher) {
            queries.acknowledgeGameplanRejection(playBookId)
        }

    /**
     * Runs on dbDispatcher in its own transaction. When updatePlayBooks or syncPlayBooks calls it,
     * the same dispatcher is entered again. A play that occurs twice in the vararg gets one
     * insertPlay call per occurrence, each with its own order. An empty vararg inserts nothing.
     */
    internal suspend fun addPlaysToPlayBook(playBookId: String, vararg plays: PlayEntity) =
        withContext(dbDispatcher) {
            queries.transaction {
                // The list index is stored as the play order, so the playbook keeps its play order.
                plays.forEachIndexed { index, play ->
                    queries.insertPlay(
                        playbook_id = playBookId,
                        play_id = play.id,
                        play_order = index.toLong(),
                    )
                }
            }
        }

    /**
     * Runs the deleteAll statement on dbDispatcher and returns its result.
     */
    suspend fun deleteAll() = withContext(dbDispatcher) {
        queries.deleteAll()
    }
}

/**
 * These are the values of the pb_gameplanPending column that both row mappers compare against. Any
 * other value, including null, sets neither gameplanPendingUpload nor gameplanRejected.
 */
private const val GAMEPLAN_PENDING_UPLOAD = 1L
private const val GAMEPLAN_REJECTED = 2L
/**
 * A conflicted gameplan also counts as pending upload. Only in this state is pb_gameplanConflict
 * copied into the entity; in every other state gameplanConflict is null.
 */
private const val GAMEPLAN_CONFLICTED = 3L

/**
 * Rebuilds nested playbooks from the flat join, in which one playbook, play, formation or player
 * repeats across many rows. Each entity is created the first time its key appears, and later rows
 * only add children whose id is not yet present. The entities' mutable lists are filled in place
 * after creation, so a play already attached to a playbook keeps gaining children from later rows.
 */
fun List<SelectAllPlayBooks>.selectToEntity(): List<PlayBookEntity> {
    // mutableMapOf keeps insertion order, so the playbooks come out in the order their ids first
    // appear in the rows.
    val playBooksMap = mutableMapOf<String, PlayBookEntity>()
    // Keyed by play id only, so a play linked from two playbooks in the same result is one shared
    // instance.
    val playsMap = mutableMapOf<String, PlayEntity>()
    // Keyed by the pair of play id and formation id. Two plays that use the same formation
    // therefore each get their own instance and player list, and players never mix between plays.
    val formationsMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    // Keyed the same way. An entry is stored only when of_id is not null, so a lookup with a null
    // of_id returns null.
    val opposingFormationsMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    // Keyed by route id alone, so one RouteEntity is shared by every player whose primary,
    // alternative or motion route has that id. A null key is never stored, so a lookup with a null
    // id gives null.
    val routesMap = mutableMapOf<String?, RouteEntity>()

    // Rows are handled strictly in list order, and the play-order check further down depends on
    // that order.
    this.forEach { row ->
        val playBookId = row.pb_id
        val playId = row.p_id
        val formationId = row.f_id
        val routeId = row.r_id
        val alternativeRouteId = row.ar_id
        val motionRouteId = row.mr_id

        // Process PlayBook
        if (!playBooksMap.containsKey(playBookId)) {
            // Built only from the first row of each playbook; the playbook columns of later rows
            // are ignored. For example, pb_gameplanPending = 3 gives gameplanPendingUpload true,
            // gameplanRejected false and keeps the conflict text, while 2 gives false, true and a
            // null conflict.
            playBooksMap[playBookId] =
                PlayBookEntity(
                    id = playBookId,
                    teamId = row.pb_teamId,
                    teamUnit = row.pb_teamUnit,
                    name = row.pb_name,
                    plays = mutableListOf(),
                    createdAt = row.pb_createdAt,
                    updatedAt = row.pb_updatedAt,
                    state = row.pb_state,
                    version = row.pb_version.toInt(),
                    gameplan = row.pb_gameplan,
                    gameplanPendingUpload =
                        row.pb_gameplanPending == GAMEPLAN_PENDING_UPLOAD ||
                            row.pb_gameplanPending == GAMEPLAN_CONFLICTED,
                    gameplanRejected = row.pb_gameplanPending == GAMEPLAN_REJECTED,
                    gameplanRejection = row.pb_gameplanRejection,
                    numbering = row.pb_numbering,
                    gameplanBaseVersion = row.pb_gameplanBaseVersion,
                    gameplanConflict =
                        row.pb_gameplanConflict.takeIf { row.pb_gameplanPending == GAMEPLAN_CONFLICTED },
                )
        }

        // Process Route
        if (
            routeId != null &&
            row.r_teamId != null &&
            row.r_teamUnit != null &&
            row.r_name != null &&
            row.r_isUserRoute != null &&
            row.r_endType != null &&
            row.r_createdAt != null &&
            row.r_updatedAt != null &&
            row.r_state != null &&
            row.r_version != null
        ) {
            // Routes are stored before the player section of the same row runs, so a player can
            // see the routes named in its own row.
            if (!routesMap.containsKey(routeId)) {
                // The !! calls cannot fail, because the enclosing condition checked each of these
                // columns. Code and steps may be null.
                routesMap[routeId] =
                    RouteEntity(
                        id = routeId,
                        teamId = row.r_teamId!!,
                        teamUnit = row.r_teamUnit!!,
                        name = row.r_name!!,
                        code = row.r_code,
                        steps = row.r_steps,
                        endType = row.r_endType!!,
                        isUserRoute = row.r_isUserRoute!!,
                        createdAt = row.r_createdAt!!,
                        updatedAt = row.r_updatedAt!!,
                        state = row.r_state!!,
                        version = row.r_version!!.toInt(),
                    )
            }
        }

        // Process Alternative Route
        if (
            alternativeRouteId != null &&
            row.ar_teamId != null &&
            row.ar_teamUnit != null &&
            row.ar_name != null &&
            row.ar_isUserRoute != null &&
            row.ar_endType != null &&
            row.ar_createdAt != null &&
            row.ar_updatedAt != null &&
            row.ar_state != null &&
            row.ar_version != null
        ) {
            // Alternative routes share routesMap with primary ones. A route used in both roles is
            // built once, from whichever role's columns are checked first.
            if (!routesMap.containsKey(alternativeRouteId)) {
                routesMap[alternativeRouteId] =
                    RouteEntity(
                        id = alternativeRouteId,
                        teamId = row.ar_teamId!!,
                        teamUnit = row.ar_teamUnit!!,
                        name = row.ar_name!!,
                        code = row.ar_code,
                        steps = row.ar_steps,
                        endType = row.ar_endType!!,
                        isUserRoute = row.ar_isUserRoute!!,
                        createdAt = row.ar_createdAt!!,
                        updatedAt = row.ar_updatedAt!!,
                        state = row.ar_state!!,
                        version = row.ar_version!!.toInt(),
                    )
            }
        }

        // Process Motion Route
        if (
            motionRouteId != null &&
            row.mr_teamId != null &&
            row.mr_teamUnit != null &&
            row.mr_name != null &&
            row.mr_isUserRoute != null &&
            row.mr_endType != null &&
            row.mr_createdAt != null &&
            row.mr_updatedAt != null &&
            row.mr_state != null &&
            row.mr_version != null
        ) {
            // Motion routes go into the same shared map and follow the same rule: the first build
            // wins.
            if (!routesMap.containsKey(motionRouteId)) {
                routesMap[motionRouteId] =
                    RouteEntity(
                        id = motionRouteId,
                        teamId = row.mr_teamId!!,
                        teamUnit = row.mr_teamUnit!!,
                        name = row.mr_name!!,
                        code = row.mr_code,
                        steps = row.mr_steps,
                        endType = row.mr_endType!!,
                        isUserRoute = row.mr_isUserRoute!!,
                        createdAt = row.mr_createdAt!!,
                        updatedAt = row.mr_updatedAt!!,
                        state = row.mr_state!!,
                        version = row.mr_version!!.toInt(),
                    )
            }
        }

        // Process Play
        if (
            playId != null &&
            row.p_teamId != null &&
            row.p_teamUnit != null &&
            row.p_name != null &&
            row.snap_yard != null &&
            row.p_createdAt != null &&
            row.p_updatedAt != null &&
            row.p_state != null &&
            row.p_version != null &&
            formationId != null &&
            row.f_teamId != null &&
            row.f_teamUnit != null &&
            row.f_name != null &&
            row.f_isTemplate != null &&
            row.f_middleLine != null &&
            row.f_createdAt != null &&
            row.f_updatedAt != null &&
            row.f_state != null &&
            row.f_version != null &&
            row.pl_id != null &&
            row.pl_color != null &&
            row.pl_x != null &&
            row.pl_y != null &&
            row.pl_shape != null
        ) {
            // Process Formation
            if (!formationsMap.containsKey(playId to formationId)) {
                // Reaching this point needs the play, its formation and a formation player all
                // present in the row. A row that lacks any of them adds nothing to the play, not
                // even categories, footballs, lines or shapes.
                formationsMap[playId to formationId] =
                    FormationEntity(
                        id = formationId,
                        teamId = row.f_teamId!!,
                        teamUnit = row.f_teamUnit!!,
                        name = row.f_name!!,
                        isUserFormation = row.f_isTemplate!!,
                        middleLine = row.f_middleLine!!.toFloat(),
                        players = mutableListOf(),
                        createdAt = row.f_createdAt!!,
                        updatedAt = row.f_updatedAt!!,
                        state = row.f_state!!,
                        version = row.f_version!!.toInt(),
                    )
            }

            // Process Opposing Formation
            if (
                row.of_id != null &&
                row.of_name != null &&
                row.of_isTemplate != null &&
                row.of_middleLine != null &&
                row.of_createdAt != null &&
                row.of_updatedAt != null &&
                row.of_state != null &&
                row.of_version != null
            ) {
                // Only the opposing formation's own columns are checked. Its team and unit are
                // taken from the play's columns.
                if (!opposingFormationsMap.containsKey(playId to row.of_id)) {
                    opposingFormationsMap[playId to row.of_id] =
                        FormationEntity(
                            id = row.of_id!!,
                            teamId = row.p_teamId!!, // Same team as the play
                            teamUnit = row.p_teamUnit!!, // Same team unit as the play
                            name = row.of_name!!,
                            isUserFormation = row.of_isTemplate!!,
                            middleLine = row.of_middleLine!!.toFloat(),
                            players = mutableListOf(),
                            createdAt = row.of_createdAt!!,
                            updatedAt = row.of_updatedAt!!,
                            state = row.of_state!!,
                            version = row.of_version!!.toInt(),
                        )
                }

                if (
                    row.opl_id != null &&
                    row.opl_tag != null &&
                    row.opl_color != null &&
                    row.opl_x != null &&
                    row.opl_y != null &&
                    row.opl_shape != null
                ) {
                    // Opposing players never get routes. They are de-duplicated by player id
                    // within this play's opposing formation.
                    if (opposingFormationsMap[playId to row.of_id]?.players?.any { it.id == row.opl_id } == false) {
                        opposingFormationsMap[playId to row.of_id]?.players?.add(
                            FormationPlayerEntity(
                                id = row.opl_id,
                                tag = row.opl_tag,
                                color = row.opl_color!!.toInt(),
                                routeColor = row.opl_routeColor?.toInt(),
                                x = row.opl_x!!.toFloat(),
                                y = row.opl_y!!.toFloat(),
                                shape = row.opl_shape,
                                route = null,
                                alternativeRoute = null,
                                motionRoute = null,
                            ),
                        )
                    }
                }
            }

            // Associate Formation and Opposing Formation with Play
            formationsMap[playId to formationId]?.let { formation ->
                opposingFormationsMap[playId to row.of_id].let { opposingFormation ->
                    if (!playsMap.containsKey(playId)) {
                        // The play is built from the first row that passes the checks, and it
                        // holds the formation instance from the map, so players added later also
                        // show up in the play. The opposing formation is looked up with a plain
                        // let, so if that first row has none, the play keeps null even when a
                        // later row for the same play carries one.
                        playsMap[playId] =
                            PlayEntity(
                                id = playId,
                                teamId = row.p_teamId!!,
                                teamUnit = row.p_teamUnit!!,
                                name = row.p_name!!,
                                code = row.p_code,
                                formation = formation,
                                opposingFormation = opposingFormation,
                                categories = mutableListOf(),
                                lines = mutableListOf(),
                                shapes = mutableListOf(),
                                footballs = mutableListOf(),
                                snapYard = row.snap_yard!!.toInt(),
                                createdAt = row.p_createdAt!!,
                                updatedAt = row.p_updatedAt!!,
                                state = row.p_state,
                                version = row.p_version!!.toInt(),
                            )
                    }
                    playsMap[playId]?.let {
                        // A play is appended only when play_order is not null and the playbook's
                        // current play count is at most play_order. Example: rows for play A
                        // (order 0), then play B (order 1). A's first row adds it (0 <= 0), A's
                        // repeated rows are skipped (1 <= 0 fails), and B's first row adds it (1
                        // <= 1). This prevents duplicates only when rows arrive sorted by
                        // play_order, numbered from 0 with no gaps.
                        if (row.play_order != null && (playBooksMap[playBookId]?.plays?.size ?: 0) <= row.play_order!!) {
                            playBooksMap[playBookId]?.plays?.add(it)
                        }
                    }
                }
            }

            // Process Formation Players
            if (formationsMap[playId to formationId]?.players?.any { it.id == row.pl_id } == false) {
                // Each player takes the routes resolved in the first row that carries it. A route
                // id that is null or was never stored yields null, so those routes stay empty on
                // the player.
                formationsMap[playId to formationId]?.players?.add(
                    FormationPlayerEntity(
                        id = row.pl_id,
                        tag = row.pl_tag,
                        color = row.pl_color!!.toInt(),
                        routeColor = row.pl_routeColor?.toInt(),
                        x = row.pl_x!!.toFloat(),
                        y = row.pl_y!!.toFloat(),
                        shape = row.pl_shape,
                        route = routesMap[routeId],
                        alternativeRoute = routesMap[alternativeRouteId],
                        motionRoute = routesMap[motionRouteId],
                    ),
                )
            }

            // Process Categories
            if (
                row.c_id != null &&
                row.c_name != null &&
                row.c_teamId != null &&
                row.c_teamUnit != null &&
                row.c_createdAt != null &&
                row.c_updatedAt != null &&
                row.c_state != null &&
                row.c_version != null
            ) {
                // A category is added once per play, matched by id, and only when its index is
                // present. Categories are kept in row order; they are not sorted by index here.
                if (playsMap[playId]?.categories?.any { it.id == row.c_id } == false && row.c_index != null) {
                    playsMap[playId]?.categories?.add(
                        CategoryEntity(
                            id = row.c_id!!,
                            teamId = row.c_teamId!!,
                            name = row.c_name!!,
                            teamUnit = row.c_teamUnit!!,
                            color = row.c_color?.toInt(),
                            index = row.c_index!!.toInt(),
                            createdAt = row.c_createdAt!!,
                            updatedAt = row.c_updatedAt!!,
                            state = row.c_state!!,
                            version = row.c_version!!.toInt(),
                        ),
                    )
                }
            }

            // Process Footballs
            if (row.pf_id != null && row.pf_x != null && row.pf_y != null) {
                // A football needs an id and both coordinates, and its color may be null. It is
                // matched by id, so repeated rows add it once.
                if (playsMap[playId]?.footballs?.any { it.id == row.pf_id } == false) {
                    playsMap[playId]?.footballs?.add(
                        FootballEntity(
                            id = row.pf_id!!,
                            color = row.pf_color?.toInt(),
                            x = row.pf_x!!.toFloat(),
                            y = row.pf_y!!.toFloat(),
                        ),
                    )
                }
            }

            // Process Lines
            if (row.ln_id != null && row.ln_color != null && row.ln_positions != null) {
                // Lines are de-duplicated by id. stringToPoints parses the stored positions only
                // for a line not yet present.
                if (playsMap[playId]?.lines?.any { it.id == row.ln_id } == false) {
                    playsMap[playId]?.lines?.add(
                        LineEntity(
                            id = row.ln_id!!,
                            color = row.ln_color!!.toInt(),
                            points = row.ln_positions!!.stringToPoints(),
                        ),
                    )
                }
            }

            // Process Shapes
            if (row.sh_id != null && row.sh_type != null && row.sh_color != null) {
                // A shape needs an id, a type and a color. Each geometric field stays null when
                // its column is null.
                if (playsMap[playId]?.shapes?.any { it.id == row.sh_id } == false) {
                    playsMap[playId]?.shapes?.add(
                        ShapeEntity(
                            id = row.sh_id!!,
                            color = row.sh_color!!.toInt(),
                            type = row.sh_type!!,
                            pointX = row.sh_point_X?.toFloat(),
                            pointY = row.sh_point_Y?.toFloat(),
                            radius = row.sh_radius?.toFloat(),
                            width = row.sh_width?.toFloat(),
                            height = row.sh_height?.toFloat(),
                        ),
                    )
                }
            }
        }
    }

    // Empty input returns an empty list. A playbook whose rows carry no qualifying play still
    // appears, with an empty plays list.
    return playBooksMap.map { it.value }
}

/**
 * Applies the same grouping as selectToEntity to SelectPlayBook rows, which have their own
 * generated type. A change to one mapper needs the same change in the other, or the list view and
 * the single-playbook view will build different entities.
 */
fun List<SelectPlayBook>.toEntity(): List<PlayBookEntity> {
    val playBooksMap = mutableMapOf<String, PlayBookEntity>()
    val playsMap = mutableMapOf<String, PlayEntity>()
    val formationsMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    val opposingFormationsMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    // As in selectToEntity, routes are keyed by id alone and shared by every player that refers to
    // them.
    val routesMap = mutableMapOf<String?, RouteEntity>()

    this.forEach { row ->
        val playBookId = row.pb_id
        val playId = row.p_id
        val formationId = row.f_id
        val routeId = row.r_id
        val alternativeRouteId = row.ar_id
        val motionRouteId = row.mr_id
        // Process PlayBook
        if (!playBooksMap.containsKey(playBookId)) {
            // The first row decides every playbook field, and the status values map to the same
            // flags as in selectToEntity.
            playBooksMap[playBookId] =
                PlayBookEntity(
                    id = playBookId,
                    teamId = row.pb_teamId,
                    teamUnit = row.pb_teamUnit,
                    name = row.pb_name,
                    plays = mutableListOf(),
                    createdAt = row.pb_createdAt,
                    updatedAt = row.pb_updatedAt,
                    state = row.pb_state,
                    version = row.pb_version.toInt(),
                    gameplan = row.pb_gameplan,
                    gameplanPendingUpload =
                        row.pb_gameplanPending == GAMEPLAN_PENDING_UPLOAD ||
                            row.pb_gameplanPending == GAMEPLAN_CONFLICTED,
                    gameplanRejected = row.pb_gameplanPending == GAMEPLAN_REJECTED,
                    gameplanRejection = row.pb_gameplanRejection,
                    numbering = row.pb_numbering,
                    gameplanBaseVersion = row.pb_gameplanBaseVersion,
                    gameplanConflict =
                        row.pb_gameplanConflict.takeIf { row.pb_gameplanPending == GAMEPLAN_CONFLICTED },
                )
        }

        // Process Route
        if (
            routeId != null &&
            row.r_teamId != null &&
            row.r_teamUnit != null &&
            row.r_name != null &&
            row.r_isUserRoute != null &&
            row.r_endType != null &&
            row.r_createdAt != null &&
            row.r_updatedAt != null &&
            row.r_state != null &&
            row.r_version != null
        ) {
            // A route is stored before this row's player is built, so the player can pick it up
            // from the map.
            if (!routesMap.containsKey(routeId)) {
                routesMap[routeId] =
                    RouteEntity(
                        id = routeId,
                        teamId = row.r_teamId!!,
                        teamUnit = row.r_teamUnit!!,
                        name = row.r_name!!,
                        code = row.r_code,
                        steps = row.r_steps,
                        endType = row.r_endType!!,
                        isUserRoute = row.r_isUserRoute!!,
                        createdAt = row.r_createdAt!!,
                        updatedAt = row.r_updatedAt!!,
                        state = row.r_state!!,
                        version = row.r_version!!.toInt(),
                    )
            }
        }

        // Process Alternative Route
        if (
            alternativeRouteId != null &&
            row.ar_teamId != null &&
            row.ar_teamUnit != null &&
            row.ar_name != null &&
            row.ar_isUserRoute != null &&
            row.ar_endType != null &&
            row.ar_createdAt != null &&
            row.ar_updatedAt != null &&
            row.ar_state != null &&
            row.ar_version != null
        ) {
            if (!routesMap.containsKey(alternativeRouteId)) {
                routesMap[alternativeRouteId] =
                    RouteEntity(
                        id = alternativeRouteId,
                        teamId = row.ar_teamId!!,
                        teamUnit = row.ar_teamUnit!!,
                        name = row.ar_name!!,
                        code = row.ar_code,
                        steps = row.ar_steps,
                        endType = row.ar_endType!!,
                        isUserRoute = row.ar_isUserRoute!!,
                        createdAt = row.ar_createdAt!!,
                        updatedAt = row.ar_updatedAt!!,
                        state = row.ar_state!!,
                        version = row.ar_version!!.toInt(),
                    )
            }
        }

        // Process Motion Route
        if (
            motionRouteId != null &&
            row.mr_teamId != null &&
            row.mr_teamUnit != null &&
            row.mr_name != null &&
            row.mr_isUserRoute != null &&
            row.mr_endType != null &&
            row.mr_createdAt != null &&
            row.mr_updatedAt != null &&
            row.mr_state != null &&
            row.mr_version != null
        ) {
            if (!routesMap.containsKey(motionRouteId)) {
                routesMap[motionRouteId] =
                    RouteEntity(
                        id = motionRouteId,
                        teamId = row.mr_teamId!!,
                        teamUnit = row.mr_teamUnit!!,
                        name = row.mr_name!!,
                        code = row.mr_code,
                        steps = row.mr_steps,
                        endType = row.mr_endType!!,
                        isUserRoute = row.mr_isUserRoute!!,
                        createdAt = row.mr_createdAt!!,
                        updatedAt = row.mr_updatedAt!!,
                        state = row.mr_state!!,
                        version = row.mr_version!!.toInt(),
                    )
            }
        }

        // Process Play
        if (
            playId != null &&
            row.p_teamId != null &&
            row.p_teamUnit != null &&
            row.p_name != null &&
            row.snap_yard != null &&
            row.p_createdAt != null &&
            row.p_updatedAt != null &&
            row.p_state != null &&
            row.p_version != null &&
            formationId != null &&
            row.f_teamId != null &&
            row.f_teamUnit != null &&
            row.f_name != null &&
            row.f_isTemplate != null &&
            row.f_middleLine != null &&
            row.f_createdAt != null &&
            row.f_updatedAt != null &&
            row.f_state != null &&
            row.f_version != null &&
            row.pl_id != null &&
            row.pl_color != null &&
            row.pl_x != null &&
            row.pl_y != null &&
            row.pl_shape != null
        ) {
            // Process Formation
            if (!formationsMap.containsKey(playId to formationId)) {
                // Per-play formation instances keep each play's player list separate, even when
                // two plays share a formation id.
                formationsMap[playId to formationId] =
                    FormationEntity(
                        id = formationId,
                        teamId = row.f_teamId!!,
                        teamUnit = row.f_teamUnit!!,
                        name = row.f_name!!,
                        isUserFormation = row.f_isTemplate!!,
                        middleLine = row.f_middleLine!!.toFloat(),
                        players = mutableListOf(),
                        createdAt = row.f_createdAt!!,
                        updatedAt = row.f_updatedAt!!,
                        state = row.f_state!!,
                        version = row.f_version!!.toInt(),
                    )
            }

            // Process Opposing Formation
            if (
                row.of_id != null &&
                row.of_name != null &&
                row.of_isTemplate != null &&
                row.of_middleLine != null &&
                row.of_createdAt != null &&
                row.of_updatedAt != null &&
                row.of_state != null &&
                row.of_version != null
            ) {
                // Team and unit for this formation come from the play's columns, as in
                // selectToEntity.
                if (!opposingFormationsMap.containsKey(playId to row.of_id)) {
                    opposingFormationsMap[playId to row.of_id] =
                        FormationEntity(
                            id = row.of_id!!,
                            teamId = row.p_teamId!!, // Same team as the play
                            teamUnit = row.p_teamUnit!!, // Same team unit as the play
                            name = row.of_name!!,
                            isUserFormation = row.of_isTemplate!!,
                            middleLine = row.of_middleLine!!.toFloat(),
                            players = mutableListOf(),
                            createdAt = row.of_createdAt!!,
                            updatedAt = row.of_updatedAt!!,
                            state = row.of_state!!,
                            version = row.of_version!!.toInt(),
                        )
                }

                if (
                    row.opl_id != null &&
                    row.opl_tag != null &&
                    row.opl_color != null &&
                    row.opl_x != null &&
                    row.opl_y != null &&
                    row.opl_shape != null
                ) {
                    if (opposingFormationsMap[playId to row.of_id]?.players?.any { it.id == row.opl_id } == false) {
                        opposingFormationsMap[playId to row.of_id]?.players?.add(
                            FormationPlayerEntity(
                                id = row.opl_id,
                                tag = row.opl_tag,
                                color = row.opl_color!!.toInt(),
                                routeColor = row.opl_routeColor?.toInt(),
                                x = row.opl_x!!.toFloat(),
                                y = row.opl_y!!.toFloat(),
                                shape = row.opl_shape,
                                route = null,
                                alternativeRoute = null,
                                motionRoute = null,
                            ),
                        )
                    }
                }
            }

            // Associate Formation and Opposing Formation with Play
            formationsMap[playId to formationId]?.let { formation ->
                opposingFormationsMap[playId to row.of_id].let { opposingFormation ->
                    if (!playsMap.containsKey(playId)) {
                        // The play is fixed from its first qualifying row, including a possibly
                        // null opposing formation.
                        playsMap[playId] =
                            PlayEntity(
                                id = playId,
                                teamId = row.p_teamId!!,
                                teamUnit = row.p_teamUnit!!,
                                name = row.p_name!!,
                                code = row.p_code,
                                formation = formation,
                                opposingFormation = opposingFormation,
                                categories = mutableListOf(),
                                lines = mutableListOf(),
                                shapes = mutableListOf(),
                                footballs = mutableListOf(),
                                snapYard = row.snap_yard!!.toInt(),
                                createdAt = row.p_createdAt!!,
                                updatedAt = row.p_updatedAt!!,
                                state = row.p_state,
                                version = row.p_version!!.toInt(),
                            )
                    }
                    playsMap[playId]?.let {
                        // The same ordering rule applies here: rows must come sorted by
                        // play_order, numbered from 0 with no gaps, for each play to be added once
                        // per playbook position.
                        if (row.play_order != null && (playBooksMap[playBookId]?.plays?.size ?: 0) <= row.play_order!!) {
                            playBooksMap[playBookId]?.plays?.add(it)
                        }
                    }
                }
            }

            // Process Formation Players
            if (formationsMap[playId to formationId]?.players?.any { it.id == row.pl_id } == false) {
                // A player's routes come from the first row that carries that player's id.
                formationsMap[playId to formationId]?.players?.add(
                    FormationPlayerEntity(
                        id = row.pl_id,
                        tag = row.pl_tag,
                        color = row.pl_color!!.toInt(),
                        routeColor = row.pl_routeColor?.toInt(),
                        x = row.pl_x!!.toFloat(),
                        y = row.pl_y!!.toFloat(),
                        shape = row.pl_shape,
                        route = routesMap[routeId],
                        alternativeRoute = routesMap[alternativeRouteId],
                        motionRoute = routesMap[motionRouteId],
                    ),
                )
            }

            // Process Categories
            if (
                row.c_id != null &&
                row.c_name != null &&
                row.c_teamId != null &&
                row.c_teamUnit != null &&
                row.c_createdAt != null &&
                row.c_updatedAt != null &&
                row.c_state != null &&
                row.c_version != null
            ) {
                // Categories without an index are skipped, and duplicates are matched by id.
                if (playsMap[playId]?.categories?.any { it.id == row.c_id } == false && row.c_index != null) {
                    playsMap[playId]?.categories?.add(
                        CategoryEntity(
                            id = row.c_id!!,
                            teamId = row.c_teamId!!,
                            name = row.c_name!!,
                            teamUnit = row.c_teamUnit!!,
                            color = row.c_color?.toInt(),
                            index = row.c_index!!.toInt(),
                            createdAt = row.c_createdAt!!,
                            updatedAt = row.c_updatedAt!!,
                            state = row.c_state!!,
                            version = row.c_version!!.toInt(),
                        ),
                    )
                }
            }

            // Process Footballs
            if (row.pf_id != null && row.pf_x != null && row.pf_y != null) {
                if (playsMap[playId]?.footballs?.any { it.id == row.pf_id } == false) {
                    playsMap[playId]?.footballs?.add(
                        FootballEntity(
                            id = row.pf_id!!,
                            color = row.pf_color?.toInt(),
                            x = row.pf_x!!.toFloat(),
                            y = row.pf_y!!.toFloat(),
                        ),
                    )
                }
            }

            // Process Lines
            if (row.ln_id != null && row.ln_color != null && row.ln_positions != null) {
                // Positions are parsed only for a line id not already present on the play.
                if (playsMap[playId]?.lines?.any { it.id == row.ln_id } == false) {
                    playsMap[playId]?.lines?.add(
                        LineEntity(
                            id = row.ln_id!!,
                            color = row.ln_color!!.toInt(),
                            points = row.ln_positions!!.stringToPoints(),
                        ),
                    )
                }
            }

            // Process Shapes
            if (row.sh_id != null && row.sh_type != null && row.sh_color != null) {
                if (playsMap[playId]?.shapes?.any { it.id == row.sh_id } == false) {
                    playsMap[playId]?.shapes?.add(
                        ShapeEntity(
                            id = row.sh_id!!,
                            color = row.sh_color!!.toInt(),
                            type = row.sh_type!!,
                            pointX = row.sh_point_X?.toFloat(),
                            pointY = row.sh_point_Y?.toFloat(),
                            radius = row.sh_radius?.toFloat(),
                            width = row.sh_width?.toFloat(),
                            height = row.sh_height?.toFloat(),
                        ),
                    )
                }
            }
        }
    }

    // The values come out in the order of first appearance, and getPlayBook keeps only the first
    // of them.
    return playBooksMap.map {
        it.value
    }
}
