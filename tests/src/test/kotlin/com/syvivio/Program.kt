package com.syvivio

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.russhwolf.settings.Settings
import com.syvivio.datasource.local.di.provideKeyValueStorage
import com.syvivio.domain.FootballType
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.presentation.di.appModule
import com.syvivio.stubs.StandIn
import com.syvivio.stubs.port
import com.syvivio.stubs.startStandIn
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.LoginUseCase
import com.syvivio.usecases.UseCase
import com.syvivio.usecases.UseCaseParamLess
import io.ktor.util.encodeBase64
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.assertIs

/** The backend stand-in, started once for all tests on a free loopback port. */
object Backend {
    private val started by lazy { startStandIn(0) }
    val standIn: StandIn get() = started.first
    val baseUrl: String by lazy { "http://127.0.0.1:${runBlocking { started.second.port() }}" }
    private val count = AtomicInteger()

    /** A fresh e-mail, so tests never share an account. */
    fun email(name: String = "coach") = "$name${count.incrementAndGet()}@example.com"

    /** The password hash the program sends for [password]. */
    fun hash(password: String): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(password.encodeToByteArray()).encodeBase64()

    /** Makes an account the way sign-up does, without its code round trip. */
    fun account(email: String, password: String = PASSWORD) {
        synchronized(standIn.store) {
            standIn.store.accounts[email] = com.syvivio.stubs.Account(email, hash(password), email.substringBefore('@'), standIn.store.now())
        }
    }

    /** The code the stand-in printed for [email]'s sign-up. */
    fun signUpCode(email: String): String = synchronized(standIn.store) { standIn.store.signUps.getValue(email).second }

    const val PASSWORD = "secret-pass1"
}

/**
 * One run of the program as App joins it: a fresh database with its schema, the Koin graph of
 * appModule, its key-value store emptied, pointed at the stand-in.
 */
class Program : AutoCloseable {
    val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
    val database: Database
    val koin: Koin

    init {
        System.setProperty("syvivio.apiBaseUrl", Backend.baseUrl)
        createOrMigrate(driver)
        database = Database(driver)
        stopKoin()
        koin = startKoin { modules(appModule(database)) }.koin
        koin.get<Settings>().clear()
    }

    inline fun <reified T : Any> get(): T = koin.get()

    /** Runs a use case the way its flow ends, returning its last answer. */
    fun <P, R> run(useCase: UseCase<P, R>, params: P): Answer<R> = runBlocking { useCase.run(params) }

    fun <R> run(useCase: UseCaseParamLess<R>): Answer<R> = runBlocking { useCase.run() }

    /** Signs [email] in through the program's own login use case. */
    fun signIn(email: String, password: String = Backend.PASSWORD) {
        assertIs<Answer.Success<*>>(run(get<LoginUseCase>(), LoginUseCase.Params(email, password)))
    }

    /** Creates a team without sample content through the program's use case; returns its id. */
    fun createTeam(name: String = "Eagles"): String =
        run(get<CreateTeamUseCase>(), CreateTeamUseCase.Params(name, FootballType.Flag, false, false, false)).success().id

    override fun close() {
        // Work the program left running (team prefetch) ends with it, before its database closes.
        get<AppCoroutineScope>().cancel()
        stopKoin()
        driver.close()
    }
}

/** A signed-in program for a new account. */
fun signedIn(email: String = Backend.email()): Program {
    Backend.account(email)
    return Program().also { it.signIn(email) }
}

/**
 * Starts the whole program as MainKt does, App on a fresh database, pointed at the stand-in; with
 * [signedInAs] its key-value store holds that account's session (signed in by a previous run),
 * else it is empty.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.startApp(signedInAs: String? = null) {
    System.setProperty("syvivio.apiBaseUrl", Backend.baseUrl)
    if (signedInAs != null) signedIn(signedInAs).close() else provideKeyValueStorage().clear()
    stopKoin()
    setContent { App(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)) }
}

/** Waits for [text] to show, e.g. the next screen after a network round trip. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitFor(text: String) = waitUntilAtLeastOneExists(hasText(text), 20_000)

/** Clicks [node] on the UI thread, where the program's own clicks run (navigation checks it). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(node: SemanticsNodeInteraction) = runOnUiThread { node.performClick() }

inline fun <reified T> Answer<T>.success(): T = assertIs<Answer.Success<T>>(this, "expected success, got $this").data
