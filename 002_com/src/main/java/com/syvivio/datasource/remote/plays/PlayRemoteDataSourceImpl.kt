/*
 * Connects the domain Play model to the remote PlayApi. Each of the four data-source methods maps
 * any domain plays to DTOs, calls PlayApi inside wrapApiCall with the injected dispatcher and
 * session manager, and maps the returned DTOs back into an Answer. The extension functions below
 * give the two-way conversion for plays and their footballs, lines, notes and shapes. Categories,
 * formations and routes are converted by the toBo/toDto functions in their own packages. On the
 * wire, colors are ARGB ints, timestamps are formatted strings, enums are their names, and shapes
 * are a type string plus nullable geometry fields.
 */
package com.syvivio.datasource.remote.plays

import com.syvivio.data.sources.remote.PlayRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.datasource.remote.categories.toBo
import com.syvivio.datasource.remote.categories.toDto
import com.syvivio.datasource.remote.formations.toBo
import com.syvivio.datasource.remote.formations.toDto
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.datasource.remote.routes.toDto
import com.syvivio.domain.Football
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Position
import com.syvivio.domain.Shape
import com.syvivio.domain.Shape.Circle
import com.syvivio.domain.Shape.Oval
import com.syvivio.domain.Shape.Rect
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.colorFootball
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

/**
 * The dispatcher defaults to Dispatchers.Default and, like sessionManager, is only passed on to
 * wrapApiCall.
 */
class PlayRemoteDataSourceImpl(
    private val playApi: PlayApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : PlayRemoteDataSource {

    /**
     * undelete and overwriteClaim go to putPlays unchanged, and the result is the server's
     * returned list, mapped back, not the input list.
     */
    override suspend fun updatePlays(
        teamId: String,
        plays: List<Play>,
        undelete: Boolean,
        overwriteClaim: OverwriteClaim?
    ): Answer<List<Play>> = wrapApiCall(dispatcher, sessionManager) {
        playApi.putPlays(
            teamId = teamId,
            plays = plays.map { it.toDto() },
            undelete = undelete,
            overwriteClaim = overwriteClaim
        ).map { it.toBo() }
    }

    override suspend fun createPlays(
        teamId: String,
        plays: List<Play>
    ): Answer<List<Play>> = wrapApiCall(dispatcher, sessionManager) {
        playApi.postPlays(
            teamId = teamId,
            plays = plays.map { it.toDto() }
        ).map { it.toBo() }
    }

    /**
     * Only ids and an optional baseVersion are sent, yet full plays are mapped back from the
     * response.
     */
    override suspend fun removePlays(
        teamId: String,
        playsId: List<String>,
        baseVersion: Int?
    ): Answer<List<Play>> = wrapApiCall(dispatcher, sessionManager) {
        playApi.deletePlays(
            teamId = teamId,
            playsId = playsId,
            baseVersion = baseVersion
        ).map { it.toBo() }
    }

    override suspend fun getPlays(teamId: String): Answer<List<Play>> = wrapApiCall(
        dispatcher, sessionManager
    ) {
        playApi.getPlays(
            teamId = teamId
        ).map { it.toBo() }
    }
}

/**
 * teamUnit uses enum valueOf, so a name that doesn't exactly match a TeamUnit constant throws
 * IllegalArgumentException. formation is required, while opposingFormation may be null. Timestamps
 * are read with parseToLocalDateTime, the counterpart of toFormattedString in Play.toDto.
 */
fun PlayDto.toBo() = Play(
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
    notes = notes.map { it.toBo() },
    snapYard = snapYard,
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    state = State.fromName(state),
    version = version,
)

/**
 * The int is read as ARGB, so 0xFFFF0000 gives opaque red. A null color falls back to
 * colorFootball.
 */
fun FootballDto.toBo() = Football(
    id = id,
    color = color?.let { Color(it) } ?: colorFootball,
    position = Position(x, y),
    route = route?.toBo(),
    alternativeRoute = alternativeRoute?.toBo(),
)

fun LineDto.toBo() = Line(
    id = id,
    color = Color(color),
    points = points.map { Position(it.x, it.y) }
)

/**
 * A missing note color becomes white, whereas LineDto's color is required.
 */
fun NoteDto.toBo() = Note(
    id = id,
    text = text,
    color = color?.let { Color(it) } ?: Color.White,
    position = Position(x, y),
    fontSize = fontSize,
)

/**
 * The branch is picked by the exact, case-sensitive type string. Circle needs x, y and radius, and
 * Oval and Rect need x, y, width and height. If any of these is null, !! throws
 * NullPointerException.
 */
fun ShapeDto.toBo(): Shape =
    when (type) {
        "Circle" -> {
            Circle(
                id = id,
                color = Color(color),
                center = Offset(x!!, y!!),
                radius = radius!!,
            )
        }

        "Oval" -> {
            Oval(
                id = id,
                color = Color(color),
                topLeft = Offset(x!!, y!!),
                size = Size(width = width!!, height = height!!)
            )
        }

        "Rect" -> {
            Rect(
                id = id,
                color = Color(color),
                topLeft = Offset(x!!, y!!),
                size = Size(width = width!!, height = height!!)
            )
        }

        else -> {
            // Any other type string, such as "circle" in lower case, yields a transparent,
            // zero-size Rect at the origin rather than throwing.
            Rect(
                id = "",
                color = Color.Transparent,
                topLeft = Offset(0.0f, 0.0f),
                size = Size(0.0f, 0.0f)
            )
        }
    }

/**
 * The enums are sent as name, which is what TeamUnit.valueOf expects on the way back.
 */
fun Play.toDto() = PlayDto(
    id = id,
    teamId = teamId,
    teamUnit = this.teamUnit.name,
    name = this.name,
    code = this.code,
    description = this.description,
    categories = this.categories.map { it.toDto() },
    formation = this.formation.toDto(),
    opposingFormation = this.opposingFormation?.toDto(),
    footballs = this.footballs.map { it.toDto() },
    lines = this.lines.map { it.toDto() },
    shapes = this.shapes.map { it.toDto() },
    notes = this.notes.map { it.toDto() },
    snapYard = this.snapYard,
    createdAt = this.createdAt.toFormattedString(),
    updatedAt = this.updatedAt.toFormattedString(),
    state = this.state.name,
    version = this.version,
)

/**
 * Color is always sent, so a football read with a null color is written back with colorFootball's
 * ARGB value.
 */
fun Football.toDto() = FootballDto(
    id = this.id,
    color = this.color.toArgb(),
    x = this.position.x,
    y = this.position.y,
    route = this.route?.toDto(),
    alternativeRoute = this.alternativeRoute?.toDto(),
)

fun Line.toDto() = LineDto(
    id = this.id,
    color = this.color.toArgb(),
    points = this.points.map { LinePointDto(it.x, it.y) }
)

fun Note.toDto() = NoteDto(
    id = this.id,
    text = this.text,
    color = color.toArgb(),
    x = position.x,
    y = position.y,
    fontSize = fontSize,
)

/**
 * Circle puts its center in x/y, sets radius and nulls width/height. Oval and Rect put their
 * top-left corner in x/y, set width/height and null radius. These are the fields that
 * ShapeDto.toBo reads for each type.
 */
fun Shape.toDto() = when (this) {
    is Circle -> {
        ShapeDto(
            id = this.id,
            type = "Circle",
            color = this.color.toArgb(),
            x = this.center.x,
            y = this.center.y,
            radius = radius,
            width = null,
            height = null,
        )
    }

    is Oval -> {
        ShapeDto(
            id = this.id,
            type = "Oval",
            color = this.color.toArgb(),
            x = this.topLeft.x,
            y = this.topLeft.y,
            radius = null,
            width = this.size.width,
            height = this.size.height,
        )
    }

    is Rect -> {
        ShapeDto(
            id = this.id,
            type = "Rect",
            color = this.color.toArgb(),
            x = this.topLeft.x,
            y = this.topLeft.y,
            radius = null,
            width = this.size.width,
            height = this.size.height,
        )
    }
}
