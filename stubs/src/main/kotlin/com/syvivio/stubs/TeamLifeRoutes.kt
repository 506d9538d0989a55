// Part of the backend stand-in (see StandInServer.kt): schedule events and series, RSVP,
// publications (announcements and polls) and the activity feed.
package com.syvivio.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.time.ZoneOffset

private fun JsonObject.any(vararg keys: String) = keys.firstNotNullOfOrNull { key -> this[key]?.takeIf { it !is kotlinx.serialization.json.JsonNull } }

private fun eventJson(store: Store, event: JsonObject, viewer: Account): JsonObject {
    val responses = store.responses[event.int("id")].orEmpty()
    return event.with("responses" to JsonArray(responses.values.toList()), "my_response" to responses[viewer.email])
}

private fun newEvent(store: Store, team: Team, body: JsonObject, start: String, end: String, seriesId: String?): JsonObject {
    val now = wire(store.now())
    val id = store.nextId().toInt()
    return buildJsonObject {
        put("id", id)
        seriesId?.let { put("series_id", it) }
        put("team_id", team.id)
        put("title", body.string("title"))
        body.any("description")?.let { put("description", it) }
        put("start", start)
        put("end", end)
        body.any("location")?.let { put("location", it) }
        put("color", body.int("color"))
        put("created_at", now)
        put("updated_at", now)
    }.also { store.events[id] = it }
}

private fun publicationJson(store: Store, publication: JsonObject): JsonObject {
    val options = (publication["options"] as JsonArray).map { option ->
        val votes = store.votes[publication.int("id")].orEmpty().filter { option.jsonObjectId() in it.value }
            .map { (email, _) -> buildJsonObject { put("user_id", email); put("user_name", store.accounts[email]?.name ?: email) } }
        (option as JsonObject).with("votes" to JsonArray(votes))
    }
    return publication.with("options" to JsonArray(options))
}

private fun kotlinx.serialization.json.JsonElement.jsonObjectId() = (this as JsonObject).int("id")

fun Routing.teamLifeRoutes(store: Store) {
    get("/teams/{teamId}/schedule") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            buildJsonObject {
                put("team", store.teamJson(team, account))
                put("events", JsonArray(store.events.values.filter { it.string("team_id") == team.id }.map { eventJson(store, it, account) }))
            }
        }
    }
    post("/teams/{teamId}/schedule") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            if (parseWire(body.string("end")) < parseWire(body.string("start"))) throw Refusal(HttpStatusCode.BadRequest, "The event ends before it starts")
            val event = newEvent(store, team, body, body.string("start"), body.string("end"), null)
            store.record(team, account, "SCHEDULE_EVENT", event.string("id"), "CREATE", buildJsonObject { put("title", event.string("title")); put("date", event.string("start")) })
            eventJson(store, event, account)
        }
    }
    post("/teams/{teamId}/schedule/series") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val seriesId = (body.any("seriesId", "series_id", "id") as? JsonPrimitive)?.content ?: store.nextId().toString()
            val days = (body.any("daysOfWeek", "days_of_week") as? JsonArray).orEmpty().map { it as JsonObject }
            val first = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(parseWire(body.string("start"))), ZoneOffset.UTC)
            val last = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(parseWire(body.string("end"))), ZoneOffset.UTC)
            if (last < first) throw Refusal(HttpStatusCode.BadRequest, "The series ends before it starts")
            var date = first
            while (date <= last) {
                for (day in days.filter { (it.int("day_of_week") + 6) % 7 + 1 == date.dayOfWeek.value }) {
                    val midnight = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                    val start = midnight + day["start_time_minutes"]!!.jsonPrimitive.content.toLong() * 60_000
                    val end = midnight + day["end_time_minutes"]!!.jsonPrimitive.content.toLong() * 60_000
                    newEvent(store, team, body, wire(start), wire(end), seriesId)
                }
                date = date.plusDays(1)
            }
            store.record(team, account, "SCHEDULE_SERIES", seriesId, "CREATE", buildJsonObject { put("title", body.string("title")) })
            null
        }
    }
    delete("/teams/{teamId}/schedule/series/{seriesId}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            store.events.values.removeAll { it.string("team_id") == team.id && it.string("series_id") == call.parameters["seriesId"] }
            store.record(team, account, "SCHEDULE_SERIES", call.parameters["seriesId"], "DELETE", JsonObject(emptyMap()))
            null
        }
    }
    put("/teams/{teamId}/schedule/{eventId}") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val id = call.parameters["eventId"]!!.toInt()
            val event = store.events[id]?.takeIf { it.string("team_id") == team.id } ?: throw Refusal(HttpStatusCode.NotFound, "No such event")
            if (parseWire(body.string("end")) < parseWire(body.string("start"))) throw Refusal(HttpStatusCode.BadRequest, "The event ends before it starts")
            val updated = event.with(
                "title" to body.string("title"), "description" to body.any("description"), "start" to body.string("start"),
                "end" to body.string("end"), "location" to body.any("location"), "color" to body.int("color"), "updated_at" to wire(store.now()),
            )
            store.events[id] = updated
            store.record(team, account, "SCHEDULE_EVENT", id.toString(), "UPDATE", buildJsonObject { put("title", updated.string("title")); put("date", updated.string("start")) })
            eventJson(store, updated, account)
        }
    }
    delete("/teams/{teamId}/schedule/{eventId}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val event = store.events.remove(call.parameters["eventId"]!!.toInt()) ?: throw Refusal(HttpStatusCode.NotFound, "No such event")
            store.record(team, account, "SCHEDULE_EVENT", event.string("id"), "DELETE", buildJsonObject { put("title", event.string("title")); put("date", event.string("start")) })
            null
        }
    }
    put("/teams/{teamId}/schedule/{eventId}/response") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            call.team(store, account)
            val id = call.parameters["eventId"]!!.toInt()
            if (id !in store.events) throw Refusal(HttpStatusCode.NotFound, "No such event")
            val responses = store.responses.getOrPut(id) { linkedMapOf() }
            buildJsonObject {
                put("id", responses[account.email]?.int("id") ?: store.nextId().toInt())
                put("event_id", id)
                put("user_id", account.email)
                put("user_name", account.name)
                put("response", body.string("response"))
                put("updated_at", wire(store.now()))
            }.also { responses[account.email] = it }
        }
    }
    post("/teams/{teamId}/schedule/{eventId}/requestAttendance") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val id = call.parameters["eventId"]!!.toInt()
            if (id !in store.events) throw Refusal(HttpStatusCode.NotFound, "No such event")
            val waiting = team.members.map { it.email }.filter { it !in store.responses[id].orEmpty() }
            println("[stand-in] attendance requested for event $id from: ${waiting.joinToString()}")
            JsonPrimitive("Requested attendance from ${waiting.size} members")
        }
    }

    get("/teams/{teamId}/publications") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            JsonArray(store.publications.values.filter { it.string("team_id") == team.id }.map { publicationJson(store, it) })
        }
    }
    post("/teams/{teamId}/publications") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val now = wire(store.now())
            val id = store.nextId().toInt()
            val options = (body["options"] as? JsonArray).orEmpty().map { text ->
                buildJsonObject { put("id", store.nextId().toInt()); put("text", text.jsonPrimitive.content) }
            }
            val publication = buildJsonObject {
                put("id", id)
                put("team_id", team.id)
                put("user_id", account.email)
                put("type", body.string("type"))
                put("title", body.string("title"))
                body.any("description")?.let { put("description", it) }
                body.any("allows_multiple_selection")?.let { put("allows_multiple_selection", it) }
                put("options", JsonArray(options))
                put("created_at", now)
                put("updated_at", now)
            }
            store.publications[id] = publication
            publicationJson(store, publication)
        }
    }
    put("/teams/{teamId}/publications/{id}") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            val id = call.parameters["id"]!!.toInt()
            val publication = store.publications[id]?.takeIf { it.string("team_id") == team.id } ?: throw Refusal(HttpStatusCode.NotFound, "No such publication")
            val now = wire(store.now())
            val updated = publication.with(
                "title" to body.string("title"), "description" to body.any("description"),
                "updated_at" to now,
            )
            store.publications[id] = updated
            publicationJson(store, updated)
        }
    }
    delete("/teams/{teamId}/publications/{id}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            store.publications.remove(call.parameters["id"]!!.toInt())?.takeIf { it.string("team_id") == team.id }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such publication")
            null
        }
    }
    post("/teams/{teamId}/publications/{id}/vote") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            val id = call.parameters["id"]!!.toInt()
            val publication = store.publications[id]?.takeIf { it.string("team_id") == team.id } ?: throw Refusal(HttpStatusCode.NotFound, "No such publication")
            val chosen = (body["option_ids"] as? JsonArray).orEmpty().map { it.jsonPrimitive.int }.toSet()
            val known = (publication["options"] as JsonArray).map { it.jsonObjectId() }.toSet()
            if (!known.containsAll(chosen)) throw Refusal(HttpStatusCode.BadRequest, "No such option")
            store.votes.getOrPut(id) { linkedMapOf() }[account.email] = chosen
            publicationJson(store, publication)
        }
    }

    get("/teams/{teamId}/activity") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            val before = call.parameters["before"]?.toLongOrNull() ?: Long.MAX_VALUE
            val limit = call.parameters["limit"]?.toIntOrNull() ?: 50
            val types = call.parameters["entityType"]?.split(',')?.map { it.trim() }?.toSet()
            JsonArray(store.activity.filter { it.teamId == team.id && it.createdAt < before && (types == null || it.entityType in types) }
                .sortedByDescending { it.createdAt }.take(limit).map { activity ->
                    buildJsonObject {
                        put("id", activity.id)
                        put("actorEmail", activity.actor.email)
                        put("actorName", activity.actor.name)
                        put("entityType", activity.entityType)
                        activity.entityId?.let { put("entityId", it) }
                        put("action", activity.action)
                        put("summary", activity.summary)
                        put("createdAt", activity.createdAt)
                    }
                })
        }
    }
}
