/*
 * Runs the whole desktop program under Compose UI tests and drives the playbook screens through
 * their visible texts, tags and content descriptions. Each test first seeds an account and team
 * through use cases in a separate signed-in program, which is closed before startApp signs in
 * again. Effects are checked either on screen, where shown orders the names it finds by position,
 * or in Backend.standIn's store, read under its lock by playsOnServer, onServer and
 * numberingOnServer. waitUntil and the waitFor calls absorb the delays of loading, saving and
 * syncing.
 */
package com.syvivio

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilDoesNotExist
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.stubs.Kind
import com.syvivio.stubs.string
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The playbook screens, in the whole program against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class PlaybooksTest {
    /** A new account whose team "Eagles" holds the playbooks [make] gives for its id; returns the e-mail and team id. */
    private fun account(make: (teamId: String) -> List<PlayBook>): Pair<String, String> = Backend.email().let { email ->
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // An empty list skips the create call, so an account can start with no playbooks; use
            // closes the seeding program before the pair is returned.
            make(teamId).takeIf { it.isNotEmpty() }?.let { program.run(program.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, it)).success() }
            email to teamId
        }
    }

    /**
     * An account whose team has plays named [plays], as [dress] gives them, on the stand-in and a
     * playbook "Week 1" holding the first [inBook] of them, in that order.
     */
    private fun accountWithPlays(
        vararg plays: String,
        inBook: Int = plays.size,
        dress: Program.(teamId: String, plays: List<Play>) -> List<Play> = { _, made -> made },
    ): Pair<String, String> = Backend.email().let { email ->
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // dress runs with the program as receiver, so it can create more content, such as a
            // category, before the plays themselves are created.
            val dressed = program.dress(teamId, plays.map { Content.play(teamId, it) })
            val made = program.run(program.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, dressed)).success()
            // take(inBook) keeps the order the create call returned, so inBook = 1 puts only the
            // first named play in Week 1.
            program.run(program.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId, "Week 1").copy(plays = made.take(inBook))))).success()
            email to teamId
        }
    }

    /** The play names of the stand-in's playbook [name] of [teamId], in its order. */
    private fun playsOnServer(teamId: String, name: String): List<String> = synchronized(Backend.standIn.store) {
        // single, !! and jsonArray throw if the playbook or its plays array is missing; names are
        // read in the array's order.
        Backend.standIn.store.content(teamId, Kind.PlayBook).values.single { it.body.string("name") == name }
            .body["plays"]!!.jsonArray.map { it.jsonObject.string("name") }
    }

    /** The shell's floating action button (its icon has no description). */
    private val fab = SemanticsMatcher("is the FAB") {
        // A node matches when it is a button with neither text nor a content description.
        // onNode(fab) fails if more than one node matches, so every other button on screen must
        // carry a text or a description.
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }

    /** The stand-in's playbooks of [teamId] that are not deleted: name to state. */
    private fun onServer(teamId: String): Map<String, String> = synchronized(Backend.standIn.store) {
        // Rows marked isDeleted are left out, so a deleted playbook vanishes from the map; states
        // are compared as strings such as "Visible" and "Archived".
        Backend.standIn.store.content(teamId, Kind.PlayBook).values.filter { !it.isDeleted }.associate { it.body.string("name") to it.state }
    }

    /** Starts the program as [email] and opens the team's playbooks. */
    private fun ComposeUiTest.openPlaybooks(email: String) {
        // Each wait matches one screen change: the team list, the team's wall, then the playbook
        // list, known by a text containing "Active only" and given 20 000 ms for its first load.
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
    fun theListFiltersBySideArchiveAndVisibilitySearchesAndSorts() = runProgramUiTest {
        // Bravo is on Defense, Charlie archived and Delta given State.Admin, so each filter below
        // leaves one card.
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
        // The default view leaves out only the archived Charlie, and Delta still shows in it.
        assertEquals(listOf("Alpha", "Bravo", "Delta"), shown(*all))

        click(onNodeWithText("Defense"))
        // Waiting for Alpha to vanish marks the filter as applied before shown is read.
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Bravo"), shown(*all))
        click(onNodeWithText("All"))
        waitFor("Alpha")

        click(onNodeWithText("Archived only", substring = true))
        waitFor("Charlie")
        assertEquals(listOf("Charlie"), shown(*all))
        // Active only is clicked before Hidden only is picked, and the expected list, Delta alone,
        // shows that the archive choice no longer applies.
        click(onNodeWithText("Active only", substring = true))
        click(onNodeWithText("Hidden only", substring = true))
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Delta"), shown(*all))
        click(onNodeWithText("Clear"))
        waitFor("Alpha")

        // The sort is opened by its current label "Name [a-z]" and the reverse option is picked.
        // The list omits Charlie because Clear has brought back the default archive filter.
        click(onNodeWithText("Name [a-z]"))
        click(onNodeWithText("Name [z-a]"))
        waitUntil(timeoutMillis = 5_000) { shown(*all) == listOf("Delta", "Bravo", "Alpha") }

        // onNode needs exactly one text field here, the search; "rav" matches Bravo alone.
        onNode(hasSetTextAction()).performTextInput("rav")
        waitUntilDoesNotExist(hasText("Alpha"), 5_000)
        assertEquals(listOf("Bravo"), shown(*all))
    }

    /** Opens the menu of the playbook card named [name] and picks [item]. */
    private fun ComposeUiTest.menu(name: String, item: String) {
        waitFor(name)
        // The More button is taken from inside the clickable card holding the name, so another
        // card's menu is never opened.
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
    fun aPlaybookIsCreatedRenamedDuplicatedArchivedAndDeleted() = runProgramUiTest {
        val (email, teamId) = account { emptyList() }
        openPlaybooks(email)
        waitFor("No playbooks yet")
        click(onNodeWithText("Create"))
        waitFor("New playbook")
        retype("Week 1")
        // The dialog's Create button is the last node with that text; the first is the empty
        // list's button that opened the dialog.
        click(onAllNodesWithText("Create").onLast())
        // The server must then hold exactly one live playbook, Week 1, in the Visible state.
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 1" to "Visible") }

        // The list is opened again through the nav item before a card's menu is used.
        click(onNodeWithTag("nav_playbooks"))
        waitFor("Week 1")
        menu("Week 1", "Rename")
        waitFor("Rename playbook")
        retype("Week 2")
        click(onNodeWithText("Save"))
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 2" to "Visible") }

        // Duplicating yields "Week 2 (copy)", which is archived at once and so leaves the default
        // list.
        menu("Week 2", "Duplicate")
        waitFor("Week 2 (copy)")
        menu("Week 2 (copy)", "Archive")
        waitUntilDoesNotExist(hasText("Week 2 (copy)"), 10_000)
        menu("Week 2", "Delete")
        waitFor("Delete playbook?")
        // The last Delete node is the prompt's confirm button rather than the menu item. After it
        // the archived copy is the only playbook not deleted, and the default list is empty again.
        click(onAllNodesWithText("Delete").onLast())
        waitUntil(timeoutMillis = 10_000) { onServer(teamId) == mapOf("Week 2 (copy)" to "Archived") }
        waitFor("No playbooks yet")
    }

    @Test
    fun theCallSheetsTopBarButtonsGoWithItWhenItIsLeft() = runProgramUiTest {
        val (email) = account { teamId -> listOf(Content.playBook(teamId, "Week 1")) }
        openPlaybooks(email)
        menu("Week 1", "Play Call Sheet")
        // Export PDF and Share must both appear on the call sheet; after BACK, Export PDF must
        // vanish and no node reading Share may remain.
        waitFor("Export PDF")
        waitFor("Share")
        click(onNodeWithContentDescription("BACK"))
        waitUntilAtLeastOneExists(hasText("Active only", substring = true), 20_000)
        waitUntilDoesNotExist(hasText("Export PDF"), 5_000)
        assertEquals(0, onAllNodesWithText("Share").fetchSemanticsNodes().size)
    }

    @Test
    fun editingReordersByDragRemovesWithUndoAndSaves() = runProgramUiTest {
        val (email, teamId) = accountWithPlays("Dive", "Sweep", "Slant")
        openPlaybooks(email)
        click(onNodeWithText("Week 1"))
        waitFor("Slant")
        click(onNode(fab))
        waitFor("Save")

        // Dive is dragged onto Slant's place.
        val from = onNodeWithText("Dive").fetchSemanticsNode().boundsInRoot.center
        val to = onNodeWithText("Slant").fetchSemanticsNode().boundsInRoot.center
        runOnUiThread {
            onRoot().performMouseInput {
                moveTo(from)
                press()
                (1..10).forEach { moveTo(from + (to - from) * (it / 10f)) }
                release()
            }
        }
        // Dropping Dive on Slant's place moves it to the end, giving Sweep, Slant, Dive.
        waitUntil(timeoutMillis = 5_000) { shown("Dive", "Sweep", "Slant") == listOf("Sweep", "Slant", "Dive") }

        click(onNodeWithContentDescription("Remove Sweep"))
        waitFor("Undo")
        // Undo must bring Sweep back; Slant is then removed without undo, leaving Sweep, Dive, the
        // order the server must hold after Save.
        click(onNodeWithText("Undo"))
        waitFor("Sweep")
        click(onNodeWithContentDescription("Remove Slant"))
        waitUntilDoesNotExist(hasText("Slant"), 5_000)
        assertEquals(listOf("Sweep", "Dive"), shown("Dive", "Sweep", "Slant"))

        click(onNodeWithText("Save"))
        waitUntil(timeoutMillis = 10_000) { playsOnServer(teamId, "Week 1") == listOf("Sweep", "Dive") }
    }

    /** The pixels of this node as drawn now. */
    private fun SemanticsNodeInteraction.pixels(): List<Color> = captureToImage().toPixelMap().let { map ->
        (0 until map.height).flatMap { y -> (0 until map.width).map { x -> map[x, y] } }
    }

    @Test
    fun theCategoryAndFormationChipsDimThePlaysOutsideThem() = runProgramUiTest {
        val (email) = accountWithPlays("Dive", "Sweep") { teamId, plays ->
            val runs = run(get<CreateCategoryUseCase>(), Content.category(teamId, "Runs")).success()
            listOf(plays[0].copy(categories = listOf(runs)), plays[1].copy(formation = plays[1].formation.copy(name = "Twins")))
        }
        openPlaybooks(email)
        click(onNodeWithText("Week 1"))
        waitFor("Sweep")
        // Matching clickable nodes picks each play's card rather than its inner text, and both are
        // captured before any chip is picked.
        val dive = onNode(hasText("Dive") and hasClickAction())
        val sweep = onNode(hasText("Sweep") and hasClickAction())
        val (diveShown, sweepShown) = dive.pixels() to sweep.pixels()

        // Twins must dim Dive and leave Sweep as first drawn. Clicking Twins again turns it off
        // before Runs is picked, which dims Sweep and leaves Dive as first drawn.
        click(onNodeWithText("Twins"))
        waitUntil(timeoutMillis = 5_000) { dive.pixels() != diveShown }
        assertEquals(sweepShown, sweep.pixels())
        click(onNodeWithText("Twins"))
        click(onNodeWithText("Runs"))
        waitUntil(timeoutMillis = 5_000) { sweep.pixels() != sweepShown }
        assertEquals(diveShown, dive.pixels())
    }

    @Test
    fun leavingUnsavedEditsAsksFirstAndDiscardingKeepsTheSavedPlaybook() = runProgramUiTest {
        val (email, teamId) = accountWithPlays("Dive", "Sweep")
        openPlaybooks(email)
        click(onNodeWithText("Week 1"))
        waitFor("Sweep")
        // The FAB enters editing, where Dive is removed from the draft only.
        click(onNode(fab))
        click(onNodeWithContentDescription("Remove Dive"))
        waitUntilDoesNotExist(hasText("Dive"), 5_000)

        // The first Cancel must ask; Keep editing closes the prompt and keeps the draft.
        click(onNodeWithText("Cancel"))
        waitFor("Discard changes?")
        click(onNodeWithText("Keep editing"))
        waitUntilDoesNotExist(hasText("Discard changes?"), 5_000)
        // The second Cancel is answered with Discard, which leaves editing with Dive shown again
        // and the server's order untouched.
        click(onNodeWithText("Cancel"))
        click(onNodeWithText("Discard"))
        waitFor("Dive")
        waitFor("History")
        assertEquals(listOf("Dive", "Sweep"), playsOnServer(teamId, "Week 1"))
        // The history holds only the version the playbook was created with.
        click(onNodeWithText("History"))
        waitFor("v1 · Created · Current")
    }

    @Test
    fun selectPlaysAddsTheCheckedLibraryPlaysToTheDraft() = runProgramUiTest {
        // inBook = 1 puts only Dive in Week 1, leaving Sweep and Slant to be offered.
        val (email, teamId) = accountWithPlays("Dive", "Sweep", "Slant", inBook = 1)
        openPlaybooks(email)
        click(onNodeWithText("Week 1"))
        waitFor("Dive")
        click(onNode(fab))
        click(onNodeWithText("Add plays"))
        waitFor("Slant")
        // Plays already in the playbook are left out.
        assertEquals(setOf("Sweep", "Slant"), shown("Dive", "Sweep", "Slant").toSet())
        // Checking Slant must show "1 selected". The FAB then confirms the pick and returns to the
        // draft, where Save must store Dive then Slant.
        click(onNodeWithText("Slant"))
        waitFor("1 selected")
        click(onNode(fab))
        waitFor("Save")
        waitFor("Slant")
        click(onNodeWithText("Save"))
        waitUntil(timeoutMillis = 10_000) { playsOnServer(teamId, "Week 1") == listOf("Dive", "Slant") }
    }

    /** The stand-in's numbering of [teamId]'s playbook "Week 1": mode, then each page as name, colour and play names. */
    private fun numberingOnServer(teamId: String): Pair<String, List<Triple<String, String, List<String>>>>? = synchronized(Backend.standIn.store) {
        // The playbook is found by the name "Week 1" alone; single throws unless exactly one
        // matches.
        val content = Backend.standIn.store.content(teamId, Kind.PlayBook).values.single { it.body.string("name") == "Week 1" }.body
        // Play ids map to names through the team's plays in the store, and getValue throws if a
        // page lists an id with no play.
        val plays = Backend.standIn.store.content(teamId, Kind.Play).values.associate { it.id to it.body.string("name") }
        // No numbering object gives null, which never equals the expected pair, so the wait goes
        // on.
        val numbering = content["numbering"] as? JsonObject ?: return null
        // Colours are upper-cased so the hex comparison ignores case.
        numbering.string("mode") to numbering["pages"]!!.jsonArray.map { it.jsonObject }.map { page ->
            Triple(page.string("name"), page.string("color").uppercase(), page["play_ids"]!!.jsonArray.map { plays.getValue(it.jsonPrimitive.content) })
        }
    }

    /** The sheet with four pages and a delete prompt is taller than the default 768 px window. */
    @Test
    fun numberingPagesAreAddedRenamedRecolouredMovedAndDeletedThenSaved() = runDesktopComposeUiTest(1024, 1000) {
        val (email, teamId) = accountWithPlays("Dive", "Sweep", "Slant")
        openPlaybooks(email)
        click(onNodeWithText("Week 1"))
        waitFor("Slant")
        click(onNodeWithText("Numbering"))
        waitFor("Play numbering")
        click(onNodeWithText("By page"))
        waitFor("Green 1–1")
        // Clicking Page adds a fourth page, whose name field is then given "Goal line".
        click(onNodeWithText("Page"))
        onNodeWithContentDescription("Page 4 name").run {
            performTextClearance()
            performTextInput("Goal line")
        }
        // The new page's swatch stands left of its name; the palette's sixth colour is purple.
        val dialog = onAllNodes(isRoot()).onLast().fetchSemanticsNode().id
        fun inDialog(description: String, where: (Rect) -> Boolean) =
            onAllNodes(hasClickAction() and hasAnyAncestor(SemanticsMatcher("in the dialog") { it.id == dialog }))
                .filter(SemanticsMatcher(description) { where(it.boundsInRoot) })
        val name = onNodeWithContentDescription("Page 4 name").fetchSemanticsNode().boundsInRoot
        // The swatch is the first clickable whose right edge is at or before the name field's left
        // edge and whose centre lies within the field's height.
        click(inDialog("left of the name") { it.right <= name.left && it.center.y in name.top..name.bottom }.onFirst())
        waitFor("Colour of Goal line")
        val label = onNodeWithText("Colour of Goal line").fetchSemanticsNode().boundsInRoot
        // Palette swatches are the square clickables below the label; index 5 is the sixth,
        // expected on the server as #FF7B1FA2.
        click(inDialog("a palette swatch") { it.top >= label.bottom && it.width == it.height }[5])
        // The page list scrolls, so each target is scrolled into view before it is clicked.
        val pages = onNode(hasScrollToIndexAction() and hasAnyAncestor(SemanticsMatcher("in the dialog") { it.id == dialog }))
        pages.performScrollToNode(hasContentDescription("Move Goal line up"))
        // Moving Goal line up one place puts it ahead of Green, the order expected once Blue is
        // gone.
        click(onNodeWithContentDescription("Move Goal line up"))
        pages.performScrollToNode(hasContentDescription("Delete Blue"))
        click(onNodeWithContentDescription("Delete Blue"))
        waitFor("Delete Blue? Move its plays to:")
        // The target is the clickable Red that takes no text input, which excludes the Red page's
        // own name field.
        click(onNode(hasText("Red") and hasClickAction() and !hasSetTextAction()))

        click(onNodeWithText("Save"))
        waitUntil(timeoutMillis = 10_000) {
            // Blue's plays must have joined Red's, leaving Red with Dive and Sweep, Goal line with
            // none and Green with Slant.
            numberingOnServer(teamId) == "BY_PAGE" to listOf(
                Triple("Red", "#FFD32F2F", listOf("Dive", "Sweep")),
                Triple("Goal line", "#FF7B1FA2", emptyList()),
                Triple("Green", "#FF388E3C", listOf("Slant")),
            )
        }
        // The detail groups the plays by page, each code counted within its page.
        waitFor("2 plays · Red 1–2")
        waitFor("1 play · Green 1–1")
        waitFor("Play codes changed. Reprint the wristband and the Play Call Sheet.")
    }

    @Test
    fun aPlaybookOpensUnderItsWholeNameWhateverSignsItHolds() = runProgramUiTest {
        val email = Backend.email()
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // The name mixes &, #, % and + so any escaping of the name on its way to the screen
            // title would show.
            program.run(program.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId, "R&B #1 100% + more")))).success()
        }
        openPlaybooks(email)
        click(onNodeWithText("R&B #1 100% + more"))
        // The title is read from the AppViewModel in Koin's global context, the one startApp runs.
        val title = GlobalContext.get().get<AppViewModel>().screenTitleState
        // The wait ends once the title leaves the list's "Playbooks", and the new title must then
        // be the whole name.
        waitUntil(timeoutMillis = 10_000) { title.value != "Playbooks" }
        assertEquals("R&B #1 100% + more", title.value)
    }
}
