package com.syvivio.datasource.local.playbook

import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.StoredGameplan
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.syvivio.datasource.local.play.toBo
import com.syvivio.datasource.local.play.toEntity
import com.syvivio.datasource.remote.playbooks.GameplanDto
import com.syvivio.datasource.remote.playbooks.PlayNumberingDto
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.playbooks.toDto
import com.syvivio.domain.State
import com.syvivio.domain.numbering.PlayNumbering
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

class PlayBookLocalDataSourceImpl(
    private val playBookDao: PlayBookDao,
) : PlayBookLocalDataSource {
    override suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit?): Flow<List<PlayBook>> {
        // A null team unit keeps every playbook of the team.
        return playBookDao.getPlayBooks(teamId).map { entities ->
            entities.filter { teamUnit == null || it.teamUnit == teamUnit.name }.map { it.toBo() }
        }
    }

    override suspend fun getPlayBook(id: String): Flow<PlayBook?> {
        // A missing row maps to null instead of failing.
        return playBookDao.getPlayBook(id).map { entity -> entity?.toBo() }
    }

    override suspend fun updatePlayBook(playBook: PlayBook) {
        playBookDao.updatePlayBooks(playBook.toEntity())
    }

    override suspend fun syncPlayBook(playBook: PlayBook) {
        playBookDao.syncPlayBooks(playBook.toEntity())
    }

    override suspend fun updatePlayBookPreservingGameplan(playBook: PlayBook) {
        // Same write as updatePlayBook, but asks the DAO to keep the stored gameplan.
        playBookDao.updatePlayBooks(playBook.toEntity(), preserveGameplan = true)
    }

    override suspend fun replacePlayBookFromConflict(playBook: PlayBook) {
        playBookDao.replacePlayBookFromConflict(playBook.toEntity())
    }

    override suspend fun updateGameplan(
        playBookId: String,
        gameplan: Gameplan?,
        pendingUpload: Boolean,
        version: Int?,
        baseVersion: Int?,
    ) {
        playBookDao.updateGameplan(
            playBookId,
            gameplan?.let { encodeGameplan(it) },
            pendingUpload,
            version,
            baseVersion,
        )
    }

    override suspend fun getPendingGameplans(teamId: String): List<StoredGameplan> {
        return decodeMarked(playBookDao.getPendingGameplans(teamId), pending = true)
    }

    override suspend fun getRejectedGameplans(teamId: String): List<StoredGameplan> {
        // Rejected rows carry no base version, so each is wrapped with a null one to reuse the
        // pending decoding path.
        val rows = playBookDao.getRejectedGameplans(teamId)
            .map { (id, raw) -> PendingGameplanRow(id, raw, null) }
        // pending = false keeps unreadable rejected rows untouched and only logs them.
        return decodeMarked(rows, pending = false)
    }

    override suspend fun markGameplanConflicted(expected: StoredGameplan, conflict: GameplanConflict) {
        // The stored raw payload, not a re-encoded gameplan, is handed on, so the row is
        // identified by exactly what was read.
        playBookDao.markGameplanConflicted(
            expected.playBookId,
            expected.stored,
            encodeGameplanConflict(conflict),
        )
    }

    override suspend fun markGameplanRejected(expected: StoredGameplan, rejectionCode: Int?) {
        playBookDao.markGameplanRejected(
            expected.playBookId,
            expected.stored,
            rejectionCode?.toLong(),
        )
    }

    override suspend fun resolveConflictedGameplan(
        playBookId: String,
        replacement: Gameplan?,
        version: Int,
    ) {
        playBookDao.resolveConflictedGameplan(
            playBookId,
            replacement?.let { encodeGameplan(it) },
            version,
        )
    }

    override suspend fun acknowledgeGameplanRejection(playBookId: String) {
        playBookDao.acknowledgeGameplanRejection(playBookId)
    }

    override suspend fun resolvePendingGameplan(
        expected: StoredGameplan,
        replacement: Gameplan?,
        rejectionCode: Int?,
        version: Int?,
    ) {
        playBookDao.resolvePendingGameplan(
            expected.playBookId,
            expected.stored,
            replacement?.let { encodeGameplan(it) },
            rejectionCode?.toLong(),
            version,
        )
    }

    /**
     * Decodes sync-marked rows, leaving out those whose stored payload cannot be decoded.
     * Each unreadable row is logged; when [pending] is set it is also marked rejected,
     * otherwise it is left untouched.
     */
    private suspend fun decodeMarked(
        rows: List<PendingGameplanRow>,
        pending: Boolean,
    ): List<StoredGameplan> = buildList {
        // A row that fails to decode is skipped, so the result may be shorter than the rows read.
        // An empty input gives an empty list.
        rows.forEach { (id, raw, baseVersion) ->
            val gameplan = decodeGameplan(raw)
            when {
                gameplan != null -> add(StoredGameplan(id, gameplan, raw, baseVersion))
                else -> {
                    println(
                        "PlayBookLocalDataSource: preserving unreadable marked preset of playbook $id"
                    )
                    if (pending) {
                        // Only unreadable rows from the pending query are marked rejected, so they
                        // drop out of later pending reads. The raw payload is passed to identify
                        // the row as it was read.
                        playBookDao.markGameplanRejected(id, raw)
                    }
                }
            }
        }
    }

    override suspend fun deleteAll() {
        playBookDao.deleteAll()
    }
}

/**
 * ignoreUnknownKeys lets rows written with extra fields still decode; a missing required field or
 * a type change still fails, and the decoders below turn that into null.
 */
private val gameplanJson = Json { ignoreUnknownKeys = true }

/** Encode/decode de l'ordonnancement rangé dans `PlayBookEntity.gameplan`. */
fun encodeGameplan(gameplan: Gameplan): String =
    gameplanJson.encodeToString(GameplanDto.serializer(), gameplan.toDto())

/**
 * Decode the stored gameplan. Returns null if the TEXT is unreadable (corrupted, or encoded by an
 * older incompatible schema), so a single bad row degrades to "no chapters" rather than crashing
 * every load of the local data source.
 */
fun decodeGameplan(stored: String): Gameplan? = runCatching {
    // runCatching also swallows exceptions thrown by toBo, so a DTO that parses but fails domain
    // mapping is dropped as "no gameplan" too, and this happens silently, without the log the
    // numbering decoder writes.
    gameplanJson.decodeFromString(GameplanDto.serializer(), stored).toBo()
}.getOrNull()

/** Encode/decode de la numérotation rangée dans `PlayBookEntity.numbering`. */
fun encodeNumbering(numbering: PlayNumbering): String =
    gameplanJson.encodeToString(PlayNumberingDto.serializer(), numbering.toDto())

/**
 * Decode the stored numbering. Returns null — and logs — if the TEXT is unreadable (corrupted,
 * or encoded by an older incompatible schema), so a single bad row degrades to "no numbering" rather
 * than crashing every load of the local data source — same tolerant stance as [decodeGameplan].
 */
fun decodeNumbering(
    playBookId: String,
    stored: String,
): PlayNumbering? = runCatching {
    // Uses the same Json instance as the gameplan, so both columns follow the same unknown-key
    // tolerance.
    gameplanJson.decodeFromString(PlayNumberingDto.serializer(), stored).toBo()
}.onFailure {
    // The playbook id is only used in this message, so the one unreadable row can be traced while
    // the load itself carries on.
    println("PlayBookLocalDataSource: ignoring unreadable numbering of playbook $playBookId")
}.getOrNull()

/**
 * Timestamps are pinned to UTC both ways, so toBo gives back the same LocalDateTime that was
 * stored; mapping in another zone would shift them by the zone offset.
 */
fun PlayBook.toEntity(): PlayBookEntity {
    return PlayBookEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        plays = plays.map { it.toEntity() }.toMutableList(),
        createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = state.name,
        version = version,
        // Copié 1:1 (n'assumer rien de la non-nullité). Le gameplan est sérialisé via son DTO.
        gameplan = gameplan?.let { encodeGameplan(it) },
        gameplanPendingUpload = gameplanPendingUpload,
        gameplanRejected = gameplanRejected,
        // Code structuré du rejet ; l'Int BO → Long Room via `.toLong()`.
        gameplanRejection = gameplanRejectionCode?.toLong(),
        numbering = numbering?.let { encodeNumbering(it) },
        // Base de réconciliation du gameplan ; l'Int BO → Long Room via `.toLong()`.
        gameplanBaseVersion = gameplanBaseVersion?.toLong(),
        // Conflit de réconciliation sérialisé en JSON ; null si pas de conflit.
        gameplanConflict = gameplanConflict?.let { encodeGameplanConflict(it) },
    )
}

/**
 * TeamUnit.valueOf throws on an unknown name, so unlike the gameplan and numbering columns, one
 * row with an unrecognised team unit fails this whole mapping instead of degrading.
 */
fun PlayBookEntity.toBo(): PlayBook {
    return PlayBook(
        id = id,
        teamId = teamId,
        teamUnit = TeamUnit.valueOf(teamUnit),
        name = name,
        plays = plays.map { it.toBo() },
        createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
        state = State.fromName(state),
        version = version,
        // Copié 1:1 (n'assumer rien de la non-nullité). Le gameplan est décodé depuis son DTO
        // par decodeGameplan, qui se replie en null si le TEXT stocké est illisible —
        // un schéma corrompu/incompatible dégrade donc une ligne à "pas de gameplan" sans crasher
        // toute la source locale.
        gameplan = gameplan?.let { decodeGameplan(it) },
        gameplanPendingUpload = gameplanPendingUpload,
        gameplanRejected = gameplanRejected,
        // Code structuré du rejet ; le Long Room → Int BO via `.toInt()`.
        gameplanRejectionCode = gameplanRejection?.toInt(),
        // Décodé depuis son TEXT JSON par decodeNumbering, qui se replie en null (et logge) si
        // le TEXT stocké est illisible — schéma corrompu/incompatible dégrade d'une ligne à "pas de
        // numérotation" sans crasher toute la source locale (même posture que decodeGameplan).
        numbering = numbering?.let { decodeNumbering(id, it) },
        // Base de réconciliation du gameplan ; le Long Room → Int BO via `.toInt()`.
        gameplanBaseVersion = gameplanBaseVersion?.toInt(),
        // Conflit de réconciliation décodé depuis son JSON ; null si pas de conflit.
        gameplanConflict = gameplanConflict?.let { decodeGameplanConflict(it) },
    )
}
