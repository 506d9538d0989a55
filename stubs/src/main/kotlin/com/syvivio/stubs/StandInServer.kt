// Stand-in for the program's REST backend, which can't be had here: a small in-memory Ktor server
// on 127.0.0.1 that serves the endpoints the program calls, with the JSON shapes of the program's
// own DTO classes. Codes it would mail are printed. Billing is a stand-in too: every account is
// unpaid; only a test's own call (StandIn.setPlan) may set a paid plan.
package com.syvivio.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.connector
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.routing
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Thrown by a handler to answer with [status], an optional body and an optional reason header. */
class Refusal(val status: HttpStatusCode, val body: String = status.description, val reason: String? = null) :
    RuntimeException(body)

val json = Json { ignoreUnknownKeys = true; isLenient = true }

/** The stand-in: its in-memory state and its routes. One instance per server. */
class StandIn {
    val store = Store()

    /** Test hook for the billing stand-in: gives [email] a paid plan until [expiresAt]. */
    fun setPlan(email: String, plan: String, expiresAt: String = "2099-12-31T00:00:00.000Z") = synchronized(store) {
        val account = store.accounts.getValue(email)
        account.plan = plan
        account.planExpiresAt = expiresAt
    }

    fun install(routing: Routing) {
        routing.accountRoutes(store)
        routing.teamRoutes(store)
        routing.contentRoutes(store)
        routing.teamLifeRoutes(store)
    }
}

/** Starts a stand-in on 127.0.0.1:[port] (0 picks a free port); returns it with its server. */
fun startStandIn(port: Int = 0, wait: Boolean = false): Pair<StandIn, EmbeddedServer<*, *>> {
    val standIn = StandIn()
    val server = embeddedServer(CIO, configure = { connector { host = "127.0.0.1"; this.port = port } }) {
        routing { standIn.install(this) }
    }
    server.start(wait = wait)
    return standIn to server
}

suspend fun EmbeddedServer<*, *>.port(): Int = engine.resolvedConnectors().first().port

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    println("[stand-in] serving on http://127.0.0.1:$port")
    startStandIn(port, wait = true)
}

/** Runs [block] under the store's lock and answers with its JSON, or with the refusal it throws. */
suspend fun ApplicationCall.answer(
    store: Store,
    status: HttpStatusCode = HttpStatusCode.OK,
    block: () -> JsonElement?,
) {
    val result = try {
        synchronized(store) { Result.success(block()) }
    } catch (refusal: Refusal) {
        Result.failure(refusal)
    }
    result.fold(
        onSuccess = { body ->
            // A plain string answer goes as text, the way its client reads it.
            if (body is JsonPrimitive && body.isString) respondText(body.content, ContentType.Text.Plain, status)
            else respondText(body?.toString() ?: "{}", ContentType.Application.Json, status)
        },
        onFailure = { error ->
            val refusal = error as Refusal
            refusal.reason?.let { response.header("X-SyviVio-Reason", it) }
            val type = if (refusal.body.startsWith("{")) ContentType.Application.Json else ContentType.Text.Plain
            respondText(refusal.body, type, refusal.status)
        },
    )
}

/** The signed-in account of this request; 401 when the bearer token is missing or unknown. */
fun ApplicationCall.account(store: Store): Account {
    val token = request.header("Authorization")?.removePrefix("Bearer")?.trim().orEmpty()
    val email = store.tokens[token] ?: throw Refusal(HttpStatusCode.Unauthorized)
    return store.accounts[email] ?: throw Refusal(HttpStatusCode.Unauthorized)
}

fun JsonElement.obj(): JsonObject = this as JsonObject
