/*
 * Runs the whole App through startApp and checks how the shell reacts to logging out, deleting the
 * account, an expired session, a required update, maintenance, the one-team paywall and the
 * limited-coaching banner. Session events are pushed off the UI thread into the running app's
 * SessionManager, taken from the global Koin context that App started. Each test then waits for
 * the text the event should bring on screen.
 */
package com.syvivio

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertNull

/** The shell around the screens: leaving the account and the session events App shows. */
@OptIn(ExperimentalTestApi::class)
class ShellTest {
    /** Tells the running program's SessionManager of [event], as its API calls do, off the UI thread. */
    private fun session(event: suspend SessionManager.() -> Unit) {
        // Resolved from GlobalContext, the graph App started inside startApp, so it is the
        // SessionManager the screens observe.
        val sessionManager = GlobalContext.get().get<SessionManager>()
        // Launched on Dispatchers.Default and not awaited; the caller waits for the screen text
        // instead.
        CoroutineScope(Dispatchers.Default).launch { sessionManager.event() }
    }

    private fun ComposeUiTest.openAccount() {
        // onFirst, because more than one node may carry the Account description.
        click(onAllNodesWithContentDescription("Account").onFirst())
        waitFor("Delete account")
    }

    @Test
    fun logOutFromTheAccountGoesToLogin() = runProgramUiTest {
        startApp(signedInAs = Backend.email())
        waitFor("Your teams")
        openAccount()
        click(onNodeWithText("Log out"))
        waitFor("Log out?")
        // The dialog adds a second Log out node, and the last one is taken as its confirm button.
        click(onAllNodesWithText("Log out").onLast())
        waitFor("Welcome back")
        // The stored access token must be gone, not only the screen changed.
        assertNull(GlobalContext.get().get<AuthLocalDataSource>().getAccessToken())
    }

    @Test
    fun deleteTheAccountRemovesItAndGoesToLogin() = runProgramUiTest {
        val email = Backend.email()
        startApp(signedInAs = email)
        waitFor("Your teams")
        openAccount()
        click(onNodeWithText("Delete account"))
        waitFor("Delete your account?")
        click(onAllNodesWithText("Delete account").onLast())
        waitFor("Welcome back")
        // Read under the store's lock: the account must be removed on the server.
        assertFalse(synchronized(Backend.standIn.store) { email in Backend.standIn.store.accounts })
    }

    @Test
    fun anExpiredSessionGoesToLogin() = runProgramUiTest {
        val email = Backend.email()
        startApp(signedInAs = email)
        waitFor("Your teams")
        // Drops every token the server holds for this account, so the app's next authenticated
        // request must end at login.
        synchronized(Backend.standIn.store) { Backend.standIn.store.tokens.values.removeAll { it == email } }
        click(onAllNodesWithContentDescription("Account").onFirst())
        waitFor("Welcome back")
    }

    @Test
    fun updateRequiredShowsItsScreen() = runProgramUiTest {
        startApp()
        waitFor("Welcome back")
        session { onUpdateRequired() }
        waitFor("Update required")
    }

    @Test
    fun maintenanceShowsItsScreen() = runProgramUiTest {
        startApp()
        waitFor("Welcome back")
        session { onMaintenanceMode() }
        waitFor("The app is under maintenance")
    }

    @Test
    fun aSecondTeamOnAnUnpaidAccountShowsThePaywall() = runProgramUiTest {
        val email = Backend.email()
        // The first team is made outside the app, so the paywall meets the second.
        signedIn(email).use { it.createTeam("Eagles") }
        startApp(signedInAs = email)
        waitFor("Eagles")
        click(onNodeWithText("Create team"))
        waitFor("Create Team")
        // Saving a second team on the default plan must hit the one-team limit.
        click(onNodeWithText("Save"))
        waitFor("Your plan includes one team.")
    }

    @Test
    fun limitedCoachingShowsTheBanner() = runProgramUiTest {
        startApp(signedInAs = Backend.email())
        waitFor("Your teams")
        // A team id and a message as an API response would pass them; the banner must show the
        // message text.
        session { onCoachingLimited("team-1", "Coaching is limited on this plan.") }
        waitFor("Coaching is limited on this plan.")
    }
}
