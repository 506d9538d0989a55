package com.syvivio.datasource.remote.playbooks

import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.data.sources.remote.SavedGameplan
import com.syvivio.data.sources.remote.SavedPlayBooks
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.datasource.remote.history.HistoryApi
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.MergedWith
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.history.ContentEntityType

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.plays.toDto
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.State
import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString
import kotlinx.serialization.json.Json

class PlayBookRemoteDataSourceImpl(
    private val playBookApi: PlayBookApi,
    private val sessionManager: SessionManager,
    /**
     * Optional — when present, used to read the base gameplan of a layout
     * merge and the author of a merged version. Null in contexts without
     * history access.
     */
    private val historyApi: HistoryApi? = null,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : PlayBookRemoteDataSource {

    override suspend fun updatePlayBook(
        teamId: String,
        playbooks: List<PlayBook>,
        undelete: Boolean,
        includeGameplan: Boolean,
        overwriteClaim: OverwriteClaim?,
    ): Answer<SavedPlayBooks> = wrapApiCall(dispatcher, sessionManager) {
        val response = playBookApi.putPlayBooks(
            teamId = teamId,
            playbooks = playbooks.map { it.toDto(includeGameplan = includeGameplan) },
            undelete = undelete,
            overwriteClaim = overwriteClaim,
        )
        val rows = response.playbooks.map { it.toBo() }
        SavedPlayBooks(
            playBooks = rows,
            mergedWith = if (response.isMerged) {
                // With exactly one returned row, the merged author is looked up for that row's id
                // and version. With zero or several rows the author is null, but a MergedWith is
                // still attached because isMerged was set.
                rows.singleOrNull()
                    ?.let { mergedAuthor(teamId, it.id, it.version) }
                    .let { MergedWith(authorName = it) }
            } else null,
        )
    }

    override suspend fun createPlayBook(
        teamId: String,
        playbooks: List<PlayBook>,
    ): Answer<List<PlayBook>> = wrapApiCall(dispatcher, sessionManager) {
        playBookApi.postPlayBooks(
            teamId = teamId,
            playbooks = playbooks.map { it.toDto() },
        ).map { it.toBo() }
    }

    override suspend fun removePlayBook(
        teamId: String,
        playbooksId: List<String>,
        baseVersion: Int?,
    ): Answer<List<PlayBook>> = wrapApiCall(dispatcher, sessionManager) {
        playBookApi.deletePlayBooks(
            teamId = teamId,
            playbooksId = playbooksId,
            baseVersion = baseVersion,
        ).map { it.toBo() }
    }

    override suspend fun getPlayBooks(teamId: String): Answer<List<PlayBook>> = wrapApiCall(dispatcher, sessionManager) {
        playBookApi.getPlayBooks(teamId = teamId)
            .map { it.toBo() }
    }

    override suspend fun getPlayBook(
        teamId: String,
        playbookId: String
    ): Answer<PlayBook> = wrapApiCall(dispatcher, sessionManager) {
        playBookApi.getPlayBook(teamId, playbookId).toBo()
    }

    override suspend fun saveGameplan(
        teamId: String,
        playbookId: String,
        gameplan: Gameplan,
        baseVersion: Int?,
        overwriteClaim: OverwriteClaim?,
    ): Answer<SavedGameplan> {
        val first = putGameplan(teamId, playbookId, gameplan, baseVersion, overwriteClaim)
        // Healing needs a base version to fetch the common ancestor from history. Without one, or
        // on any non-conflict answer, the first result is returned as is.
        if (first !is Answer.Conflict || baseVersion == null) return first
        // A layout-only clash on the gameplan is the one conflict this edit
        // can fix itself: rebase onto the server row and re-save.
        return resolvePageLayoutClash(teamId, playbookId, gameplan, baseVersion, first)
            ?: first
    }

    private suspend fun putGameplan(
        teamId: String,
        playbookId: String,
        gameplan: Gameplan,
        baseVersion: Int?,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<SavedGameplan> = wrapApiCall(dispatcher, sessionManager) {
        val response = playBookApi.putGameplan(
            teamId = teamId,
            playbookId = playbookId,
            gameplan = gameplan.toDto(),
            baseVersion = baseVersion,
            overwriteClaim = overwriteClaim,
        )
        SavedGameplan(
            gameplan = response.gameplan.toBo(),
            version = response.version,
            mergedWith = if (response.isMerged) {
                // The author lookup is made with the playbook id and the returned version. A null
                // or first version yields a MergedWith with no author name.
                MergedWith(authorName = mergedAuthor(teamId, playbookId, response.version))
            } else null,
        )
    }

    /**
     * Resolves a gameplan version conflict before it reaches the user, when it
     * is a pure page-layout clash. If the single conflict is on this playbook
     * and ONLY `gameplan.page_layout` clashed, the base gameplan (from history),
     * the server's gameplan and mine are reconciled by [GameplanLayoutMerge],
     * and the merged plan is re-saved against the server's current version.
     *
     * @return the answer of the re-save (a success carrying who it was merged
     * with), or null when no heal applies (the caller falls back to the
     * original conflict).
     */
    private suspend fun resolvePageLayoutClash(
        teamId: String,
        playbookId: String,
        mine: Gameplan,
        baseVersion: Int,
        refused: Answer.Conflict,
    ): Answer<SavedGameplan>? {
        val clash = refused.conflicts.singleOrNull() ?: return null
        // Only a conflict whose clash list is exactly the single entry "gameplan.page_layout"
        // qualifies. Any other clashed field, or a second field alongside it, leaves the conflict
        // to the user.
        if (clash.id != playbookId || clash.clashes != listOf("gameplan.page_layout")) return null
        // The server's current row must decode as a PlayBook carrying a gameplan. If it does not,
        // there is no "theirs" side to merge against.
        val theirs = (clash.current as? PlayBook)?.gameplan ?: return null
        val base = baseGameplan(teamId, playbookId, baseVersion) ?: return null
        val merged = GameplanLayoutMerge.merge(base, theirs, mine) ?: return null
        // The re-save is pinned to the server's current version rather than the caller's base. A
        // concurrent write in between therefore yields a fresh conflict, which is not healed a
        // second time.
        return when (val healed = putGameplan(teamId, playbookId, merged, clash.currentVersion)) {
            is Answer.Success -> Answer.Success(
                healed.data.copy(
                    mergedWith = healed.data.mergedWith
                        ?: MergedWith(authorName = clash.authorName()),
                ),
            )
            // The re-save did not succeed; pass its answer on unchanged.
            else -> healed
        }
    }

    /**
     * The gameplan at the caller's base version, from history. An empty
     * gameplan when the snapshot has none; null when no history is wired or
     * the lookup fails — the caller then falls back to the plain conflict.
     */
    private suspend fun baseGameplan(teamId: String, playbookId: String, version: Int): Gameplan? {
        val api = historyApi ?: return null
        return bestEffort {
            val detail = api.getVersion(teamId, ContentEntityType.PlayBook.wire, playbookId, version)
            // A snapshot with no gameplan counts as an empty Gameplan, not a failure, so the
            // three-way merge can still run against it.
            historyJson.decodeFromJsonElement<PlayBookDto>(detail.snapshot).gameplan
                ?.toBo() ?: Gameplan()
        }
    }

    /**
     * Reads who authored the merged version from the playbook's history:
     * the first entry returned before [mergedVersion], by author name, or by
     * e-mail when the name is blank or missing.
     *
     * Null when no history is wired, the version is missing or not above 1,
     * or the lookup fails.
     */
    private suspend fun mergedAuthor(teamId: String, playbookId: String, mergedVersion: Int?): String? {
        val api = historyApi ?: return null
        // Versions of 1 or below, and a missing version, skip the lookup, since nothing can come
        // before the first version.
        if (mergedVersion == null || mergedVersion <= 1) return null
        return bestEffort {
            // The query uses limit = 1 with before = mergedVersion, which returns the entry just
            // below the merged version. For example, a merged version of 7 reads a single entry
            // from before 7.
            api.getVersions(
                teamId = teamId,
                type = ContentEntityType.PlayBook.wire,
                id = playbookId,
                before = mergedVersion,
                limit = 1,
            ).firstOrNull()?.let { entry ->
                entry.authorName?.takeIf { name -> name.isNotBlank() } ?: entry.authorEmail
            }
        }
    }

    /**
     * Runs [block] on the dispatcher; any failure other than cancellation
     * yields null.
     */
    private suspend fun <T> bestEffort(block: suspend () -> T): T? = try {
        // The block runs on the injected dispatcher, so history calls follow the same threading as
        // the main API calls.
        withContext(dispatcher) { block() }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that coroutine cancellation still propagates. Without this
        // line, the broad catch below would swallow it and return null.
        throw e
    } catch (e: Exception) {
        null
    }
}

/**
 * Unknown keys are ignored, so extra fields in a response do not make decoding fail.
 */
private val historyJson = Json { ignoreUnknownKeys = true }

/**
 * Prefers the display name and falls back to the raw updatedBy value. A blank string counts as
 * absent, so the result is null when both are null or blank.
 */
private fun VersionConflict.authorName(): String? {
    updatedByName?.takeIf { it.isNotBlank() }?.let { return it }
    return updatedBy?.takeIf { it.isNotBlank() }
}

// ── Conversores ──────────────────────────────────────────────────────────────

fun PlayBookDto.toBo() = PlayBook(
    id = this.id,
    teamId = this.teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = this.name,
    plays = this.plays?.map { it.toBo() } ?: emptyList(),
    createdAt = this.createdAt.parseToLocalDateTime(),
    updatedAt = this.updatedAt.parseToLocalDateTime(),
    state = State.fromName(this.state),
    gameplan = this.gameplan?.toBo(),
    numbering = this.numbering?.toBo(),
    version = this.version,
)

/**
 * With includeGameplan false the gameplan is sent as null. Numbering and plays are always
 * included.
 */
fun PlayBook.toDto(includeGameplan: Boolean = true) = PlayBookDto(
    id = this.id,
    teamId = this.teamId,
    teamUnit = this.teamUnit.name,
    name = this.name,
    plays = this.plays.map { it.toDto() },
    createdAt = this.createdAt.toFormattedString(),
    updatedAt = this.updatedAt.toFormattedString(),
    state = this.state.name,
    gameplan = if (includeGameplan) this.gameplan?.toDto() else null,
    numbering = this.numbering?.toDto(),
    version = this.version,
)
