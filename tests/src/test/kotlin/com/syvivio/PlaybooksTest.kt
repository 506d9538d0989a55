package com.syvivio

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilDoesNotExist
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.stubs.Kind
import com.syvivio.stubs.string
import com.syvivio.usecases.CreatePlayBookUseCase
import kotlin.test.Test
import kotlin.test.assertEquals

/** Issue 10: the playbook screens, in the whole program against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class PlaybooksTest {
    /** A new account whose team "Eagles" holds the playbooks [make] gives for its id; returns the e-mail and team id. */
    private fun account(make: (teamId: String) -> List<PlayBook>): Pair<String, String> = Backend.email().let { email ->
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            make(teamId).takeIf { it.isNotEmpty() }?.let { program.run(program.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, it)).success() }
            email to teamId
        }
    }

    /** The stand-in's playbooks of [teamId] that are not deleted: name to state. */
    private fun onServer(teamId: String): Map<String, String> = synchronized(Backend.standIn.store) {
        Backend.standIn.store.content(teamId, Kind.PlayBook).values.filter { !it.isDeleted }.associate { it.body.string("name") to it.state }
    }

    /** Starts the program as [email] and opens the team's playbooks. */
    private fun ComposeUiTest.openPlaybooks(email: String) {
        startApp(signedInAs = email)
        waitFor("Eagles")
        click(onNodeWithText("Eagles"))
        waitFor("Team wall")
        click(onNodeWithTag("nav_playbooks"))
        waitUntilAtLeastOneExists(hasText("Active only", substring = true), 20_000)
    }

    /** Which of [names] the screen shows, in reading order. */
    private fun ComposeUiTest.shown(vararg names: String): List<String> =
        names.filter { onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
            .map { it to onNodeWithText(it).fetchSemanticsNode().boundsInRoot }
            .sortedWith(compareBy({ it.second.top }, { it.second.left })).map { it.first }

    @Test
    fun theListFiltersBySideArchiveAndVisibilitySearchesAndSorts() = runComposeUiTest {
        val (email) = account { teamId ->
            listOf(
                Content.playBook(teamId, "Alpha"),
                Content.playBook(teamId, "Bravo").copy(teamUnit = TeamUnit.Defense),
                Content.playBook(teamId, "Charlie").copy(state = State.Archived),
                Content.playBook(teamId, "Delta").copy(state = State.Admin),
            )
        }
        openPlaybooks(email)
        waitFor("Alpha")
        val all = arrayOf("Alpha", "Bravo", "Charlie", "Delta")
        assertEquals(listOf("Alpha", "Bravo", "Delta"), shown(*all))

        click(onNodeWithText("Defense"))
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Bravo"), shown(*all))
        click(onNodeWithText("All"))
        waitFor("Alpha")

        click(onNodeWithText("Archived only", substring = true))
        waitFor("Charlie")
        assertEquals(listOf("Charlie"), shown(*all))
        click(onNodeWithText("Active only", substring = true))
        click(onNodeWithText("Hidden only", substring = true))
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Delta"), shown(*all))
        click(onNodeWithText("Clear"))
        waitFor("Alpha")

        click(onNodeWithText("Name [a-z]"))
        click(onNodeWithText("Name [z-a]"))
        waitUntil(timeoutMillis = 5_000) { shown(*all) == listOf("Delta", "Bravo", "Alpha") }

        onNode(hasSetTextAction()).performTextInput("rav")
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Bravo"), shown(*all))
    }

    /** Opens the menu of the playbook card named [name] and picks [item]. */
    private fun ComposeUiTest.menu(name: String, item: String) {
        waitFor(name)
        click(onNode(hasContentDescription("More") and hasAnyAncestor(hasText(name) and hasClickAction())))
        waitFor(item)
        click(onNodeWithText(item))
    }

    /** Types [text] into the open dialog's field in place of what it holds. */
    private fun ComposeUiTest.retype(text: String) = onAllNodes(hasSetTextAction()).onLast().run {
        performTextClearance()
        performTextInput(text)
    }

    @Test
    fun aPlaybookIsCreatedRenamedDuplicatedArchivedAndDeleted() = runComposeUiTest {
        val (email, teamId) = account { emptyList() }
        openPlaybooks(email)
        waitFor("No playbooks yet")
        click(onNodeWithText("Create"))
        waitFor("New playbook")
        retype("Week 1")
        click(onAllNodesWithText("Create").onLast())
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 1" to "Visible") }

        click(onNodeWithTag("nav_playbooks"))
        waitFor("Week 1")
        menu("Week 1", "Rename")
        waitFor("Rename playbook")
        retype("Week 2")
        click(onNodeWithText("Save"))
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 2" to "Visible") }

        menu("Week 2", "Duplicate")
        waitFor("Week 2 (copy)")
        menu("Week 2 (copy)", "Archive")
        waitUntilDoesNotExist(hasText("Week 2 (copy)"), 10_000)
        menu("Week 2", "Delete")
        waitFor("Delete playbook?")
        click(onAllNodesWithText("Delete").onLast())
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 2 (copy)" to "Archived") }
        waitFor("No playbooks yet")
    }
}
