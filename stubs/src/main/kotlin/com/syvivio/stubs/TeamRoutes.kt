// Part of the backend stand-in (see StandInServer.kt): teams, members, invitations and the team sync.
package com.syvivio.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID

val coachRoles = setOf("Owner", "Admin", "Coach")
val adminRoles = setOf("Owner", "Admin")

/** The team of the path, visible to the signed-in account; 403 for a team it isn't a member of. */
fun ApplicationCall.team(store: Store, account: Account, roles: Set<String>? = null): Team {
    val team = store.teams[parameters["teamId"]]?.takeIf { it.state == "Visible" }
        ?: throw Refusal(HttpStatusCode.NotFound, "No such team")
    val role = team.role(account.email) ?: throw Refusal(HttpStatusCode.Forbidden, "Not a member of this team")
    if (roles != null && role !in roles) throw Refusal(HttpStatusCode.Forbidden, "Your role may not do this")
    return team
}

fun Routing.teamRoutes(store: Store) {
    get("/teams") {
        call.answer(store) {
            val account = call.account(store)
            JsonArray(store.teams.values.filter { it.state == "Visible" && it.role(account.email) != null }
                .map { store.teamJson(it, account) })
        }
    }
    post("/teams") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val owned = store.teams.values.count { it.state == "Visible" && it.owner == account.email }
            if (!account.isPaid && owned >= 1) {
                throw Refusal(HttpStatusCode.Forbidden, "Your plan includes one team.", "teamLimitReached")
            }
            val now = store.now()
            val team = Team(UUID.randomUUID().toString(), body.string("name"), body.string("football_type"), now)
            team.members += Member(account.email, "Owner", now)
            team.seq = store.nextSeq()
            store.teams[team.id] = team
            fun flag(key: String) = body[key]?.jsonPrimitive?.booleanOrNull == true
            Samples.create(store, team, flag("include_routes"), flag("include_formations"), flag("include_plays"))
            store.teamJson(team, account)
        }
    }
    put("/teams") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = store.teams[body.string("id")] ?: throw Refusal(HttpStatusCode.NotFound, "No such team")
            if (team.role(account.email) !in adminRoles) throw Refusal(HttpStatusCode.Forbidden, "Your role may not do this")
            rename(store, team, account, body.string("name"))
            body["football_type"]?.let { team.footballType = it.jsonPrimitive.content }
            store.teamJson(team, account)
        }
    }
    patch("/teams/{teamId}") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, adminRoles)
            (body["name"] as? JsonPrimitive)?.takeIf { it.isString }?.let { rename(store, team, account, it.content) }
            store.teamJson(team, account)
        }
    }
    delete("/teams/{teamId}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, setOf("Owner"))
            team.state = "Removed"
            team.updatedAt = store.now()
            team.seq = store.nextSeq()
            store.teamJson(team, account)
        }
    }
    get("/teams/{teamId}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            teamSync(store, team, account, call.parameters["since"]?.toLongOrNull(), call.parameters["from"])
        }
    }

    get("/teams/{teamId}/members") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            JsonArray(team.members.map { store.memberJson(team, it) })
        }
    }
    delete("/teams/{teamId}/members/me") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account)
            if (team.owner == account.email) throw Refusal(HttpStatusCode.Forbidden, "The owner can't leave the team")
            team.members.removeAll { it.email == account.email }
            touch(store, team)
            store.record(team, account, "MEMBER", account.email, "MEMBER_LEFT", buildJsonObject { put("email", account.email) })
            null
        }
    }
    post("/teams/{teamId}/members/invitations") {
        val email = call.receiveText().trim().removeSurrounding("\"")
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, coachRoles)
            if (!email.contains('@')) throw Refusal(HttpStatusCode.BadRequest, "Not an e-mail")
            if (team.role(email) != null) throw Refusal(HttpStatusCode.Conflict, "Already a member")
            val invitation = team.invitations.firstOrNull { it.email == email }
                ?: Invitation(store.nextId(), team.id, email, store.now()).also { team.invitations += it }
            touch(store, team)
            store.record(team, account, "INVITATION", invitation.id.toString(), "INVITATION_SENT", buildJsonObject { put("email", email) })
            store.invitationJson(team, invitation)
        }
    }
    delete("/teams/{teamId}/members/invitations/{invitationId}") {
        call.answer(store) {
            val account = call.account(store)
            val team = store.teams[call.parameters["teamId"]] ?: throw Refusal(HttpStatusCode.NotFound, "No such team")
            val invitation = team.invitations.firstOrNull { it.id.toString() == call.parameters["invitationId"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such invitation")
            // The invited account declines; a coach cancels.
            if (invitation.email != account.email && team.role(account.email) !in coachRoles) {
                throw Refusal(HttpStatusCode.Forbidden, "Your role may not do this")
            }
            team.invitations -= invitation
            touch(store, team)
            store.record(team, account, "INVITATION", invitation.id.toString(), "INVITATION_CANCELLED", buildJsonObject { put("email", invitation.email) })
            null
        }
    }
    post("/teams/{teamId}/members/invitations/{invitationId}/accept") {
        call.answer(store) {
            val account = call.account(store)
            val team = store.teams[call.parameters["teamId"]] ?: throw Refusal(HttpStatusCode.NotFound, "No such team")
            val invitation = team.invitations.firstOrNull { it.id.toString() == call.parameters["invitationId"] && it.email == account.email }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such invitation")
            team.invitations -= invitation
            team.members += Member(account.email, "Player", store.now())
            touch(store, team)
            store.record(team, account, "INVITATION", invitation.id.toString(), "INVITATION_ACCEPTED", buildJsonObject { put("email", account.email) })
            null
        }
    }
    patch("/teams/{teamId}/members/{email}") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, adminRoles)
            val member = team.members.firstOrNull { it.email == call.parameters["email"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such member")
            val role = body.string("role")
            if (member.role == "Owner" || role == "Owner") throw Refusal(HttpStatusCode.Forbidden, "Transfer the ownership instead")
            val oldRole = member.role
            member.role = role
            member.updatedAt = store.now()
            touch(store, team)
            store.record(team, account, "MEMBER", member.email, "ROLE_CHANGED", buildJsonObject {
                put("email", member.email); put("memberName", store.accounts[member.email]?.name); put("oldRole", oldRole); put("newRole", role)
            })
            store.memberJson(team, member)
        }
    }
    post("/teams/{teamId}/members/{email}/transfer-ownership") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, setOf("Owner"))
            val heir = team.members.firstOrNull { it.email == call.parameters["email"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such member")
            val now = store.now()
            team.members.first { it.email == account.email }.apply { role = "Admin"; updatedAt = now }
            heir.role = "Owner"
            heir.updatedAt = now
            touch(store, team)
            store.record(team, account, "MEMBER", heir.email, "OWNERSHIP_TRANSFERRED", buildJsonObject { put("email", heir.email); put("memberName", store.accounts[heir.email]?.name) })
            JsonArray(team.members.map { store.memberJson(team, it) })
        }
    }
    delete("/teams/{teamId}/members/{email}") {
        call.answer(store) {
            val account = call.account(store)
            val team = call.team(store, account, adminRoles)
            val member = team.members.firstOrNull { it.email == call.parameters["email"] }
                ?: throw Refusal(HttpStatusCode.NotFound, "No such member")
            if (member.role == "Owner") throw Refusal(HttpStatusCode.Forbidden, "The owner can't be removed")
            team.members -= member
            touch(store, team)
            store.record(team, account, "MEMBER", member.email, "MEMBER_REMOVED", buildJsonObject { put("email", member.email); put("memberName", store.accounts[member.email]?.name) })
            null
        }
    }
}

private fun touch(store: Store, team: Team) {
    team.updatedAt = store.now()
    team.seq = store.nextSeq()
}

private fun rename(store: Store, team: Team, account: Account, name: String) {
    if (name == team.name) return
    val oldName = team.name
    team.name = name
    touch(store, team)
    store.record(team, account, "TEAM_SETTINGS", team.id, "RENAME", buildJsonObject { put("oldName", oldName); put("newName", name) })
}

/**
 * The team with its content: everything without [since]/[from], else only what changed after the
 * cursor [since] or the time [from]. Deleted rows come as rows in state Bin or Removed.
 */
fun teamSync(store: Store, team: Team, account: Account, since: Long?, from: String?): JsonObject {
    val after: (Entity) -> Boolean = when {
        since != null -> { entity -> entity.seq > since }
        from != null -> parseWire(from).let { time -> { entity: Entity -> entity.changedAt > time } }
        else -> { _ -> true }
    }
    val role = team.role(account.email)
    fun rows(kind: Kind) = store.content(team.id, kind).values.filter(after)
        // A Player sees what is shown to players only.
        .filter { role in coachRoles || it.state != "Admin" }
        .map { if (kind == Kind.PlayBook) withPlays(store, team.id, it.body) else it.body }
    return buildJsonObject {
        put("team", store.teamJson(team, account))
        // A play's own formations come as formation rows too: the client stores plays by formation id.
        val playFormations = rows(Kind.Play).flatMap { play -> listOf("formation", "opposing_formation").mapNotNull { play[it] as? JsonObject } }
        for (kind in Kind.entries) put(kind.path, JsonArray(rows(kind) + if (kind == Kind.Formation) playFormations else emptyList()))
        put("lastFetchTime", wire(store.now()))
        put("cursor", store.cursor)
        store.access(team, account)?.let { put("access", it) }
    }
}

/** A playbook with its plays as they are now. */
fun withPlays(store: Store, teamId: String, playbook: JsonObject): JsonObject {
    val plays = playbook["plays"] as? JsonArray ?: return playbook
    val current = store.content(teamId, Kind.Play)
    return playbook.with("plays" to JsonArray(plays.map { play -> current[(play as JsonObject).string("id")]?.body ?: play }))
}
