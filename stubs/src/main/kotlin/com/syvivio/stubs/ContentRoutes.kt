// Part of the backend stand-in (see StandInServer.kt): team content (plays, routes, formations,
// combos, categories, playbooks) with integer versions, 409 version conflicts, gameplans and history.
package com.syvivio.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.header
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.routing.Routing
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

private fun ApplicationCall.kind(): Kind = Kind.of(parameters["kind"].orEmpty()) ?: throw Refusal(HttpStatusCode.NotFound, "Not found")

/** The version an If-Match header names ("3", "\"3\"" or W/"3"), if any. */
private fun ApplicationCall.ifMatch(): Int? = request.header("If-Match")?.filter { it.isDigit() }?.toIntOrNull()

/** The version an X-SyviVio-Overwrites claim names ("3" or "<id>:3"). */
private fun ApplicationCall.overwrites(): Int? = request.header("X-SyviVio-Overwrites")?.substringAfterLast(':')?.trim()?.toIntOrNull()

private fun conflictOf(store: Store, entity: Entity): JsonObject {
    val last = entity.history.lastOrNull()
    return buildJsonObject {
        put("entityType", entity.kind.entityType)
        put("id", entity.id)
        put("currentVersion", entity.version)
        last?.let { put("updatedBy", it.authorEmail); put("updatedByName", it.authorName); put("action", it.action) }
        put("updatedAt", wire(entity.changedAt))
        put("current", current(store, entity))
        last?.restoredFromVersion?.let { put("restoredFromVersion", it) }
    }
}

private fun conflicts(store: Store, entities: List<Entity>) = Refusal(
    HttpStatusCode.Conflict,
    buildJsonObject { put("conflicts", JsonArray(entities.map { conflictOf(store, it) })) }.toString(),
    "versionConflict",
)

private fun current(store: Store, entity: Entity): JsonObject =
    if (entity.kind == Kind.PlayBook) withPlays(store, entity.body.string("team_id"), entity.body) else entity.body

/** Stores [body] as the next version of [entity] (or its first), recording history and activity. */
private fun write(
    store: Store, team: Team, account: Account, kind: Kind, existing: Entity?, body: JsonObject, action: String,
    restoredFrom: Int? = null, overwrote: Int? = null,
): Entity {
    val now = store.now()
    val version = (existing?.version ?: 0) + 1
    val entity = existing ?: Entity(kind, body).also { store.content(team.id, kind)[it.id] = it }
    entity.body = body.with("version" to version)
    entity.seq = store.nextSeq()
    entity.changedAt = now
    entity.history += Version(version, action, account.email, account.name, now, entity.body, restoredFrom, overwrote)
    store.record(team, account, kind.entityType, entity.id, action, buildJsonObject {
        put("name", body.string("name"))
        restoredFrom?.let { put("restoredFromVersion", it) }
        overwrote?.let { put("overwroteVersion", it); put("overwroteAuthorName", existing?.history?.lastOrNull { v -> v.version == it }?.authorName) }
    })
    return entity
}

private fun items(text: String): List<JsonObject> = when (val element = json.parseToJsonElement(text)) {
    is JsonArray -> element.map { it as JsonObject }
    else -> listOf(element as JsonObject)
}

private fun created(store: Store, team: Team, account: Account, kind: Kind, items: List<JsonObject>) =
    items.map { item ->
        val existing = store.content(team.id, kind)[item.string("id")]
        current(store, write(store, team, account, kind, existing, item, "CREATE"))
    }

/** A PUT of [items]: each must carry the version it was based on; a deleted one needs [undelete]. */
private fun updated(
    store: Store, team: Team, account: Account, kind: Kind, items: List<JsonObject>, undelete: Boolean, overwrote: Int?,
): JsonArray {
    val stored = store.content(team.id, kind)
    val stale = items.mapNotNull { item -> stored[item.string("id")] }
        .filter { entity -> items.first { it.string("id") == entity.id }.int("version") != entity.version || (entity.isDeleted && !undelete) }
    if (stale.isNotEmpty()) throw conflicts(store, stale)
    return JsonArray(items.map { item ->
        val existing = stored[item.string("id")]
        var body = item
        // A playbook saved without its gameplan or numbering keeps the stored ones.
        if (existing != null && kind == Kind.PlayBook) {
            for (key in listOf("gameplan", "numbering")) if (key !in item && key in existing.body) body = body.with(key to existing.body[key])
        }
        val action = if (existing?.isDeleted == true) {
            if (body.string("state") == "Bin" || body.string("state") == "Removed") body = body.with("state" to "Visible")
            "RESTORE"
        } else if (body.string("state") == "Archived" && existing?.state != "Archived") "ARCHIVE" else "UPDATE"
        current(store, write(store, team, account, kind, existing, body, if (existing == null) "CREATE" else action, overwrote = overwrote))
    })
}

private fun deleted(store: Store, team: Team, account: Account, kind: Kind, ids: List<String>, ifMatch: Int?): JsonArray {
    val stored = store.content(team.id, kind)
    val entities = ids.map { stored[it] ?: throw Refusal(HttpStatusCode.NotFound, "No such ${kind.path}") }
    if (ifMatch != null) entities.filter { it.version != ifMatch }.takeIf { it.isNotEmpty() }?.let { throw conflicts(store, it) }
    return JsonArray(entities.map { entity ->
        current(store, write(store, team, account, kind, entity, entity.body.with("state" to "Bin", "updated_at" to wire(store.now())), "DELETE"))
    })
}

fun Routing.contentRoutes(store: Store) {
    post("/teams/{teamId}/{kind}") {
        val text = call.receiveText()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val kind = call.kind()
            val result = created(store, team, account, kind, items(text))
            // Categories are created one at a time.
            if (kind == Kind.Category) result.single() else JsonArray(result)
        }
    }
    put("/teams/{teamId}/{kind}") {
        val text = call.receiveText()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            updated(store, team, account, call.kind(), items(text), call.parameters["undelete"] == "true", call.overwrites())
        }
    }
    delete("/teams/{teamId}/{kind}") {
        val ids = (json.parseToJsonElement(call.receiveText().ifBlank { "[]" }) as JsonArray).map { it.jsonPrimitive.content }
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            deleted(store, team, account, call.kind(), ids, call.ifMatch())
        }
    }
    delete("/teams/{teamId}/categories/{id}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            deleted(store, team, account, Kind.Category, listOf(call.parameters["id"]!!), call.ifMatch()).single()
        }
    }
    get("/teams/{teamId}/{kind}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            val kind = call.kind()
            JsonArray(store.content(team.id, kind).values.map { current(store, it) })
        }
    }
    get("/teams/{teamId}/playbooks/{id}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            current(store, store.content(team.id, Kind.PlayBook)[call.parameters["id"]] ?: throw Refusal(HttpStatusCode.NotFound, "No such playbook"))
        }
    }
    put("/teams/{teamId}/playbooks/{id}/gameplan") {
        val gameplan = json.parseToJsonElement(call.receiveText())
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val playbook = store.content(team.id, Kind.PlayBook)[call.parameters["id"]] ?: throw Refusal(HttpStatusCode.NotFound, "No such playbook")
            val base = call.ifMatch()
            if ((base != null && base != playbook.version) || playbook.isDeleted) throw conflicts(store, listOf(playbook))
            write(store, team, account, Kind.PlayBook, playbook, playbook.body.with("gameplan" to gameplan), "UPDATE", overwrote = call.overwrites())
            call.response.header("ETag", "\"${playbook.version}\"")
            call.response.header("X-SyviVio-Merged", "false")
            gameplan
        }
    }

    get("/teams/{teamId}/{kind}/{id}/versions") {
        call.answer(store) {
            val entity = historyOf(store, call)
            val before = call.parameters["before"]?.toIntOrNull() ?: Int.MAX_VALUE
            val limit = call.parameters["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
            JsonArray(entity.history.filter { it.version < before }.sortedByDescending { it.version }.take(limit).map { versionJson(it, false) })
        }
    }
    get("/teams/{teamId}/{kind}/{id}/versions/{version}") {
        call.answer(store) {
            val entity = historyOf(store, call)
            versionJson(entity.history.firstOrNull { it.version.toString() == call.parameters["version"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such version"), true)
        }
    }
    post("/teams/{teamId}/{kind}/{id}/versions/{version}/restore") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val entity = historyOf(store, call)
            val old = entity.history.firstOrNull { it.version.toString() == call.parameters["version"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such version")
            call.ifMatch()?.let { if (it != entity.version) throw conflicts(store, listOf(entity)) }
            val body = old.snapshot.with("updated_at" to wire(store.now()))
            current(store, write(store, team, account, entity.kind, entity, body, "RESTORE", restoredFrom = old.version, overwrote = call.overwrites()))
        }
    }
}

private fun historyOf(store: Store, call: ApplicationCall): Entity {
    val account = call.account(store)
    val team = call.team(store, account)
    return store.content(team.id, call.kind())[call.parameters["id"]] ?: throw Refusal(HttpStatusCode.NotFound, "Not found")
}

private fun versionJson(version: Version, withSnapshot: Boolean) = buildJsonObject {
    put("version", version.version)
    put("action", version.action)
    put("authorEmail", version.authorEmail)
    put("authorName", version.authorName)
    put("createdAt", version.createdAt)
    version.restoredFromVersion?.let { put("restoredFromVersion", it) }
    version.overwroteVersion?.let { put("overwroteVersion", it) }
    if (withSnapshot) put("snapshot", version.snapshot)
}
