// Part of the backend stand-in (see StandInServer.kt): the in-memory state and the JSON it answers with.
package com.syvivio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

private val wireTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

/** A time as the program writes and reads it: ISO with milliseconds and an offset, in UTC. */
fun wire(millis: Long): String = wireTime.format(Instant.ofEpochMilli(millis))

fun parseWire(text: String): Long = java.time.OffsetDateTime.parse(text).toInstant().toEpochMilli()

class Account(
    val email: String,
    var passwordHash: String,
    var name: String,
    val createdAt: Long,
) {
    var updatedAt = createdAt
    var onboardingCompleted = false
    var notificationPreferences: JsonObject = JsonObject(emptyMap())

    /** Billing stand-in: "Player" is the unpaid plan. */
    var plan = "Player"
    var planExpiresAt = wire(createdAt)
    val isPaid get() = plan != "Player"
}

class Member(val email: String, var role: String, val createdAt: Long) {
    var updatedAt = createdAt
}

class Invitation(val id: Long, val teamId: String, val email: String, val createdAt: Long)

class Team(val id: String, var name: String, var footballType: String, val createdAt: Long) {
    var updatedAt = createdAt
    var state = "Visible"
    val members = mutableListOf<Member>()
    val invitations = mutableListOf<Invitation>()

    /** Sync sequence of the last change to the team row itself. */
    var seq = 0L
    val owner get() = members.first { it.role == "Owner" }.email
    fun role(email: String) = members.firstOrNull { it.email == email }?.role
}

/** One stored version of a content entity, for history and restore. */
class Version(
    val version: Int,
    val action: String,
    val authorEmail: String,
    val authorName: String,
    val createdAt: Long,
    val snapshot: JsonObject,
    val restoredFromVersion: Int? = null,
    val overwroteVersion: Int? = null,
)

/** A content entity (play, route, formation, combo, category, playbook) as the client sent it. */
class Entity(val kind: Kind, var body: JsonObject) {
    val id get() = body.string("id")
    val version get() = body.int("version")
    val state get() = body.string("state")
    val isDeleted get() = state == "Bin" || state == "Removed"
    var seq = 0L
    var changedAt = 0L
    val history = mutableListOf<Version>()
}

/** The content kinds: path segment, conflict/history entity type, activity entity type. */
enum class Kind(val path: String, val entityType: String) {
    Play("plays", "PLAY"),
    Route("routes", "ROUTE"),
    Formation("formations", "FORMATION"),
    Combo("combos", "COMBO"),
    Category("categories", "CATEGORY"),
    PlayBook("playbooks", "PLAYBOOK");

    companion object {
        fun of(path: String) = entries.firstOrNull { it.path == path }
    }
}

class Activity(
    val id: Long,
    val teamId: String,
    val actor: Account,
    val entityType: String,
    val entityId: String?,
    val action: String,
    val summary: JsonObject,
    val createdAt: Long,
)

class Store {
    val accounts = mutableMapOf<String, Account>()
    val tokens = mutableMapOf<String, String>()
    val signUps = mutableMapOf<String, Pair<String, String>>()
    val restoreCodes = mutableMapOf<String, String>()
    val suggestions = mutableListOf<JsonObject>()
    val analytics = mutableListOf<JsonElement>()
    val teams = linkedMapOf<String, Team>()
    val content = mutableMapOf<String, MutableMap<Kind, LinkedHashMap<String, Entity>>>()
    val activity = mutableListOf<Activity>()
    val events = linkedMapOf<Int, JsonObject>()
    val responses = mutableMapOf<Int, MutableMap<String, JsonObject>>()
    val publications = linkedMapOf<Int, JsonObject>()
    val votes = mutableMapOf<Int, MutableMap<String, Set<Int>>>()
    private var lastSeq = 0L
    private var lastId = 0L
    private var lastClock = 0L

    /** A clock that never repeats a millisecond, so "changed since" is exact. */
    fun now(): Long {
        lastClock = maxOf(System.currentTimeMillis(), lastClock + 1)
        return lastClock
    }

    fun nextSeq() = ++lastSeq
    val cursor get() = lastSeq
    fun nextId() = ++lastId
    fun code() = (100000 + java.security.SecureRandom().nextInt(900000)).toString()

    fun issueToken(email: String): JsonObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = email
        return buildJsonObject { put("token", token) }
    }

    fun content(teamId: String, kind: Kind) = content.getOrPut(teamId) { mutableMapOf() }.getOrPut(kind) { linkedMapOf() }

    fun record(team: Team, actor: Account, entityType: String, entityId: String?, action: String, summary: JsonObject) {
        activity += Activity(nextId(), team.id, actor, entityType, entityId, action, summary, now())
    }

    fun userJson(account: Account) = buildJsonObject {
        put("email", account.email)
        put("name", account.name)
        put("subscription_type", account.plan)
        put("subscription_expire_at", account.planExpiresAt)
        put("created_at", wire(account.createdAt))
        put("updated_at", wire(account.updatedAt))
        put("team_invitations", JsonArray(teams.values.filter { it.state == "Visible" }
            .flatMap { team -> team.invitations.filter { it.email == account.email }.map { invitationJson(team, it) } }))
        put("state", "Visible")
        put("onboarding_completed", account.onboardingCompleted)
        put("notification_preferences", account.notificationPreferences)
    }

    /** A user that has no account yet (an invited e-mail) still needs a user object. */
    fun userJson(email: String) = accounts[email]?.let { userJson(it) } ?: buildJsonObject {
        put("email", email); put("name", email.substringBefore('@'))
        put("subscription_type", "Player"); put("subscription_expire_at", wire(0))
        put("created_at", wire(0)); put("updated_at", wire(0)); put("state", "Visible")
    }

    fun memberJson(team: Team, member: Member) = buildJsonObject {
        put("user", userJson(member.email).let { JsonObject(it - "team_invitations") })
        put("team_id", team.id)
        put("role", member.role)
        put("created_at", wire(member.createdAt))
        put("updated_at", wire(member.updatedAt))
    }

    fun invitationJson(team: Team, invitation: Invitation) = buildJsonObject {
        put("id", invitation.id)
        put("team_id", team.id)
        put("team_name", team.name)
        put("email", invitation.email)
        put("created_at", wire(invitation.createdAt))
        put("updated_at", wire(invitation.createdAt))
    }

    fun teamJson(team: Team, viewer: Account?) = buildJsonObject {
        put("id", team.id)
        put("name", team.name)
        put("football_type", team.footballType)
        put("created_at", wire(team.createdAt))
        put("updated_at", wire(team.updatedAt))
        put("state", team.state)
        put("members", JsonArray(team.members.map { memberJson(team, it) }))
        put("member_invitations", JsonArray(team.invitations.map { invitationJson(team, it) }))
        access(team, viewer)?.let { put("access", it) }
    }

    /**
     * The paywall rule of the billing stand-in: an unpaid account may own one team. A team owned by
     * an unpaid account that owns more than one (it lost its plan) is denied to its members.
     */
    fun access(team: Team, viewer: Account?): JsonObject? {
        val owner = accounts[team.owner] ?: return null
        if (owner.isPaid) return null
        val owned = teams.values.filter { it.state == "Visible" && it.owner == owner.email }
        if (owned.size <= 1 || owned.first() == team) return null
        return buildJsonObject {
            put("level", "denied")
            // The owner may hand the team over or delete it; its members may leave it.
            put("reason", if (viewer?.email == owner.email) "ownerSubscriptionExpired" else "ownerPlanInactive")
            put("currentPlan", (viewer ?: owner).plan)
            put("message", "The owner's plan doesn't cover this team.")
        }
    }
}

fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.content ?: ""
fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.content?.toIntOrNull() ?: 0
fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(this + pairs.associate { (key, value) ->
    key to when (value) {
        null -> JsonNull
        is JsonElement -> value
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
})

fun jsonArray(items: Iterable<JsonElement>) = buildJsonArray { items.forEach { add(it) } }
