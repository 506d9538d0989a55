// Part of the backend stand-in (see StandInServer.kt): accounts, sign-up and restore codes, users,
// app config, analytics and suggestions.
package com.syvivio.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

private fun resource(name: String): String =
    StandIn::class.java.getResourceAsStream("/stand-in/$name")!!.bufferedReader().readText()

private val closeBetaCodes: Set<String> by lazy { resource("close-beta-codes.txt").lines().map { it.trim() }.filter { it.isNotEmpty() }.toSet() }

private fun refused() = Refusal(HttpStatusCode.Forbidden, "Wrong e-mail or password")

fun Routing.accountRoutes(store: Store) {
    post("/login") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = store.accounts[body.string("email")] ?: throw refused()
            if (account.passwordHash != body.string("password")) throw refused()
            store.issueToken(account.email)
        }
    }
    post("/requestSignUpCode") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val email = body.string("email")
            if (email in store.accounts) throw Refusal(HttpStatusCode.Conflict, "An account with this e-mail exists")
            val code = store.code()
            store.signUps[email] = body.string("password") to code
            println("[stand-in] sign-up code for $email: $code")
            null
        }
    }
    post("/validateSignUpCode") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val email = body.string("email")
            val (hash, code) = store.signUps[email] ?: throw Refusal(HttpStatusCode.NotFound, "No code was requested")
            if (code != body.string("code")) throw Refusal(HttpStatusCode.BadRequest, "Wrong code")
            store.signUps -= email
            store.accounts[email] = Account(email, hash, email.substringBefore('@'), store.now())
            store.issueToken(email)
        }
    }
    post("/requestRestorePasswordCode") {
        val email = call.receiveText().trim().removeSurrounding("\"")
        call.answer(store) {
            if (email !in store.accounts) throw Refusal(HttpStatusCode.NotFound, "No account with this e-mail")
            val code = store.code()
            store.restoreCodes[email] = code
            println("[stand-in] restore code for $email: $code")
            null
        }
    }
    post("/validateRestorePasswordCode") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val email = body.string("email")
            if (store.restoreCodes[email] == null || store.restoreCodes[email] != body.string("code")) {
                throw Refusal(HttpStatusCode.BadRequest, "Wrong code")
            }
            store.restoreCodes -= email
            store.accounts.getValue(email).passwordHash = body.string("password")
            null
        }
    }
    post("/validateCloseBetaCode") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val email = body.string("email")
            if (body.string("code") !in closeBetaCodes) throw Refusal(HttpStatusCode.BadRequest, "Wrong code")
            val account = store.accounts[email]
            if (account != null && account.passwordHash != body.string("password")) throw refused()
            if (account == null) store.accounts[email] = Account(email, body.string("password"), email.substringBefore('@'), store.now())
            store.issueToken(email)
        }
    }
    post("/messaging/token") { call.answer(store) { call.account(store); null } }
    delete("/messaging/token") { call.answer(store) { call.account(store); null } }

    get("/users/me") { call.answer(store) { store.userJson(call.account(store)) } }
    get("/users/isActive") { call.answer(store) { call.account(store); null } }
    patch("/users/me") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            body["name"]?.let { if (it is JsonPrimitive && it.isString) account.name = it.content }
            body["onboarding_completed"]?.jsonPrimitive?.booleanOrNull?.let { account.onboardingCompleted = it }
            account.updatedAt = store.now()
            if (body.string("state") == "Removed") {
                store.accounts -= account.email
                store.tokens.values.removeAll { it == account.email }
                store.teams.values.forEach { team -> team.members.removeAll { it.email == account.email } }
            }
            store.userJson(account)
        }
    }
    patch("/users/me/notifications") {
        val body = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store) {
            val account = call.account(store)
            account.notificationPreferences = body
            store.userJson(account)
        }
    }

    get("/app-config") { call.answer(store) { json.parseToJsonElement(resource("app-config.json")) } }
    post("/analytic/event") {
        val events = json.parseToJsonElement(call.receiveText())
        call.answer(store, HttpStatusCode.Created) { store.analytics += events; null }
    }
    post("/suggestions") {
        val suggestion = json.parseToJsonElement(call.receiveText()).obj()
        call.answer(store, HttpStatusCode.Created) {
            val account = call.account(store)
            store.suggestions += suggestion
            println("[stand-in] suggestion from ${account.email}: $suggestion")
            null
        }
    }
}
