// Part of the backend stand-in (see StandInServer.kt): the sample routes, formations and plays a new
// team may be created with.
package com.syvivio.stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID

object Samples {
    private const val AZURE = 0xFF2F6FDE.toInt()
    private const val INK = 0xFF2B2B33.toInt()

    fun create(store: Store, team: Team, routes: Boolean, formations: Boolean, plays: Boolean) {
        val owner = store.accounts.getValue(team.owner)
        val time = wire(store.now())
        fun entity(kind: Kind, body: JsonObject) = Entity(kind, body.with("version" to 1)).also {
            it.seq = store.nextSeq()
            it.changedAt = store.now()
            it.history += Version(1, "CREATE", owner.email, owner.name, it.changedAt, it.body)
            store.content(team.id, kind)[it.id] = it
        }
        fun common(name: String) = buildJsonObject {
            put("id", UUID.randomUUID().toString()); put("team_id", team.id); put("team_unit", "Offense"); put("name", name)
            put("created_at", time); put("updated_at", time); put("state", "Visible")
        }
        fun step(id: Long, type: String, vararg values: Pair<String, Any>) = buildJsonObject { put("id", id); put("type", type) }
            .with(*values)
        val slant = common("Slant").with("code" to "SL", "is_user_route" to true, "end_type" to "ARROW",
            "steps" to JsonArray(listOf(step(1, "RunDistance", "yards" to 2), step(2, "Cut", "degrees" to 45), step(3, "RunDistance", "yards" to 6))))
        val go = common("Go").with("code" to "GO", "is_user_route" to true, "end_type" to "ARROW",
            "steps" to JsonArray(listOf(step(1, "RunDistance", "yards" to 15))))
        if (routes) listOf(slant, go).forEach { entity(Kind.Route, it) }
        fun player(tag: String, x: Float, y: Float, color: Int, route: JsonObject? = null) = buildJsonObject {
            put("id", UUID.randomUUID().toString()); put("tag", tag); put("color", color); put("x", x); put("y", y); put("shape", "CIRCLE")
        }.let { if (route != null) it.with("route" to route) else it }
        val players = if (team.footballType == "Flag") {
            listOf(player("C", 0f, 0f, INK), player("QB", 0f, -5f, INK), player("WR", -8f, 0f, AZURE), player("WR", 8f, 0f, AZURE), player("RB", 3f, -5f, AZURE))
        } else {
            listOf(-4f, -2f, 0f, 2f, 4f).map { player("OL", it, 0f, INK) } +
                listOf(player("QB", 0f, -5f, INK), player("HB", -2f, -6f, AZURE), player("TE", 6f, 0f, AZURE),
                    player("WR", -20f, -1f, AZURE), player("WR", 20f, 0f, AZURE), player("WR", -24f, 0f, AZURE))
        }
        val formation = common("Shotgun").with("is_user_formation" to true, "middle_line" to 0.5, "players" to JsonArray(players))
        if (formations) entity(Kind.Formation, formation)
        // A play keeps its own copies of library items.
        fun playRoute(route: JsonObject) = route.with("id" to UUID.randomUUID().toString(), "is_user_route" to false)
        if (plays) {
            val routed = players.mapIndexed { index, player -> if (player.string("tag") == "WR") player.with("route" to playRoute(if (index % 2 == 0) slant else go)) else player }
            entity(Kind.Play, common("Double Slant Go").with("code" to "DSG", "categories" to JsonArray(emptyList()),
                "formation" to formation.with("id" to UUID.randomUUID().toString(), "is_user_formation" to false, "players" to JsonArray(routed)), "footballs" to JsonArray(emptyList()),
                "lines" to JsonArray(emptyList()), "shapes" to JsonArray(emptyList()), "snap_yard" to 30))
        }
    }
}
