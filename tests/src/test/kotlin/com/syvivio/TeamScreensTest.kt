package com.syvivio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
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

        // Signed in here, the home lists every team of the account, the denied one too.
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Email *").performTextInput(me)
        onNodeWithText("Password *").performTextInput(Backend.PASSWORD)
        onNodeWithText("Log in").performClick()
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
        onNode(hasText("Create") and hasAnyAncestor(isDialog())).performClick()
        waitUntilDoesNotExist(hasText("New playbook"), 20_000)
        waitFor("Week 1")
        assertEquals(listOf("Week 1"), synchronized(store) { store.content(teamId, Kind.PlayBook).values.map { it.body["name"].toString().trim('"') } })
    }

    @Test
    fun theRosterFiltersMembersByRoleAndBySearch() = runComposeUiTest {
        val me = Backend.email("owner")
        val player = Backend.email("player")
        Backend.account(player)
        val teamId = signedIn(me).use { device -> device.createTeam("Eagles").also { device.invite(it, player) } }
        Program().use { it.signIn(player); it.acceptInvitationTo(teamId) }
        val (myName, playerName) = me.substringBefore('@') to player.substringBefore('@')
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
        onNodeWithText("Members").performClick()
        waitFor(playerName)
        waitFor(myName)

        onNodeWithText("Players").performClick()
        waitUntilDoesNotExist(hasText(myName), 5_000)
        waitFor(playerName)
        onNodeWithText("All").performClick()
        waitFor(myName)
        GlobalContext.get().get<AppViewModel>().setSearchQuery(playerName)
        waitUntilDoesNotExist(hasText(myName), 5_000)
        waitFor(playerName)
    }
}
