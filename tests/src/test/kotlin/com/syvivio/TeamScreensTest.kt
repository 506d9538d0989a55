package com.syvivio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilDoesNotExist
import com.syvivio.presentation.AppViewModel
import com.syvivio.stubs.Kind
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** Issue 8: the home and team screens in the whole program against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class TeamScreensTest {
    private val store get() = Backend.standIn.store

    @Test
    fun homeWithoutATeamCreatesOneWhileAnEmptyNameIsRefused() = runComposeUiTest {
        val me = Backend.email()
        startApp(signedInAs = me)
        waitFor("No team yet")
        onNodeWithText("Create team").performClick()
        waitFor("Create Team")
        onNodeWithText("Name *").performTextClearance()
        waitFor("Name is required")
        onNodeWithText("Save").assertIsNotEnabled()

        onNodeWithText("Name *").performTextInput("Falcons")
        onNodeWithText("Save").assertIsEnabled().performClick()
        waitFor("Team wall")
        assertEquals(listOf("Falcons"), synchronized(store) { store.teams.values.filter { it.owner == me }.map { it.name } })
    }

    @Test
    fun homeListsMyTeamsAndADeniedOneOffersItsWayOut() = runComposeUiTest {
        val owner = Backend.email("owner")
        val me = Backend.email()
        Backend.account(me)
        val ravens = signedIn(owner).use { device ->
            Backend.standIn.setPlan(owner, "HeadCoach")
            device.createTeam("Hawks")
            device.createTeam("Ravens").also { device.invite(it, me) }
        }
        Program().use { it.signIn(me); it.acceptInvitationTo(ravens); it.createTeam("Eagles") }
        Backend.standIn.setPlan(owner, "Player")

        startApp(signedInAs = me)
        waitFor("Eagles")
        waitFor("The owner's plan doesn't cover this team.")
        onNodeWithText("Ravens").performClick()
        waitFor("Team unavailable")
        onNodeWithText("Leave the team").performClick()
        waitFor("Leave this team?")
        onNodeWithText("Leave team").performClick()
        waitUntilDoesNotExist(hasText("Ravens"), 20_000)
        assertEquals(null, synchronized(store) { store.teams.getValue(ravens).role(me) })

        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
    }

    @Test
    fun theQuickCreateSheetCreatesAPlaybookAndOpensIt() = runComposeUiTest {
        val me = Backend.email()
        val teamId = signedIn(me).use { it.createTeam("Eagles") }
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
        val appViewModel = GlobalContext.get().get<AppViewModel>()
        assertEquals(Icons.Default.Add, appViewModel.fabIconState.value)
        appViewModel.onFabClick()
        waitFor("Create new")
        waitFor("Announcement")
        waitFor("Poll")
        onNodeWithText("Playbook").performClick()
        waitFor("New playbook")
        onNodeWithText("Name").performTextReplacement("Week 1")
        onNodeWithText("Create").performClick()
        waitUntilDoesNotExist(hasText("New playbook"), 20_000)
        waitFor("Week 1")
        assertEquals(listOf("Week 1"), synchronized(store) { store.content(teamId, Kind.PlayBook).values.map { it.body["name"].toString().trim('"') } })
    }
}
