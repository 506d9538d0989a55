/*
 * Tests the library's jobs through the view models that its screens use, with no UI. Each test
 * signs in, creates a team and takes a view model from the Program. It lets the view model's team
 * sync settle, calls the methods a screen would, and waits on its StateFlows until they reach the
 * expected state. The helpers turn asynchronous updates into blocking waits bounded at 10 seconds,
 * so a state that never arrives fails instead of hanging. Some checks also read the local data
 * sources, to confirm what reached the device's store.
 */
package com.syvivio

import androidx.compose.ui.graphics.Color
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.combos.EditComboViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.EditRoutesViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.CreatePlayUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.fail

/** The library's jobs through the view models its screens use, against the stand-in. */
class LibraryTest {
    /** Waits for this state to hold a value [done] accepts, as a screen collecting it would see it. */
    private fun <T : Any> StateFlow<T?>.await(done: (T?) -> Boolean): T =
        runBlocking { withTimeoutOrNull(10_000) { first(done) } } ?: fail("still $value")

    /** Runs a view model's fetchTeamData as its screen does and waits for its team sync to settle. */
    private fun settle(fetchTeamData: (onSettled: () -> Unit) -> Unit) {
        // The deferred completes only when fetchTeamData calls its onSettled callback; if the
        // callback never comes, the wait times out after 10 seconds.
        val settled = CompletableDeferred<Unit>()
        fetchTeamData { settled.complete(Unit) }
        runBlocking { withTimeout(10_000) { settled.await() } }
    }

    /**
     * Loading or error states never satisfy the wait, so it keeps going until a matching Success
     * list arrives or the bound runs out.
     */
    private fun <T> StateFlow<Answer<List<T>>>.awaitList(done: (List<T>) -> Boolean): List<T> =
        (await { it is Answer.Success && done(it.data) } as Answer.Success).data

    /** A play whose quarterback runs [route], as a play built from the library holds it. */
    private fun playRunning(teamId: String, name: String, route: Route): Play = Content.play(teamId, name).let { play ->
        play.copy(formation = play.formation.copy(players = play.formation.players.map { it.copy(route = route.toPlayRoute()) }))
    }

    @Test
    fun formationsAreCreatedDuplicatedSortedRenamedHiddenCopiedToATeamAndDeleted() {
        val email = Backend.email()
        signedIn(email).use { program ->
            Backend.standIn.setPlan(email, "HeadCoach")
            val teamId = program.createTeam("Eagles")
            val otherTeamId = program.createTeam("Falcons")
            val formations = program.viewModel<FormationsViewModel>().apply { settle { fetchTeamData(teamId, onSettled = it) } }
            val team = (formations.teamState.await { it is Answer.Success } as Answer.Success).data
            // The list must first settle empty, so the later size checks count only what this test
            // adds.
            formations.sortedFormations.awaitList { it.isEmpty() }

            // addFormation navigates by default, which is what sets createdFormationState.
            formations.addFormation(formations.createFormation(team, TeamUnit.Offense))
            val created = formations.createdFormationState.await { it != null }
            formations.sortedFormations.awaitList { it.size == 1 }
            // The next suggestion skips the name now taken; a duplicate is added without opening it.
            assertEquals("New Formation 1", formations.createFormation(team, TeamUnit.Offense).name)
            // The created id is cleared so the duplicate, added without navigating, must leave the
            // state null.
            formations.clearCreatedFormationId()
            formations.addFormation(created.duplicate(isTemplate = true), navigateAfterCreate = false)
            formations.setSortMode(SortMode.NAME_DESC)
            val sorted = formations.sortedFormations.awaitList { it.size == 2 }
            // With NAME_DESC, "New Formation (copy)" comes before "New Formation", since it
            // extends the same prefix.
            assertEquals(listOf("New Formation (copy)", "New Formation"), sorted.map { it.name })
            assertEquals(null, formations.createdFormationState.value)

            val duplicate = sorted.first()
            formations.updateFormations(teamId, listOf(created.copy(name = "Trips")))
            // The renamed formation is picked by id, not by name.
            val renamed = formations.sortedFormations.awaitList { list -> list.any { it.name == "Trips" } }.single { it.id == created.id }
            formations.updateFormations(teamId, listOf(renamed.copy(state = State.Admin)))
            formations.sortedFormations.awaitList { list -> list.any { it.state == State.Admin } }
            // The copy for the other team keeps the original name instead of the duplicate's name.
            formations.addFormations(otherTeamId, listOf(renamed.duplicate(otherTeamId, true).copy(name = renamed.name)))
            // The other team's formations are read from the local source, waiting until the copy
            // arrives.
            val copied = runBlocking { withTimeout(10_000) { program.get<FormationLocalDataSource>().getFormations(otherTeamId).first { it.isNotEmpty() } } }
            assertEquals(listOf("Trips" to renamed.players.size), copied.map { it.name to it.players.size })
            formations.removeFormations(teamId, listOf(duplicate))
            val left = formations.sortedFormations.awaitList { it.size == 1 }
            // Only the renamed formation is left, still named "Trips" and still in State.Admin.
            assertEquals(listOf("Trips" to State.Admin), left.map { it.name to it.state })
        }
    }

    @Test
    fun routesAreCreatedSortedAndDeletedAndTheSortIsKept() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val routes = program.viewModel<RoutesViewModel>().apply { settle { fetchTeamData(teamId, onSettled = it) } }
            val team = (routes.teamState.await { it is Answer.Success } as Answer.Success).data
            routes.sortedRoutes.awaitList { it.isEmpty() }

            routes.addRoute(routes.createRoute(team, TeamUnit.Offense))
            val created = routes.createdRouteState.await { it != null }
            routes.sortedRoutes.awaitList { it.size == 1 }
            routes.addRoute(routes.createRoute(team, TeamUnit.Defense), navigateAfterCreate = false)
            routes.setSortMode(SortMode.NAME_DESC)
            // "New Route" is taken, so the second route is "New Route 1", and NAME_DESC lists it
            // first.
            assertEquals(listOf("New Route 1", "New Route"), routes.sortedRoutes.awaitList { it.size == 2 }.map { it.name })
            // The sort chosen is where the next library opens.
            assertEquals(SortMode.NAME_DESC, program.viewModel<RoutesViewModel>().sortedMode.value)

            // Removing the first route, "New Route", leaves only the second.
            routes.removeRoutes(teamId, listOf(created))
            assertEquals(listOf("New Route 1"), routes.sortedRoutes.awaitList { it.size == 1 }.map { it.name })
        }
    }

    @Test
    fun editingARouteUsedByPlaysUpdatesThePlaysChosenInTheUsageReviewOnly() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val slant = Content.route(teamId, "Slant").copy(steps = listOf(RouteStep.RunDistance(1, 5f), RouteStep.Cut(2, 45)))
            program.run(program.get<AddRoutesUseCase>(), AddRoutesUseCase.Params(teamId, listOf(slant))).success()
            // Sneak doesn't run Slant, so its player has no route and it stays out of the usage
            // review.
            val plays = listOf(playRunning(teamId, "Dive", slant), playRunning(teamId, "Sweep", slant), Content.play(teamId, "Sneak"))
            program.run(program.get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, plays)).success()

            val editor = program.viewModel<EditRoutesViewModel>().apply { getData(teamId, slant.id) }
            val loaded = (editor.routeState.await { it is Answer.Success } as Answer.Success).data
            val edited = loaded.copy(steps = listOf(RouteStep.RunDistance(1, 10f)))
            // The edit changes steps, not just the name, so it counts as a change that needs a
            // usage check.
            assertEquals(true to false, editor.routeHasChanges(edited) to editor.isRouteRenameOnly(edited))
            editor.checkRouteUsage(edited)
            val usage = (editor.routeUsageState.await { it is Answer.Success } as Answer.Success).data
            // The usage lists exactly the two plays running Slant.
            assertEquals(listOf("Dive", "Sweep"), usage.plays.map { it.name }.sorted())

            // Only Dive is chosen, so only Dive should take the new steps.
            editor.addSelectedPlays(usage.plays.filter { it.name == "Dive" })
            editor.save()
            editor.editorSaveState.await { it is Answer.Success }
            fun stepsOf(play: Play) = runBlocking { program.get<PlayLocalDataSource>().getPlay(play.id).first() }!!.formation.players.single().route?.steps
            // Dive gets the edited steps, Sweep keeps Slant's old steps and Sneak's route stays
            // null.
            assertEquals(listOf(edited.steps, slant.steps, null), plays.map(::stepsOf))
            // The editor's route state reaches version 2 and holds the edited steps.
            assertEquals(edited.steps, (editor.routeState.await { (it as? Answer.Success)?.data?.version == 2 } as Answer.Success).data.steps)
        }
    }

    @Test
    fun combosAreCreatedEditedAppliedAndDeleted() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val combos = program.viewModel<CombosViewModel>().apply { settle { fetchTeamData(teamId, onSettled = it) } }
            val team = (combos.teamState.await { it is Answer.Success } as Answer.Success).data
            combos.sortedCombos.awaitList { it.isEmpty() }
            combos.addCombo(combos.createCombo(team, TeamUnit.Offense))
            val created = combos.createdComboState.await { it != null }
            // The first combo gets the default suggested name.
            assertEquals("New Combo", created.name)

            // The editor saves as its screen does when the usage check finds no play.
            val editor = program.viewModel<EditComboViewModel>().apply { getData(teamId, created.id) }
            editor.comboState.await { it is Answer.Success }
            val edited = created.copy(players = Content.combo(teamId).players)
            assertEquals(true, editor.comboHasChanges(edited))
            editor.checkComboUsage(edited)
            // No play uses the new combo, so the selection is cleared and the combo is saved, as
            // the screen does.
            assertEquals(emptyList<Play>(), (editor.comboUsageState.await { it is Answer.Success } as Answer.Success).data!!.plays)
            editor.clearSelectedPlays()
            editor.save()
            editor.editorSaveState.await { it is Answer.Success }
            val stored = runBlocking { program.get<ComboLocalDataSource>().getCombo(created.id).first() }!!
            // The stored combo's players are the ones taken from Content.combo, tagged "QB".
            assertEquals(listOf("QB"), stored.players.map { it.tag })

            combos.removeCombos(teamId, listOf(stored))
            combos.sortedCombos.awaitList { it.isEmpty() }
        }
    }

    @Test
    fun categoriesAreCreatedRenamedRecolouredReorderedAndDeleted() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val categories = program.viewModel<CategoriesViewModel>().apply { settle { fetchTeamData(teamId, onSettled = it) } }
            categories.categoriesState.awaitList { it.isEmpty() }
            // New categories go last, under a suggested name that isn't taken, as the Create dialog offers them.
            fun add(index: Int) = categories.addCategory(Category(teamId = teamId, teamUnit = TeamUnit.Offense, name = categories.createNewCategoryName(), color = null, index = index))
            add(0)
            categories.categoriesState.awaitList { it.size == 1 }
            add(1)
            // The destructuring takes the categories in list order, first and second.
            val (first, second) = categories.categoriesState.awaitList { it.size == 2 }
            assertEquals(listOf("New Category", "New Category 1"), listOf(first.name, second.name))

            categories.updateCategories(listOf(first.copy(name = "Runs", color = Color.Red)))
            val runs = categories.categoriesState.awaitList { list -> list.any { it.name == "Runs" } }.first()
            assertEquals(Color.Red, runs.color)
            // "Move up" on the second row swaps it with the first.
            categories.reorderCategories(listOf(second, runs))
            val reordered = categories.categoriesState.awaitList { list -> list.map { it.name to it.index } == listOf("New Category 1" to 0, "Runs" to 1) }

            // The last row after reordering is "Runs", which is removed.
            categories.removeCategory(reordered.last())
            assertEquals(listOf("New Category 1"), categories.categoriesState.awaitList { it.size == 1 }.map { it.name })
        }
    }

    @Test
    fun categoryNamesAreNotCheckedBeyondTheSuggestionSoADuplicateOrEmptyNameIsSaved() {
        signedIn().use { program ->
            val teamId = program.createTeam()
            val categories = program.viewModel<CategoriesViewModel>().apply { settle { fetchTeamData(teamId, onSettled = it) } }
            categories.categoriesState.awaitList { it.isEmpty() }
            // The duplicate and the empty name are each saved; every wait expects the list to grow
            // by exactly one.
            listOf("Runs", "Runs", "").forEachIndexed { index, name ->
                categories.addCategory(Category(teamId = teamId, teamUnit = TeamUnit.Offense, name = name, color = null, index = index))
                categories.categoriesState.awaitList { it.size == index + 1 }
            }
            // Sorting puts the empty name first, and both entries named "Runs" remain.
            assertEquals(listOf("", "Runs", "Runs"), categories.categoriesState.value.let { (it as Answer.Success).data.map { c -> c.name }.sorted() })
        }
    }
}
