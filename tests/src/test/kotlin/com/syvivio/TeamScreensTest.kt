/*
 * Drives the whole program's Compose screens through the team flows: a first team from an empty
 * home, leaving or handing over a team its owner's plan no longer covers, deleting a team, the
 * quick-create sheet and the roster filters. Each test first builds accounts, teams and
 * memberships in short Program sessions closed by use, then starts the UI and acts only through
 * visible text and content descriptions. Where no node is pressed, it calls the AppViewModel
 * fetched from Koin instead. Results are checked on screen and in Backend.standIn's store, read
 * inside synchronized(store).
 */
package com.syvivio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilDoesNotExist
import com.syvivio.presentation.AppViewModel
import com.syvivio.stubs.Kind
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The home and team screens in the whole program against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class TeamScreensTest {
    /**
     * A getter, not a stored value, so each use reads Backend.standIn again and gets the store it
     * holds at that moment.
     */
    private val store get() = Backend.standIn.store

    @Test
    fun homeWithoutATeamCreatesOneWhileAnEmptyNameIsRefused() = runProgramUiTest {
        val me = Backend.email()
        startApp(signedInAs = me)
        waitFor("No team yet")
        onNodeWithText("Create team").performClick()
        waitFor("Create Team")
        // Clearing the field is what brings up the required-name error. Save must stay disabled
        // until a name is typed again.
        onNodeWithText("Name *").performTextClearance()
        waitFor("Name is required")
        onNodeWithText("Save").assertIsNotEnabled()

        onNodeWithText("Name *").performTextInput("Falcons")
        onNodeWithText("Save").assertIsEnabled().performClick()
        waitFor("Team wall")
        // Only teams owned by this account are compared, so other accounts' teams in the store
        // don't count. Exactly one, named Falcons, must exist.
        assertEquals(listOf("Falcons"), synchronized(store) { store.teams.values.filter { it.owner == me }.map { it.name } })
    }

    /** Starts the program and logs [email] in, whose team sync lists every team of the account, the denied ones too. */
    private fun ComposeUiTest.logIn(email: String) {
        // No saved session is given, which is why the welcome screen is awaited before the
        // credentials are typed.
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Email *").performTextInput(email)
        onNodeWithText("Password *").performTextInput(Backend.PASSWORD)
        onNodeWithText("Log in").performClick()
    }

    @Test
    fun homeListsMyTeamsAndADeniedOneOffersItsWayOut() = runProgramUiTest {
        val owner = Backend.email("owner")
        val me = Backend.email()
        Backend.account(me)
        val ravens = ownerOfTwoTeams(owner, me)
        // me joins the owner's Ravens by invitation and owns Eagles itself. The session closes
        // before the UI starts.
        Program().use { it.signIn(me); it.acceptInvitationTo(ravens); it.createTeam("Eagles") }
        // With two teams and the Player plan, the owner's later team, Ravens, becomes denied,
        // while Eagles, owned by me, stays open.
        Backend.standIn.setPlan(owner, "Player")

        logIn(me)
        waitFor("Eagles")
        // The denial shows as this message while Ravens stays listed and can still be pressed.
        waitFor("The owner's plan doesn't cover this team.")
        onNodeWithText("Ravens").performClick()
        waitFor("Team unavailable")
        // Leaving takes two presses: the unavailable screen's button, then the confirmation
        // dialog's Leave team.
        onNodeWithText("Leave the team").performClick()
        waitFor("Leave this team?")
        onNodeWithText("Leave team").performClick()
        // The home may take up to 20 seconds to drop Ravens. After that, the store must hold no
        // role for me on that team.
        waitUntilDoesNotExist(hasText("Ravens"), 20_000)
        assertEquals(null, synchronized(store) { store.teams.getValue(ravens).role(me) })

        // Eagles still opens, so leaving one team left access to the other untouched.
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
    }

    /** Picks [item] from the home's options menu of the only team listed, then confirms with [confirm] if given. */
    private fun ComposeUiTest.teamOption(item: String, confirm: String? = null) {
        // The menu shows once the account is known.
        waitUntilAtLeastOneExists(hasContentDescription("Team options"), 20_000)
        click(onNodeWithContentDescription("Team options"))
        waitFor(item)
        click(onNodeWithText(item))
        // Both callers pass a confirm label equal to the menu item, so more than one node can
        // carry the text, and the last one is pressed.
        confirm?.let { waitFor(it); click(onAllNodesWithText(it).onLast()) }
    }

    @Test
    fun deletingMyOnlyTeamFromTheHomeEndsOnNoTeamYet() = runProgramUiTest {
        val me = Backend.email()
        // The team is created in a Program session that use closes before the UI logs in.
        signedIn(me).use { it.createTeam("Eagles") }
        logIn(me)
        waitFor("Eagles")
        teamOption("Delete team", confirm = "Delete team")
        waitFor("No team yet")
    }

    @Test
    fun aTeamIHandOverToTheOwnerOfAnotherIsDeniedToMeAndLeavingItEndsOnNoTeamYet() = runProgramUiTest {
        val me = Backend.email("owner")
        val heir = Backend.email("heir")
        // heir owns Falcons before joining Eagles, so after the transfer Eagles is the heir's
        // second team.
        signedIn(heir).use { it.createTeam("Falcons") }
        // also hands back the new team's id while the invitation is sent from the same device.
        val eagles = signedIn(me).use { device -> device.createTeam("Eagles").also { device.invite(it, heir) } }
        Program().use { it.signIn(heir); it.acceptInvitationTo(eagles) }
        startApp(signedInAs = me)
        waitFor("Eagles")
        teamOption("Transfer ownership")
        // The candidate's label contains the heir's email rather than equalling it, hence the
        // substring match.
        click(onNodeWithText(heir, substring = true))
        click(onNodeWithText("Transfer"))
        // The heir's plan covers one team, its first.
        waitFor("The owner's plan doesn't cover this team.")
        // No longer the owner, me can now leave the denied team, which leaves my home empty.
        teamOption("Leave team", confirm = "Leave team")
        waitFor("No team yet")
    }

    @Test
    fun afterARestartTheOwnerOfADeniedTeamHandsItOverFromThePaywallAndThenItOpens() = runProgramUiTest {
        val me = Backend.email("owner")
        val heir = Backend.email("heir")
        Backend.account(heir)
        // Ravens is my later team, so the Player plan set below denies it.
        val ravens = ownerOfTwoTeams(me, heir)
        Program().use { it.signIn(heir); it.acceptInvitationTo(ravens) }
        Backend.standIn.setPlan(me, "Player")
        // The program starts with the saved session and has stored no team yet.
        startApp(signedInAs = me)
        waitFor("The owner's plan doesn't cover this team.")
        onNodeWithText("Ravens").performClick()
        waitFor("Hand the team over")
        click(onNodeWithText("Hand the team over"))
        waitFor("Who takes it over?")
        // The candidates load after the question shows, so the heir's entry gets its own wait
        // before the click.
        waitUntilAtLeastOneExists(hasText(heir, substring = true), 20_000)
        click(onNodeWithText(heir, substring = true))
        // Once the heir owns Ravens, the denial message goes away and the team opens for me again.
        waitUntilDoesNotExist(hasText("The owner's plan doesn't cover this team."), 20_000)
        onNodeWithText("Ravens").performClick()
        waitFor("Team wall")
    }

    @Test
    fun theQuickCreateSheetCreatesAPlaybookAndOpensIt() = runProgramUiTest {
        val me = Backend.email()
        val teamId = signedIn(me).use { it.createTeam("Eagles") }
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
        // The floating button's icon and click belong to the app-wide AppViewModel held by Koin.
        // The test reads and calls it directly instead of looking for a node.
        val appViewModel = GlobalContext.get().get<AppViewModel>()
        assertEquals(Icons.Default.Add, appViewModel.fabIconState.value)
        appViewModel.onFabClick()
        waitFor("Create new")
        waitFor("Announcement")
        waitFor("Poll")
        onNodeWithText("Playbook").performClick()
        waitFor("New playbook")
        // Replacement overwrites whatever the name field holds, rather than appending to it.
        onNodeWithText("Name").performTextReplacement("Week 1")
        // The match is limited to nodes under a dialog, so the sheet's Create button is pressed
        // and no other Create label.
        onNode(hasText("Create") and hasAnyAncestor(isDialog())).performClick()
        waitUntilDoesNotExist(hasText("New playbook"), 20_000)
        waitFor("Week 1")
        // The stored name prints with its surrounding quotes, which trim removes before comparing.
        assertEquals(listOf("Week 1"), synchronized(store) { store.content(teamId, Kind.PlayBook).values.map { it.body["name"].toString().trim('"') } })
    }

    @Test
    fun theRosterFiltersMembersByRoleAndBySearch() = runProgramUiTest {
        val me = Backend.email("owner")
        val player = Backend.email("player")
        Backend.account(player)
        val teamId = signedIn(me).use { device -> device.createTeam("Eagles").also { device.invite(it, player) } }
        Program().use { it.signIn(player); it.acceptInvitationTo(teamId) }
        // The roster shows each member by the local part of their email.
        val (myName, playerName) = me.substringBefore('@') to player.substringBefore('@')
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
        onNodeWithText("Members").performClick()
        waitFor(playerName)
        waitFor(myName)

        // The Players filter hides me, the owner. All brings me back.
        onNodeWithText("Players").performClick()
        waitUntilDoesNotExist(hasText(myName), 5_000)
        waitFor(playerName)
        onNodeWithText("All").performClick()
        waitFor(myName)
        // Search goes through AppViewModel directly. A query with the player's name must leave
        // only the player listed.
        GlobalContext.get().get<AppViewModel>().setSearchQuery(playerName)
        waitUntilDoesNotExist(hasText(myName), 5_000)
        waitFor(playerName)
    }
}
