/*
 * Stores and reads plays through a PlayDao, converting between the domain Play and PlayEntity in
 * both directions. Reads come back as flows, so each DAO emission is mapped through toBo again.
 * Writes convert with toEntity and pass the entity to the DAO's update or sync call. On the way
 * down, nested parts are flattened: colors to ARGB ints, football routes to JSON step lists,
 * shapes to a type tag with optional size fields, and notes to one escaped text block. The read
 * path reverses each step, and in some places it falls back to defaults or drops items when stored
 * data is missing or unreadable.
 */
package com.syvivio.datasource.local.play

import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.datasource.local.categories.toBo
import com.syvivio.datasource.local.categories.toEntity
import com.syvivio.datasource.local.formations.toBo
import com.syvivio.datasource.local.formations.toEntity
import com.syvivio.datasource.local.routes.RouteStepEntity
import com.syvivio.datasource.local.routes.toBo
import com.syvivio.datasource.local.routes.toEntity
import com.syvivio.domain.Football
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Position
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.Shape
import com.syvivio.domain.State
import com.syvivio.domain.colorFootball
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Adapts PlayDao to the PlayLocalDataSource contract and keeps no state besides the DAO.
 */
class PlayLocalDataSourceImpl(
    private val playDao: PlayDao,
) : PlayLocalDataSource {
    /**
     * Filtering by unit runs in memory on every emission. A null teamUnit keeps all of the team's
     * plays; otherwise only entities whose stored unit string equals the enum name, such as
     * "Offense", pass.
     */
    override suspend fun getPlays(
        teamId: String,
        teamUnit: TeamUnit?
    ): Flow<List<Play>> = playDao.getPlays(teamId).map { list ->
        list.filter { teamUnit == null || it.teamUnit == teamUnit.name }.map { it.toBo() }
    }

    /**
     * A null emission from the DAO passes through as null, and any other emission is converted.
     */
    override suspend fun getPlay(id: String): Flow<Play?> =
        playDao.getPlay(id).map {
            it?.toBo()
        }

    /**
     * The whole play is converted before the DAO call, including every nested list.
     */
    override suspend fun updatePlay(play: Play) {
        playDao.updatePlays(play.toEntity())
    }

    override suspend fun syncPlay(play: Play) {
        playDao.syncPlays(play.toEntity())
    }

    override suspend fun deleteAll() {
        playDao.deleteAll()
    }
}

/**
 * These are the separators and escape tokens of the notes text format. Escape tokens that already
 * appear in note text are rewritten to their _ESC forms before the separators are replaced, so a
 * literal token survives a round trip.
 */
private const val FIELD_SEPARATOR = ";"
private const val NL_ESCAPE = "{NL}"
private const val NOTE_SEPARATOR = "\n"
private const val PIPE_ESCAPE = "{PIPE}"
private const val SEMI_ESCAPE = "{SEMI}"

/**
 * Timestamps are read as UTC wall-clock values and stored as epoch milliseconds, and toBo converts
 * them back with UTC. An empty note list joins to an empty string, which takeIf turns into null.
 */
fun Play.toEntity() =
    PlayEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        code = code,
        formation = formation.toEntity(),
        opposingFormation = opposingFormation?.toEntity(),
        categories = categories.map { it.toEntity() }.toMutableList(),
        footballs = footballs.map { it.toEntity() }.toMutableList(),
        lines = lines.map { it.toEntity() }.toMutableList(),
        shapes = shapes.map { it.toEntity() }.toMutableList(),
        snapYard = snapYard,
        createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = state.name,
        version = version,
        notesJson = notes.notesToString().takeIf { it.isNotEmpty() },
        description = description
    )

/**
 * Each route is stored as a JSON array of RouteStepEntity plus the name of its end type. A missing
 * route leaves both of its fields null.
 */
fun Football.toEntity(): FootballEntity {
    val stepsEntity = route?.steps?.map { it.toEntity() }
    val routeStepsJson = stepsEntity?.let {
        Json.encodeToString(ListSerializer(RouteStepEntity.serializer()), it)
    }

    val altStepsEntity = alternativeRoute?.steps?.map { it.toEntity() }
    val altRouteStepsJson = altStepsEntity?.let {
        Json.encodeToString(ListSerializer(RouteStepEntity.serializer()), it)
    }

    return FootballEntity(
        id = id,
        color = color.toArgb(),
        x = position.x,
        y = position.y,
        routeSteps = routeStepsJson,
        routeEndType = route?.endType?.name,
        altRouteSteps = altRouteStepsJson,
        altRouteEndType = alternativeRoute?.endType?.name
    )
}

fun Line.toEntity() =
    LineEntity(
        id = id,
        color = color.toArgb(),
        points = points.map { LinePointEntity(it.x, it.y) }
    )

/**
 * The type string written here is the tag that ShapeEntity.toBo switches on. A circle fills radius
 * but not width or height, while ovals and rectangles fill width and height but not radius.
 */
fun Shape.toEntity(): ShapeEntity =
    when (this) {

        is Shape.Circle -> ShapeEntity(
            id = id,
            type = "Circle",
            color = color.toArgb(),
            pointX = center.x,
            pointY = center.y,
            radius = radius
        )

        is Shape.Oval -> ShapeEntity(
            id = id,
            type = "Oval",
            color = color.toArgb(),
            pointX = topLeft.x,
            pointY = topLeft.y,
            width = size.width,
            height = size.height
        )

        is Shape.Rect -> ShapeEntity(
            id = id,
            type = "Rect",
            color = color.toArgb(),
            pointX = topLeft.x,
            pointY = topLeft.y,
            width = size.width,
            height = size.height
        )
    }

/**
 * TeamUnit.valueOf throws IllegalArgumentException if the stored unit name matches no constant. A
 * null notesJson becomes an empty note list, which mirrors how toEntity stores an empty list.
 */
fun PlayEntity.toBo() =
    Play(
        id = id,
        teamId = teamId,
        teamUnit = TeamUnit.valueOf(teamUnit),
        name = name,
        code = code,
        description = description,
        categories = categories.map { it.toBo() },
        formation = formation.toBo(),
        opposingFormation = opposingFormation?.toBo(),
        footballs = footballs.map { it.toBo() },
        lines = lines.map { it.toBo() },
        shapes = shapes.map { it.toBo() },
        snapYard = snapYard,
        createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
        state = State.fromName(state),
        notes = notesJson?.let { it.stringToNotes() } ?: emptyList(),
        version = version
    )

/**
 * A null stored color falls back to colorFootball.
 */
fun FootballEntity.toBo(): Football {
    val mainRoute = buildEmbeddedRoute(routeSteps, routeEndType)
    val altRoute = buildEmbeddedRoute(altRouteSteps, altRouteEndType)
    return Football(
        id = id,
        color = color?.let { Color(it) } ?: colorFootball,
        position = Position(x, y),
        route = mainRoute,
        alternativeRoute = altRoute
    )
}

/**
 * Returns null when there is no JSON, when the JSON fails to parse, or when it holds no steps. In
 * each case the football is built without that route instead of throwing.
 */
private fun buildEmbeddedRoute(stepsJson: String?, endTypeName: String?): Route? {
    if (stepsJson == null) return null
    val steps = runCatching {
        Json.decodeFromString(ListSerializer(RouteStepEntity.serializer()), stepsJson).map { it.toBo() }
    }.getOrNull() ?: return null
    if (steps.isEmpty()) return null
    // An absent end type name, or one that valueOf rejects, defaults to ARROW.
    val endType = runCatching {
        endTypeName?.let { RouteEndType.valueOf(it) }
    }.getOrNull() ?: RouteEndType.ARROW
    // Embedded routes carry no library metadata, so their team id and name are blank, they have
    // no code and they are never user routes.
    return Route(
        teamId = "",
        teamUnit = TeamUnit.Offense,
        name = "",
        code = null,
        steps = steps,
        endType = endType,
        isUserRoute = false
    )
}

fun LineEntity.toBo() =
    Line(
        id = id,
        color = Color(color),
        points = points.map { Position(it.x, it.y) }
    )

/**
 * For a known type, the fields it needs are unwrapped with !!, so a row missing them throws
 * NullPointerException. An unknown type tag instead yields a transparent, zero-size Rect with a
 * blank id.
 */
fun ShapeEntity.toBo(): Shape =
    when (type) {
        "Rect" -> Shape.Rect(
            id = id,
            color = Color(color),
            topLeft = Offset(pointX!!, pointY!!),
            size = Size(width!!, height!!)
        )

        "Circle" -> Shape.Circle(
            id = id,
            color = Color(color),
            center = Offset(pointX!!, pointY!!),
            radius = radius!!
        )

        "Oval" -> Shape.Oval(
            id = id,
            color = Color(color),
            topLeft = Offset(pointX!!, pointY!!),
            size = Size(width!!, height!!)
        )

        else -> Shape.Rect(
            id = "",
            color = Color.Transparent,
            topLeft = Offset(0f, 0f),
            size = Size(0f, 0f)
        )
    }

// One note per line: id;color;x;y;fontSize;text, with separators in the text escaped
fun List<Note>.notesToString(): String {
    // Escaping leaves no raw newline in the text, so each note stays on one line. For example,
    // text "a;b", a newline, then "c" is stored as a{SEMI}b{NL}c. Text that already holds "{SEMI}"
    // is stored as "{SEMI_ESC}", so it is not read back as a semicolon.
    return joinToString(NOTE_SEPARATOR) { note ->
        val escapedText = note.text
            .replace(SEMI_ESCAPE, "{SEMI_ESC}")
            .replace(PIPE_ESCAPE, "{PIPE_ESC}")
            .replace(NL_ESCAPE, "{NL_ESC}")
            .replace(FIELD_SEPARATOR, SEMI_ESCAPE)
            .replace(NOTE_SEPARATOR, NL_ESCAPE)

        "${note.id}$FIELD_SEPARATOR${note.color.toArgb()}$FIELD_SEPARATOR${note.position.x}$FIELD_SEPARATOR${note.position.y}$FIELD_SEPARATOR${note.fontSize}$FIELD_SEPARATOR$escapedText"
    }
}

fun String.stringToNotes(): List<Note> {
    // An empty or null column means no notes, matching what toEntity writes for an empty list.
    if (isEmpty()) return emptyList()

    // Each line is one note. With limit = 6, everything after the fifth semicolon stays in the
    // text field, and lines with fewer than six fields are skipped.
    return split(NOTE_SEPARATOR).mapNotNull { part ->
        val fields = part.split(FIELD_SEPARATOR, limit = 6)
        if (fields.size < 6) return@mapNotNull null

        // A field that fails toInt or toFloat drops only that note, not the whole list.
        runCatching {
            // Unescaping runs in reverse order: separators are restored first, then the _ESC forms
            // go back to literal tokens. So "{SEMI_ESC}" ends as "{SEMI}" rather than ";".
            val originalText = fields[5]
                .replace(NL_ESCAPE, NOTE_SEPARATOR)
                .replace(SEMI_ESCAPE, FIELD_SEPARATOR)
                .replace("{PIPE_ESC}", PIPE_ESCAPE)
                .replace("{NL_ESC}", NL_ESCAPE)
                .replace("{SEMI_ESC}", SEMI_ESCAPE)

            Note(
                id = fields[0],
                text = originalText,
                color = Color(fields[1].toInt()),
                position = Position(
                    x = fields[2].toFloat(),
                    y = fields[3].toFloat()
                ),
                fontSize = fields[4].toFloat()
            )
        }.getOrNull()
    }
}
