/*
 * Shared test harness. Backend starts the server once per test run on a free loopback port and
 * seeds accounts straight into its store, while Program assembles one run of the app: an in-memory
 * SQLite database, the appModule Koin graph and an emptied key-value store. Tests open a Program,
 * sign in, call use cases synchronously through run, and then close it. Closing cancels the app
 * scope and every view model handed out by viewModel before Koin stops and the driver closes. The
 * global Koin context is shared, so only one primary Program or startApp can be live at a time;
 * secondDevice builds a separate Koin application with its own preferences node instead.
 */
package com.syvivio

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.click as clickAt
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.russhwolf.settings.PreferencesSettings
import com.russhwolf.settings.Settings
import com.syvivio.datasource.local.di.provideKeyValueStorage
import com.syvivio.domain.FootballType
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.presentation.di.appModule
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.stubs.StandIn
import com.syvivio.stubs.port
import com.syvivio.stubs.startStandIn
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.LoginUseCase
import com.syvivio.usecases.UseCase
import com.syvivio.usecases.UseCaseParamLess
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.InvitePlayerUseCase
import com.syvivio.usecases.users.GetMeUseCase
import io.ktor.util.encodeBase64
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.util.concurrent.atomic.AtomicInteger
import java.util.prefs.Preferences
import kotlin.math.abs
import kotlin.test.assertIs
import kotlin.test.fail

/** The backend stand-in, started once for all tests on a free loopback port. */
object Backend {
    /**
     * Port 0 lets the system pick a free port; lazy means the first test that touches Backend
     * starts the server and every later test shares it. The pair's first is the server, its second
     * is what port() is read from.
     */
    private val started by lazy { startStandIn(0) }
    val standIn: StandIn get() = started.first
    /**
     * port() suspends, so runBlocking waits once for the bound port; the URL is cached after the
     * first read.
     */
    val baseUrl: String by lazy { "http://127.0.0.1:${runBlocking { started.second.port() }}" }
    /**
     * Counter behind email; being atomic, it gives callers on different threads distinct numbers
     * such as 1, then 2.
     */
    private val count = AtomicInteger()

    /** A fresh e-mail, so tests never share an account. */
    fun email(name: String = "coach") = "$name${count.incrementAndGet()}@example.com"

    /** The password hash the program sends for [password]. */
    fun hash(password: String): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(password.encodeToByteArray()).encodeBase64()

    /** Makes an account the way sign-up does, without its code round trip. */
    fun account(email: String, password: String = PASSWORD) {
        // The store is shared with the server's threads, so this write holds its lock; the display
        // name is the part before '@', and the time comes from the store's own clock.
        synchronized(standIn.store) {
            standIn.store.accounts[email] = com.syvivio.stubs.Account(email, hash(password), email.substringBefore('@'), standIn.store.now())
        }
    }

    /** The code the stand-in printed for [email]'s sign-up. */
    fun signUpCode(email: String): String = synchronized(standIn.store) { standIn.store.signUps.getValue(email).second }

    /**
     * The password every account made here gets and that signIn uses by default; it is stored
     * through hash.
     */
    const val PASSWORD = "secret-pass1"
}

/**
 * One run of the program as App joins it: a fresh database with its schema, the Koin graph of
 * appModule, its key-value store emptied, pointed at the stand-in. A [secondDevice] runs beside the
 * global one, as another machine would: its own Koin graph and its own key-value store.
 */
class Program(private val secondDevice: Boolean = false) : AutoCloseable {
    /**
     * In-memory, so each Program starts with an empty database and loses it on close.
     */
    val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
    val database: Database
    val koin: Koin
    /**
     * Every view model handed out by viewModel, kept so close can cancel their scopes.
     */
    val viewModels = mutableListOf<ViewModel>()

    init {
        // Points the program at Backend's address before the graph is built; reading
        // Backend.baseUrl here also starts the server if no test has yet.
        System.setProperty("syvivio.apiBaseUrl", Backend.baseUrl)
        // The schema must exist before Database wraps the driver and any query runs.
        createOrMigrate(driver)
        database = Database(driver)
        koin = if (secondDevice) {
            // A separate preferences node keeps this device's key-value store apart from the
            // primary one's, so the two sessions do not overwrite each other.
            val store = module { single<Settings> { PreferencesSettings(Preferences.userRoot().node("syvivio-second-device")) } }
            // allowOverride lets this Settings replace the one appModule defines; the application
            // is not registered globally, so GlobalContext is left to the primary Program.
            koinApplication { allowOverride(true); modules(appModule(database), store) }.koin
        } else {
            // Stops any graph a previous test left running, since startKoin fails while one is
            // already started.
            stopKoin()
            startKoin { modules(appModule(database)) }.koin
        }
        // Preferences outlive the process, so the store is cleared once the graph exists, and no
        // session or setting from an earlier run carries over.
        koin.get<Settings>().clear()
    }

    /**
     * Resolves from this Program's own graph, not from GlobalContext, which keeps a second device
     * separate.
     */
    inline fun <reified T : Any> get(): T = koin.get()

    /** A view model as its screen gets it from Koin; its work ends when the program closes. */
    inline fun <reified T : ViewModel> viewModel(): T = koin.get<T>().also { viewModels += it }

    /** Runs a use case the way its flow ends, returning its last answer. */
    fun <P, R> run(useCase: UseCase<P, R>, params: P): Answer<R> = runBlocking { useCase.run(params) }

    /**
     * The parameterless counterpart of run; it also blocks until the use case returns.
     */
    fun <R> run(useCase: UseCaseParamLess<R>): Answer<R> = runBlocking { useCase.run() }

    /** Signs [email] in through the program's own login use case. */
    fun signIn(email: String, password: String = Backend.PASSWORD) {
        // Fails the test at once if login does not succeed, so later steps never run signed out.
        assertIs<Answer.Success<*>>(run(get<LoginUseCase>(), LoginUseCase.Params(email, password)))
    }

    /** Creates a team without sample content through the program's use case; returns its id. */
    fun createTeam(name: String = "Eagles"): String =
        run(get<CreateTeamUseCase>(), CreateTeamUseCase.Params(name, FootballType.Flag, false, false, false)).success().id

    /** Invites [email] to [teamId] through the program's use case. */
    fun invite(teamId: String, email: String) {
        // success() fails the test unless the server accepted the invitation.
        run(get<InvitePlayerUseCase>(), InvitePlayerUseCase.Params(teamId, email)).success()
    }

    /** Accepts the signed-in account's invitation to [teamId] through the program's use cases. */
    fun acceptInvitationTo(teamId: String) {
        // single fails unless exactly one pending invitation names teamId, and the !! fails if the
        // account data has no invitation list.
        val invitation = run(get<GetMeUseCase>()).success().teamInvitations!!.single { it.teamId == teamId }
        run(get<AcceptTeamInvitationUseCase>(), AcceptTeamInvitationUseCase.Params(teamId, invitation.invitationId)).success()
    }

    override fun close() {
        // Work the program left running (team prefetch) ends with it, before its database closes:
        // cancelled work still runs to its next suspension point, a statement included.
        runBlocking {
            // Bounded at 20 s, so a job that never reaches a suspension point fails the test
            // instead of hanging it.
            withTimeout(20_000) {
                // The app scope goes first, then each view model's scope; cancelAndJoin waits for
                // each job to finish, not only for the cancel request.
                get<AppCoroutineScope>().coroutineContext.job.cancelAndJoin()
                viewModels.forEach { it.viewModelScope.coroutineContext.job.cancelAndJoin() }
            }
        }
        // A second device closes only its own application, while the primary stops the global
        // context.
        if (secondDevice) koin.close() else stopKoin()
        // Closed last, after all work that could touch the database has ended.
        driver.close()
    }
}

/** A signed-in program for a new account. */
fun signedIn(email: String = Backend.email()): Program {
    // Puts the account straight into the store, then signs in through the login use case, so the
    // program holds a session the server issued.
    Backend.account(email)
    return Program().also { it.signIn(email) }
}

/**
 * [owner], on a paid plan, owns "Hawks" and then "Ravens", to which [invited] is invited; returns
 * Ravens' id. Once the owner's plan lapses (setPlan "Player"), Ravens is the denied one.
 */
fun ownerOfTwoTeams(owner: String, invited: String): String = signedIn(owner).use { device ->
    Backend.standIn.setPlan(owner, "HeadCoach")
    // The plan is raised first so the second team is allowed; Ravens is made after Hawks, and its
    // id gets the invitation and is returned.
    device.createTeam("Hawks")
    device.createTeam("Ravens").also { device.invite(it, invited) }
}

/** [email]'s account signed in on a second device, beside the program that runs now. */
fun secondDevice(email: String): Program = Program(secondDevice = true).also { it.signIn(email) }

/** Waits for this state to meet [condition], as a screen would see it change; returns that state. */
fun <T> StateFlow<T>.await(condition: (T) -> Boolean): T = runBlocking {
    (withTimeoutOrNull(20_000) { listOf(first(condition)) } ?: fail("Waited 20 s; the state stayed $value")).single()
}

/**
 * Starts the whole program as MainKt does, App on a fresh database, pointed at the stand-in; with
 * [signedInAs] its key-value store holds that account's session (signed in by a previous run),
 * else it is empty.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.startApp(signedInAs: String? = null) {
    // The same base URL property Program sets, set here too because startApp can run with no
    // Program before it.
    System.setProperty("syvivio.apiBaseUrl", Backend.baseUrl)
    // signedIn followed by close leaves the account's session in the persisted key-value store;
    // otherwise the store is emptied, so App starts signed out.
    if (signedInAs != null) signedIn(signedInAs).close() else provideKeyValueStorage().clear()
    // Covers the signed-out branch as well, so App starts its own graph on a stopped global
    // context.
    stopKoin()
    // Each start gets its own in-memory database.
    setContent { App(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)) }
}

/**
 * runComposeUiTest with the composition's effects resumed on the test's thread, as the program's
 * run on its UI thread. The default unconfined dispatcher resumes a collector on whatever thread
 * emitted, beside the composing one; a screen then at random never showed its view model's state
 * (the tutorials: the view model held them, the screen none).
 */
@OptIn(ExperimentalTestApi::class)
fun runProgramUiTest(block: suspend ComposeUiTest.() -> Unit) = runComposeUiTest(effectContext = StandardTestDispatcher(), block = block)

/** Waits for [text] to show, e.g. the next screen after a network round trip. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitFor(text: String) = waitUntilAtLeastOneExists(hasText(text), 20_000)

/** Clicks [node] on the UI thread, where the program's own clicks run (navigation checks it). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(node: SemanticsNodeInteraction) = runOnUiThread { node.performClick() }

/** Clicks the open editor's field where a Flag team's player at ([x], [y]) yards stands. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.clickField(x: Float, y: Float) {
    // Its measured size lets getFieldPosition map yards to pixels for that canvas.
    val field = onNodeWithTag("playground_field_canvas")
    val size = field.fetchSemanticsNode().size
    // The mouse click runs on the UI thread, like the program's own clicks.
    runOnUiThread { field.performMouseInput { clickAt(getFieldPosition(size, Offset(x, y), FootballType.Flag)) } }
}

/** Whether this drawn pixel is (about) [color], anti-aliasing aside. */
fun Color.isAbout(color: Color) = abs(red - color.red) + abs(green - color.green) + abs(blue - color.blue) < 0.3f

/**
 * assertIs both checks and casts, so data is read from the success answer; any other answer fails
 * with its text in the message.
 */
inline fun <reified T> Answer<T>.success(): T = assertIs<Answer.Success<T>>(this, "expected success, got $this").data
