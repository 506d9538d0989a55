/*
 * Maps version-history DTOs into domain history objects. Summaries and details share the same
 * field mapping: the action string goes through ContentVersionAction.fromWire and the timestamp
 * goes through toLocalDateTime. A detail also carries a raw JSON snapshot. toContentSnapshot
 * decodes that snapshot with a private Json instance into the DTO for the given entity type, then
 * converts it with that DTO's own toBo mapper.
 */
package com.syvivio.datasource.remote.history

import com.syvivio.datasource.remote.categories.CategoryDto
import com.syvivio.datasource.remote.categories.toBo
import com.syvivio.datasource.remote.combos.ComboDto
import com.syvivio.datasource.remote.combos.toBo
import com.syvivio.datasource.remote.formations.FormationDto
import com.syvivio.datasource.remote.formations.toBo
import com.syvivio.datasource.remote.playbooks.PlayBookDto
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.plays.PlayDto
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.routes.RouteDto
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.history.ContentVersionAction
import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.domain.history.ContentVersionSummary
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

// Tolerant decoder for snapshot payloads: accepts lenient JSON and skips fields the DTOs don't know.
private val historyJson: Json = Json {
    // historyJson is private to this file and used only by toContentSnapshot. The other mappers
    // read fields that are already decoded.
    isLenient = true
    ignoreUnknownKeys = true
}

/**
 * This mapping is the same, field for field, as the summary built in ContentVersionDetailDto.toBo,
 * so a new summary field has to be added in both places. restoredFromVersion and overwroteVersion
 * are copied as given.
 */
internal fun ContentVersionDto.toBo(): ContentVersionSummary =
    ContentVersionSummary(
        version = version,
        action = ContentVersionAction.fromWire(action),
        authorName = authorName,
        authorEmail = authorEmail,
        createdAt = createdAt.toLocalDateTime(),
        restoredFromVersion = restoredFromVersion,
        overwroteVersion = overwroteVersion,
    )

/**
 * Decodes this snapshot JSON into the DTO matching [type] and maps it to the corresponding
 * [ContentSnapshot] variant.
 */
internal fun JsonElement.toContentSnapshot(type: ContentEntityType): ContentSnapshot =
    when (type) {
        // The when is an expression with no else branch, so every ContentEntityType needs a case
        // here. decodeFromJsonElement throws a SerializationException if the JSON cannot be read
        // as the chosen DTO, for example when a required field is missing.
        ContentEntityType.Play -> ContentSnapshot.PlaySnapshot(
            historyJson.decodeFromJsonElement(PlayDto.serializer(), this).toBo(),
        )

        ContentEntityType.Formation -> ContentSnapshot.FormationSnapshot(
            historyJson.decodeFromJsonElement(FormationDto.serializer(), this).toBo(),
        )

        ContentEntityType.PlayBook -> ContentSnapshot.PlayBookSnapshot(
            historyJson.decodeFromJsonElement(PlayBookDto.serializer(), this).toBo(),
        )

        ContentEntityType.Route -> ContentSnapshot.RouteSnapshot(
            historyJson.decodeFromJsonElement(RouteDto.serializer(), this).toBo(),
        )

        ContentEntityType.Combo -> ContentSnapshot.ComboSnapshot(
            historyJson.decodeFromJsonElement(ComboDto.serializer(), this).toBo(),
        )

        ContentEntityType.Category -> ContentSnapshot.CategorySnapshot(
            historyJson.decodeFromJsonElement(CategoryDto.serializer(), this).toBo(),
        )
    }

/**
 * The snapshot's type is not read from the payload but taken from the caller. A detail fetched
 * with a type that does not fit its JSON will fail while decoding.
 */
internal fun ContentVersionDetailDto.toBo(type: ContentEntityType): ContentVersionDetail =
    ContentVersionDetail(
        summary = ContentVersionSummary(
            version = version,
            action = ContentVersionAction.fromWire(action),
            authorName = authorName,
            authorEmail = authorEmail,
            createdAt = createdAt.toLocalDateTime(),
            restoredFromVersion = restoredFromVersion,
            overwroteVersion = overwroteVersion,
        ),
        snapshot = snapshot.toContentSnapshot(type),
    )
