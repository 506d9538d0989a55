/*
 * Exercises the plays feature end to end: the list's filters, sorting and counts, the bulk copy,
 * category, state, archive and delete actions, route drawing, version history and save conflicts.
 * The view-model tests push changes through the use cases and PlaysViewModel. They then compare
 * what the list shows with what the server's content store holds, polling both because saves
 * finish asynchronously. A second signed-in device on the same account makes the edits done
 * elsewhere, so version numbers climb as each side writes. The UI tests start the whole app, open
 * the team Eagles and drive the screens by text and test tags.
 */
package com.syvivio

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.syvivio.domain.FootballType
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteType
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.presentation.components.history.HistoryTarget
import com.syvivio.presentation.extensions.addPlayer
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.features.components.playground.RouteEditingState
import com.syvivio.presentation.features.components.playground.RouteEditorState
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.CategoryFilterMode
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.presentation.features.plays.PlaysViewModel
import com.syvivio.presentation.features.plays.playsWithCategoriesAdded
import com.syvivio.presentation.features.plays.playsWithCategoriesRemoved
import com.syvivio.stubs.Kind
import com.syvivio.stubs.string
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetFormationUseCase
import com.syvivio.usecases.GetPlayUseCase
import com.syvivio.usecases.UpdatePlayUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.GlobalContext
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotNull

/** The plays list, its bulk actions, the play editor's save, history and conflicts, against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class PlaysTest {
    /**
     * Creates all the plays in one call and returns them as the use case answered, so callers get
     * back what was actually created.
     */
    private fun Program.createPlays(teamId: String, vararg plays: Play): List<Play> =
        run(get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, plays.toList())).success()

    /** The stand-in's content of [teamId] of [kind] that is not deleted, as [describe] gives each body. */
    private fun <T> onServer(teamId: String, kind: Kind = Kind.Play, describe: (JsonObject) -> T): List<T> =
        synchronized(Backend.standIn.store) {
            // Deleted entries stay in the store with a flag, so they are filtered out here, and a
            // deleted play drops out of every comparison built on this read.
            Backend.standIn.store.content(teamId, kind).values.filter { !it.isDeleted }.map { describe(it.body) }
        }

    /**
     * Gives the names of the objects in the array under key, sorted so comparisons ignore order. A
     * missing or non-array value gives an empty list, as for a play with no categories.
     */
    private fun JsonObject.names(key: String) = (this[key] as? JsonArray).orEmpty().map { it.jsonObject.string("name") }.sorted()

    /** Waits until [onServer] gives [expected]; asserts that it does. */
    private fun <T> awaitServer(teamId: String, expected: Set<T>, kind: Kind = Kind.Play, describe: (JsonObject) -> T) {
        // Gives the server ten seconds, checking every 50 ms, because the saves under test reach
        // it asynchronously.
        val deadline = System.currentTimeMillis() + 10_000
        while (onServer(teamId, kind, describe).toSet() != expected && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // A fresh read is asserted after the loop, so a timeout fails with what the store actually
        // holds rather than passing silently.
        assertEquals(expected, onServer(teamId, kind, describe).toSet())
    }

    /** Waits for this state to meet [condition] and returns its value either way, for the assertion that follows. */
    private fun <T> StateFlow<T>.settle(condition: (T) -> Boolean): T =
        runBlocking { withTimeoutOrNull(10_000) { first(condition) } } ?: value

    /**
     * The names the list shows, in order, or null while the answer is not a Success, so a loading
     * or failed list never matches the expected names.
     */
    private val Answer<PlaysViewModel.PlaysListUIData>.shown get() = (this as? Answer.Success)?.data?.sortedAndFilteredPlays?.map { it.name }

    /**
     * Waits up to ten seconds for the exact names in the exact order, then asserts on whatever is
     * shown, so a mismatch reports the real list.
     */
    private fun PlaysViewModel.assertShown(vararg names: String) =
        assertEquals(names.toList(), playsListState.settle { it.shown == names.toList() }.shown)

    /** The list's plays named [names], as the selection holds them. */
    private fun PlaysViewModel.plays(vararg names: String): List<Play> =
        (playsListState.value as Answer.Success).data.allPlays.filter { it.name in names }

    /** Waits until the list holds the play named [name] as [condition] wants it. */
    private fun PlaysViewModel.awaitPlay(name: String, condition: (Play) -> Boolean) =
        playsListState.settle { list -> (list as? Answer.Success)?.data?.allPlays?.any { it.name == name && condition(it) } == true }

    /** This device syncs [teamId] and renames its copy of the play [playId] to [name] on the server. */
    private fun Program.syncAndRename(teamId: String, playId: String, name: String) {
        // The team is fetched first so the following read finds the play on this device.
        run(get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(teamId, force = true)).success()
        // Takes the first answer that is not Loading, and that answer is the one unwrapped.
        val theirs = runBlocking { get<GetPlayUseCase>().invoke(playId).first { it !is Answer.Loading } }.success()
        // The update carries the copy just read, so it starts from the server's version, and the
        // rename raises that version by one.
        run(get<UpdatePlayUseCase>(), UpdatePlayUseCase.Params(teamId, listOf(theirs.copy(name = name)))).success()
    }

    /** Waits for the running save to succeed and clears it, as the screen does. */
    private fun PlaysViewModel.awaitSaved() {
        // A null state means no save has started and Loading means one is running, so only a
        // finished result ends the wait, and that result must be a Success.
        assertIs<Answer.Success<*>>(getSaveState().settle { it != null && it != Answer.Loading })
        // Clearing lets the next awaitSaved wait for its own save instead of seeing this finished
        // one.
        clearSaveState()
    }

    @Test
    fun theListFiltersBySideFormationCategoryStatusAndVisibilitySearchesAndSorts() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val runs = program.run(program.get<CreateCategoryUseCase>(), Content.category(teamId, "Runs")).success()
            val wing = Content.formation(teamId, "Wing").let { it.copy(players = it.players + FormationPlayer(tag = "X", color = Color.Blue, x = 10f, y = 0f)) }
            program.run(program.get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(wing))).success()
            // The five plays cover each filter: Alpha is in Runs, Bravo is on defense, Charlie is
            // archived, Delta is hidden by its Admin state and carries code D1, and Echo stands on
            // a copy of Wing under its own id.
            program.createPlays(
                teamId,
                Content.play(teamId, "Alpha").copy(categories = listOf(runs)),
                Content.play(teamId, "Bravo").copy(teamUnit = TeamUnit.Defense),
                Content.play(teamId, "Charlie", state = State.Archived),
                Content.play(teamId, "Delta", state = State.Admin).copy(code = "D1"),
                Content.play(teamId, "Echo").let { it.copy(formation = wing.duplicate(teamId).copy(id = "${it.id}-formation")) },
            )
            val viewModel = program.viewModel<PlaysViewModel>()
            viewModel.setSortMode(SortMode.NAME_ASC)
            // The sort is set before loading, so the very first list is already in name order.
            viewModel.getPlaysData(teamId, null, null)
            // Charlie is archived and so is left out under the default filters.
            viewModel.assertShown("Alpha", "Bravo", "Delta", "Echo")
            val counts = (viewModel.playsListState.value as Answer.Success).data.filterCounts
            // The counts follow from the five plays: 4 active (all but Charlie), 1 archived, 5 in
            // any archive state, 3 visible (Alpha, Bravo, Echo) and 1 hidden (Delta). So the
            // visibility counts leave the archived Charlie out.
            assertEquals(listOf(4, 1, 5, 3, 1), counts.run { listOf(activeOnly, archivedOnly, anyArchive, visibleOnly, hiddenOnly) })

            viewModel.setSortMode(SortMode.NAME_DESC)
            viewModel.assertShown("Echo", "Delta", "Bravo", "Alpha")
            viewModel.setSortMode(SortMode.NAME_ASC)

            viewModel.setSideFilter(TeamUnit.Defense)
            viewModel.assertShown("Bravo")
            viewModel.setSideFilter(null)

            // The query can match Delta only through its code D1, so the search is expected to
            // trim spaces, ignore case and look at codes as well as names.
            viewModel.setSearchQuery("  d1 ")
            viewModel.assertShown("Delta")
            viewModel.setSearchQuery("")

            // Echo's formation carries its own id rather than Wing's, yet filtering on Wing is
            // expected to show Echo.
            viewModel.toggleFormationFilter(wing)
            viewModel.assertShown("Echo")
            viewModel.clearFormationFilter()

            viewModel.setCategoryFilterMode(runs.id, CategoryFilterMode.INCLUDE)
            viewModel.assertShown("Alpha")
            // Excluding Runs leaves the active plays outside it, while Charlie stays out through
            // the archive filter.
            viewModel.setCategoryFilterMode(runs.id, CategoryFilterMode.EXCLUDE)
            viewModel.assertShown("Bravo", "Delta", "Echo")
            viewModel.clearCategoryFilter()

            viewModel.setArchiveFilter(ArchiveFilter.ARCHIVED)
            viewModel.assertShown("Charlie")
            // With every archive state shown, HIDDEN picks Delta alone, so the archived Charlie
            // does not count as hidden.
            viewModel.setArchiveFilter(ArchiveFilter.ALL)
            viewModel.setVisibilityFilter(VisibilityFilter.HIDDEN)
            viewModel.assertShown("Delta")

            viewModel.resetFilters()
            viewModel.assertShown("Alpha", "Bravo", "Delta", "Echo")
        }
    }

    @Test
    fun theBulkActionsReachTheServer() {
        val email = Backend.email()
        signedIn(email).use { program ->
            val teamId = program.createTeam()
            // The account's plan is set on the server after the first team is made and before the
            // second one is.
            Backend.standIn.setPlan(email, "HeadCoach")
            val otherTeamId = program.createTeam("Falcons")
            val runs = program.run(program.get<CreateCategoryUseCase>(), Content.category(teamId, "Runs")).success()
            val week = program.run(program.get<CreatePlayBookUseCase>(), CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId)))).success().single()
            program.createPlays(teamId, Content.play(teamId, "Dive"), Content.play(teamId, "Sweep"))
            val viewModel = program.viewModel<PlaysViewModel>()
            viewModel.setArchiveFilter(ArchiveFilter.ALL)
            viewModel.getPlaysData(teamId, null, null)
            viewModel.assertShown("Dive", "Sweep")
            // Reads each stored play as its name and state, with the state as the server's text,
            // such as Visible.
            val playState = { body: JsonObject -> body.string("name") to body.string("state") }

            // A copy made in the same team gets the suffix " (copy)", and the list then shows it.
            viewModel.addPlays(teamId, viewModel.plays("Dive").map { it.duplicate() })
            viewModel.assertShown("Dive", "Dive (copy)", "Sweep")
            // Copies sent to the other team keep their names and reach that team's content on the
            // server as visible plays.
            viewModel.addPlays(otherTeamId, viewModel.plays("Dive", "Sweep").map { it.duplicate(otherTeamId).copy(name = it.name) })
            awaitServer(otherTeamId, setOf("Dive" to "Visible", "Sweep" to "Visible"), describe = playState)

            // Adds Runs to Dive and Sweep only, so Dive (copy) keeps no categories.
            viewModel.updatePlays(teamId, playsWithCategoriesAdded(viewModel.plays("Dive", "Sweep"), listOf(runs)))
            viewModel.awaitSaved()
            awaitServer(teamId, setOf("Dive" to listOf("Runs"), "Dive (copy)" to emptyList(), "Sweep" to listOf("Runs"))) { it.string("name") to it.names("categories") }
            // plays() reads the list as it stands. Waiting until the list holds the saved Sweep
            // makes the removal start from the play the previous save left behind.
            viewModel.awaitPlay("Sweep") { it.categories.isNotEmpty() }
            viewModel.updatePlays(teamId, playsWithCategoriesRemoved(viewModel.plays("Sweep"), setOf(runs.id)))
            viewModel.awaitSaved()
            awaitServer(teamId, setOf("Dive" to listOf("Runs"), "Dive (copy)" to emptyList(), "Sweep" to emptyList())) { it.string("name") to it.names("categories") }

            // Same wait again, so the state change starts from Sweep without its category.
            viewModel.awaitPlay("Sweep") { it.categories.isEmpty() }
            viewModel.updatePlays(teamId, viewModel.plays("Dive (copy)", "Sweep").map { it.copy(state = State.Admin) })
            viewModel.awaitSaved()
            viewModel.awaitPlay("Sweep") { it.state == State.Admin }
            viewModel.archivePlays(teamId, viewModel.plays("Dive (copy)"), archive = true)
            viewModel.awaitSaved()
            awaitServer(teamId, setOf("Dive" to "Visible", "Dive (copy)" to "Archived", "Sweep" to "Admin"), describe = playState)
            viewModel.awaitPlay("Dive (copy)") { it.state == State.Archived }
            // Unarchiving gives Visible on the server, not the Admin state that Dive (copy) held
            // before it was archived.
            viewModel.archivePlays(teamId, viewModel.plays("Dive (copy)"), archive = false)
            viewModel.awaitSaved()
            awaitServer(teamId, setOf("Dive" to "Visible", "Dive (copy)" to "Visible", "Sweep" to "Admin"), describe = playState)

            val playbooks = program.viewModel<PlaybooksViewModel>()
            // Dive and Sweep are put into the playbook so that the deletion below finds Dive in
            // use.
            playbooks.updatePlayBooks(teamId, listOf(week.copy(plays = week.plays + viewModel.plays("Dive", "Sweep"))))
            awaitServer(teamId, setOf(listOf("Dive", "Sweep")), Kind.PlayBook) { it.names("plays") }
            // The usage check reads the local copy, which the save writes after the server's reply.
            playbooks.savesInFlight.await { it == 0 }

            // requestDelete does not delete yet. It fills pendingDeletion with the playbooks that
            // hold the plays, which here is only the week's.
            viewModel.requestDelete(viewModel.plays("Dive"))
            val deletion = viewModel.pendingDeletion.settle { it != null }
            assertEquals(listOf(week.name), deletion?.playBooks?.map { it.name })
            // With detachFromPlayBooks set, the delete also takes Dive out of the playbook,
            // leaving it with Sweep alone.
            viewModel.confirmDelete(detachFromPlayBooks = true)
            awaitServer(teamId, setOf("Dive (copy)" to "Visible", "Sweep" to "Admin"), describe = playState)
            awaitServer(teamId, setOf(listOf("Sweep")), Kind.PlayBook) { it.names("plays") }
            assertEquals(null, viewModel.deleteError.value)
        }
    }

    @Test
    fun aRouteDrawnOnAPlayerIsSavedAndReadBackOnAnotherDeviceAfterASync() {
        val email = Backend.email()
        signedIn(email).use { program ->
            val teamId = program.createTeam()
            val play = program.createPlays(teamId, Content.play(teamId)).single()

            // The editor: the player is picked, a route is started for it and each tap adds a step, then flushed into the play.
            val playState = mutableStateOf(play)
            val editor = RouteEditorState()
            // The default play's single player is selected, so the route below belongs to it.
            playState.addSelectedItem(play.formation.players.single(), allowMultiple = false)
            // The editor is put into creating a regular route before the route itself is set.
            editor.creating.value = RouteEditingState.Creating(RouteType.REGULAR)
            // Three different kinds of step are used, so the read-back checks that each kind's
            // fields survive the round trip.
            val steps = listOf(RouteStep.RunDistance(0L, yards = 5f), RouteStep.Cut(0L, degrees = 45), RouteStep.RelativePoint(0L, point = Offset(3f, 4f)))
            editor.route.value = Route(teamId = teamId, teamUnit = play.teamUnit, name = "", code = null, steps = steps, endType = RouteEndType.ARROW, isUserRoute = false)
            editor.flushTo(playState) {}

            val viewModel = program.viewModel<PlaysViewModel>()
            // Until this save only the local state holds the route; the save sends the flushed
            // play.
            viewModel.updatePlays(teamId, listOf(playState.value))
            viewModel.awaitSaved()

            secondDevice(email).use { other ->
                other.run(other.get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(teamId)).success()
                // The other device reads the play only after syncing the team, so what it finds
                // came through the server.
                val stored = runBlocking { other.get<GetPlayUseCase>().invoke(play.id).first { it !is Answer.Loading } }.success()
                val route = assertNotNull(stored.formation.players.single().route)
                // Both values are compared as one pair, so a failure shows the steps and the end
                // type together.
                assertEquals(steps to RouteEndType.ARROW, route.steps to route.endType)
            }
        }
    }

    @Test
    fun theHistoryRestoresAnOlderVersionOfThePlay() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val play = program.createPlays(teamId, Content.play(teamId, "Dive")).single()
            val viewModel = program.viewModel<PlaysViewModel>()
            // The rename turns the play, created as version 1, into version 2.
            viewModel.updatePlays(teamId, listOf(play.copy(name = "Dive right")))
            viewModel.awaitSaved()

            val history = program.viewModel<ContentHistoryViewModel>()
            history.open(HistoryTarget(teamId, ContentEntityType.Play, play.id, "Dive right", currentVersion = 2))
            // Waits for both versions and for restore to be allowed. Versions are listed newest
            // first, as the assertion expects.
            val versions = history.state.settle { it.versions.size == 2 && it.canRestore }.versions
            assertEquals(listOf(2, 1), versions.map { it.version })
            // The last entry is version 1, which still holds the original name.
            history.selectVersion(versions.last())
            history.state.settle { it.canRestorePreview }
            // A restore needs the request and then the confirmation, in that order.
            history.requestRestore()
            history.confirmRestore()

            val restored = assertIs<ContentSnapshot.PlaySnapshot>(history.restored.settle { it != null }?.snapshot).play
            // Restoring writes the old content as a new version, 3, rather than rewinding to
            // version 1.
            assertEquals("Dive" to 3, restored.name to restored.version)
            awaitServer(teamId, setOf("Dive" to "3")) { it.string("name") to it.string("version") }
        }
    }

    @Test
    fun aStaleSaveIsResolvedByKeepingMineOrTakingTheirs() {
        val email = Backend.email()
        signedIn(email).use { program ->
            val teamId = program.createTeam()
            val play = program.createPlays(teamId, Content.play(teamId, "Dive")).single()
            secondDevice(email).use { other ->
                fun renameElsewhere(name: String) = other.syncAndRename(teamId, play.id, name)
                val viewModel = program.viewModel<PlaysViewModel>()
                val nameAndVersion = { body: JsonObject -> body.string("name") to body.string("version") }

                // The other device's rename puts the server at version 2 while this device's play
                // is still version 1.
                renameElsewhere("Dive right")
                // Saving version 1 over version 2 is stale, so the save raises a conflict instead
                // of finishing.
                viewModel.updatePlays(teamId, listOf(play.copy(name = "Dive left")))
                val conflict = viewModel.saveConflicts.state.settle { it != null }
                // The conflict carries the server's current copy, the one renamed elsewhere.
                assertEquals(listOf("Dive right"), conflict?.conflicts?.map { it.current.name })
                // Keeping mine writes Dive left over the server's copy, which makes version 3.
                viewModel.saveConflicts.keepMine()
                viewModel.awaitSaved()
                awaitServer(teamId, setOf("Dive left" to "3"), describe = nameAndVersion)

                // The other device syncs again and raises the server to version 4 while this
                // device saves on top of version 3.
                renameElsewhere("Dive back")
                viewModel.updatePlays(teamId, listOf(play.copy(name = "Dive again", version = 3)))
                viewModel.saveConflicts.state.settle { it != null }
                // Taking theirs loads the server's Dive back, at version 4, onto this device and
                // drops Dive again; the conflict state then clears.
                viewModel.saveConflicts.loadTheirs()
                val mine = runBlocking { program.get<GetPlayUseCase>().invoke(play.id).first { (it as? Answer.Success)?.data?.name == "Dive back" } }.success()
                assertEquals(4, mine.version)
                assertEquals(null, viewModel.saveConflicts.state.settle { it == null })
                // None of this device's second edit reaches the server.
                awaitServer(teamId, setOf("Dive back" to "4"), describe = nameAndVersion)
            }
        }
    }

    @Test
    fun theRefreshButtonBringsInAPlayMadeOnAnotherDevice() = runProgramUiTest {
        val (email, teamId) = account("Dive")
        openPlays(email)
        waitFor("Dive")
        // Blitz is made by another device after the list has loaded, so this list has not seen it
        // before the refresh.
        secondDevice(email).use { it.createPlays(teamId, Content.play(teamId, "Blitz")) }

        click(onNodeWithContentDescription("Refresh"))
        waitFor("Blitz")
    }

    /** A new account whose team "Eagles" holds [names] as plays; returns the e-mail and team id. */
    private fun account(vararg names: String): Pair<String, String> = Backend.email().let { email ->
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // The names are spread into the vararg, giving one play per name in the team Eagles.
            program.createPlays(teamId, *names.map { Content.play(teamId, it) }.toTypedArray())
            // The program closes when use ends, and the app started later signs in again with this
            // e-mail.
            email to teamId
        }
    }

    /** Opens [email]'s plays and creates a new play from the library formation [formation]; its editor opens, unlocked. */
    private fun ComposeUiTest.newPlayFrom(email: String, formation: String) {
        openPlays(email)
        // The account holds no plays yet, so the list's empty text shows that it has loaded.
        waitFor("No plays here")
        click(onNodeWithText("Create"))
        waitFor("New play")
        // The formation's name can appear more than once; the last match is taken, just as the
        // last Create is taken for the dialog's button rather than the list's.
        click(onAllNodesWithText(formation).onLast())
        click(onAllNodesWithText("Create").onLast())
        // The Mirror control marks the editor as open, and Got it dismisses its hint before Lock
        // is tapped.
        waitFor("Mirror")
        click(onNodeWithText("Got it"))
        click(onNodeWithText("Lock"))
    }

    private fun ComposeUiTest.openPlays(email: String) {
        // The team's name shows once the signed-in app has loaded its teams.
        startApp(signedInAs = email)
        waitFor("Eagles")
        click(onNodeWithText("Eagles"))
        waitFor("Team wall")
        click(onNodeWithTag("nav_plays"))
    }

    @Test
    fun theListShowsThePlaysAsCardsAndCreatingRefusesAnEmptyNameThenOpensTheNewPlay() = runProgramUiTest {
        // A play named New Play already exists, so the create dialog is expected to offer New Play
        // 1.
        val (email, teamId) = account("New Play", "Dive")
        openPlays(email)
        waitFor("Dive")
        waitFor("New Play")
        // Each of the two cards shows the text Trips once.
        assertEquals(2, onAllNodesWithText("Trips").fetchSemanticsNodes().size)

        click(onNodeWithText("Create"))
        waitFor("New play")
        val name = onNode(hasSetTextAction() and hasText("Name"))
        name.assert(hasText("New Play 1"))
        name.performTextClearance()
        // Clearing the name disables the dialog's Create button.
        onAllNodesWithText("Create").onLast().assertIsNotEnabled()
        name.performTextInput("Sweep")
        click(onAllNodesWithText("Create").onLast().assertIsEnabled())

        // Save marks the editor, which is now open on the new play.
        waitFor("Save")
        waitFor("Sweep")
        // The server holds the new play beside the two created in setup.
        awaitServer(teamId, setOf("Dive", "New Play", "Sweep")) { it.string("name") }
    }

    @Test
    fun theEditorLoadsThePlayWithItsPreviewPausedAndWarnsOfAChangeMadeElsewhereWhileEditing() = runProgramUiTest {
        val (email, teamId) = account("Dive")
        openPlays(email)
        waitFor("Dive")
        // A double click opens the play; the mouse input runs on the UI thread.
        runOnUiThread { onNodeWithText("Dive").performMouseInput { doubleClick() } }
        waitFor("Save")
        // After Preview, the control reads Play and there is no Pause, so the preview starts
        // paused.
        click(onNodeWithText("Preview"))
        waitFor("Play")
        onNodeWithText("Pause").assertDoesNotExist()

        // Tapping the title opens the rename dialog.
        click(onNodeWithText("Dive"))
        waitFor("Rename play")
        onNode(hasSetTextAction() and hasText("Dive")).performTextReplacement("Dive left")
        click(onNodeWithText("Ok"))
        waitFor("Dive left")

        // The other device renames the same play on the server; its id is the only play id stored
        // for the team.
        secondDevice(email).use { it.syncAndRename(teamId, onServer(teamId) { body -> body.string("id") }.single(), "Dive right") }
        // This app's own sync is run with force while the editor is open, so the editor sees the
        // change made elsewhere.
        runBlocking { GlobalContext.get().get<FetchTeamAllUseCase>().run(FetchTeamAllUseCase.Params(teamId, force = true)) }.success()
        waitFor("View their version")
        // The warning leaves the local edit on screen until Reload takes the server's version.
        onNodeWithText("Dive left").assertExists()
        click(onNodeWithText("Reload"))
        waitFor("Dive right")
    }

    @Test
    fun aPlayMadeFromALibraryFormationTakesAFittingComboWhoseRouteTheEditorHoldsAndLeavesTheFormationAsItIs() = runProgramUiTest {
        val email = Backend.email()
        val (teamId, trips) = signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // Every player of Trips stands at x 5, so a mirrored player is found at x -5.
            val trips = Content.formation(teamId, "Trips").let { it.copy(players = it.players.map { player -> player.copy(x = 5f) }) }
            program.run(program.get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(trips))).success()
            // The slant has two steps: a 5-yard run and a 45-degree cut.
            val slant = Content.route(teamId).copy(steps = listOf(RouteStep.RunDistance(0L, yards = 5f), RouteStep.Cut(0L, degrees = 45)))
            val smash = Content.combo(teamId, "Smash").let { it.copy(players = it.players.map { player -> player.copy(route = slant) }) }
            // Flood gets an extra X player, so it holds more players than the play's formation.
            val flood = Content.combo(teamId, "Flood").let { it.copy(players = it.players + FormationPlayer(tag = "X", color = Color.Blue, x = 10f, y = 0f)) }
            program.run(program.get<CreateCombosUseCase>(), CreateCombosUseCase.Params(teamId, listOf(smash, flood))).success()
            teamId to trips
        }
        newPlayFrom(email, "Trips")
        // The play's quarterback is mirrored and picked; of the combos only the one-player one fits him.
        click(onNodeWithText("Mirror"))
        click(onNodeWithText("Routes"))
        // The tap at x -5 picks the quarterback where the mirror moved him.
        clickField(-5f, -5f)
        click(onNodeWithText("Templates"))
        waitFor("Smash")
        onNodeWithText("Flood").assertDoesNotExist()
        click(onNodeWithText("Smash"))
        // The editor holds the combo's route: a tap on the field works on its last step, the cut, as after a route template.
        waitForIdle()
        clickField(5f, 5f)
        click(onNodeWithText("Save"))

        // Reads the play's one player from the stored JSON; single() fails if the formation holds
        // any other number of players.
        val quarterback = { body: JsonObject -> body.getValue("formation").jsonObject.getValue("players").jsonArray.single().jsonObject }
        // Expects x -5 from the mirror and a route of two steps, the slant's run and cut, because
        // the tap changed the cut rather than adding a step.
        awaitServer(teamId, setOf(-5f to 2)) { quarterback(it).getValue("x").jsonPrimitive.float to (quarterback(it)["route"] as? JsonObject)?.get("steps")?.jsonArray?.size }
        // Once the program holds the saved play too, its library formation still stands where it was.
        val koin = GlobalContext.get()
        // The saved play's id is read from the server, as the only play of the team.
        val saved = koin.get<GetPlayUseCase>().invoke(onServer(teamId) { it.string("id") }.single())
        runBlocking { withTimeoutOrNull(10_000) { saved.first { (it as? Answer.Success)?.data?.formation?.players?.single()?.route != null } } }
        val library = runBlocking { koin.get<GetFormationUseCase>().invoke(trips.id).first { it !is Answer.Loading } }.success()
        // The library formation keeps x 5 even though the play's copy of it was mirrored.
        assertEquals(5f, library.players.single().x)
    }

    @Test
    fun aTwoPlayerComboOnTwoSelectedPlayersShowsBothRoutesAtOnce() = runProgramUiTest {
        val email = Backend.email()
        signedIn(email).use { program ->
            val teamId = program.createTeam("Eagles")
            // Two receivers wide apart, whose routes are drawn in magenta.
            fun receivers(route: Route?) = listOf(-8f, 8f).map { x -> FormationPlayer(tag = "WR", color = Color.Blue, routeColor = Color.Magenta, x = x, y = 0f, route = route) }
            // Twins holds the two receivers without routes, while Verticals holds them each with a
            // 10-yard go.
            program.run(program.get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(Content.formation(teamId, "Twins").copy(players = receivers(null))))).success()
            val go = Content.route(teamId).copy(steps = listOf(RouteStep.RunDistance(0L, yards = 10f)))
            program.run(program.get<CreateCombosUseCase>(), CreateCombosUseCase.Params(teamId, listOf(Content.combo(teamId, "Verticals").copy(players = receivers(go))))).success()
        }
        newPlayFrom(email, "Twins")
        // Clicks land at each receiver's x; holding shift on the field canvas around the second
        // click adds that receiver to the selection instead of replacing the first.
        clickField(-8f, 0f)
        onNodeWithTag("playground_field_canvas").performKeyInput { keyDown(Key.ShiftLeft) }
        clickField(8f, 0f)
        onNodeWithTag("playground_field_canvas").performKeyInput { keyUp(Key.ShiftLeft) }
        click(onNodeWithText("Routes"))
        click(onNodeWithText("Templates"))
        waitFor("Verticals")
        click(onNodeWithText("Verticals"))

        // The field, as the window shows it, draws a route on each side.
        waitForIdle()
        // The field's bounds are in root coordinates, which match the pixels of the root image
        // captured next.
        val field = onNodeWithTag("playground_field_canvas").fetchSemanticsNode().boundsInRoot
        val window = onRoot().captureToImage().toPixelMap()
        // Scans each pixel column from from to to over the field's full height for a pixel that
        // isAbout magenta, the receivers' route colour.
        fun drawnBetween(from: Float, to: Float) = (from.toInt() until to.toInt()).any { x ->
            (field.top.toInt() until field.bottom.toInt()).any { y ->
                window[x, y].isAbout(Color.Magenta)
            }
        }
        // The halves are split at the field's centre. Receivers at -8 and 8 stand on opposite
        // sides of it, so each half should show one route.
        assertEquals(true to true, drawnBetween(field.left, field.center.x) to drawnBetween(field.center.x, field.right))
    }

    @Test
    fun addingPlayersPastAFullRowOfTheFieldStartsTheNextRow() {
        // A flag field has twelve 2-yard slots a row, whatever players stand elsewhere: twelve
        // players fill the first row and the thirteenth starts the next one, a yard back.
        val play = mutableStateOf(Content.play("team"))
        // The calls run on a daemon thread, so an addPlayer that never returns cannot hang the
        // test or keep the JVM alive.
        val adding = thread(isDaemon = true) { repeat(13) { play.addPlayer(FootballType.Flag) } }
        // join gives up after ten seconds even if the thread is still running, and isAlive then
        // reveals a hang.
        adding.join(10_000)
        assertFalse(adding.isAlive, "adding a player never returned")
        // The default play's one player plus the thirteen added gives 14.
        assertEquals(14, play.value.formation.players.size)
    }
}
