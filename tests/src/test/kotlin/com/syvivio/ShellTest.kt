package com.syvivio

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertFalse

/** Issue 7: the shell around the screens: leaving the account and the session events App shows. */
@OptIn(ExperimentalTestApi::class)
class ShellTest {
    /** Tells the running program's SessionManager of [event], as its API calls do, off the UI thread. */
    private fun session(event: suspend SessionManager.() -> Unit) {
        val sessionManager = GlobalContext.get().get<SessionManager>()
        CoroutineScope(Dispatchers.Default).launch { sessionManager.event() }
    }

    private fun ComposeUiTest.openAccount() {
        onAllNodesWithContentDescription("Account").onFirst().performClick()
        waitFor("Delete account")
    }

    @Test
    fun logOutFromTheAccountGoesToLogin() = runComposeUiTest {
        startApp(signedInAs = Backend.email())
        waitFor("Your teams")
        openAccount()
        onNodeWithText("Log out").performClick()
        waitFor("Log out?")
        onAllNodesWithText("Log out").onLast().performClick()
        waitFor("Welcome back")
    }

    @Test
    fun deleteTheAccountRemovesItAndGoesToLogin() = runComposeUiTest {
        val email = Backend.email()
        startApp(signedInAs = email)
        waitFor("Your teams")
        openAccount()
        onNodeWithText("Delete account").performClick()
        waitFor("Delete your account?")
        onAllNodesWithText("Delete account").onLast().performClick()
        waitFor("Welcome back")
        assertFalse(synchronized(Backend.standIn.store) { email in Backend.standIn.store.accounts })
    }

    @Test
    fun anExpiredSessionGoesToLogin() = runComposeUiTest {
        val email = Backend.email()
        startApp(signedInAs = email)
        waitFor("Your teams")
        synchronized(Backend.standIn.store) { Backend.standIn.store.tokens.values.removeAll { it == email } }
        onAllNodesWithContentDescription("Account").onFirst().performClick()
        waitFor("Welcome back")
    }

    @Test
    fun updateRequiredShowsItsScreen() = runComposeUiTest {
        startApp()
        waitFor("Welcome back")
        session { onUpdateRequired() }
        waitFor("Update required")
    }

    @Test
    fun maintenanceShowsItsScreen() = runComposeUiTest {
        startApp()
        waitFor("Welcome back")
        session { onMaintenanceMode() }
        waitFor("The app is under maintenance")
    }

    @Test
    fun aSecondTeamOnAnUnpaidAccountShowsThePaywall() = runComposeUiTest {
        val email = Backend.email()
        signedIn(email).use { it.createTeam("Eagles") }
        startApp(signedInAs = email)
        waitFor("Eagles")
        onNodeWithText("Create team").performClick()
        waitFor("Create Team")
        onNodeWithText("Save").performClick()
        waitFor("Your plan includes one team.")
    }

    @Test
    fun limitedCoachingShowsTheBanner() = runComposeUiTest {
        startApp(signedInAs = Backend.email())
        waitFor("Your teams")
        session { onCoachingLimited("team-1", "Coaching is limited on this plan.") }
        waitFor("Coaching is limited on this plan.")
    }
}
