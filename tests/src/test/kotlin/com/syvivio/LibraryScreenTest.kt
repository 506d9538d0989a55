/*
 * Tests the library screen and its route and formation editors through the whole program's Compose
 * UI. Each test first seeds an account and its team "Eagles" through a signed-in Program and
 * closes that Program. It then starts the app as the same account and works the screens by text,
 * test tags and content descriptions. Results are checked on screen and by reading
 * Backend.standIn's store directly under its lock, looked up by team, content kind and name. The
 * editor tests also read plays back through GetPlaysUseCase from Koin's global context, to wait
 * until the app holds a saved version before they make a second edit. Pixel reads of the field
 * canvases check which pictures draw a route.
 */
package com.syvivio

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import androidx.compose.ui.test.waitUntilDoesNotExist
import androidx.compose.ui.test.waitUntilExactlyOneExists
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.stubs.Kind
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.GetPlaysUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The library screen and the editors it opens, in the whole program against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class LibraryScreenTest {
    /** Makes an account whose team "Eagles" holds [content] (built for the team's id); returns the e-mail and the team's id. */
    private fun team(content: Program.(teamId: String) -> Unit): Pair<String, String> {
        // A fresh address per call keeps each test's account and teams apart from the others'.
        val email = Backend.email()
        // The seeding Program is closed before this returns; the app started later signs in on its
        // own.
        return email to signedIn(email).use { program -> program.createTeam("Eagles").also { program.content(it) } }
    }

    private fun Program.routes(teamId: String, vararg routes: Route) =
        run(get<AddRoutesUseCase>(), AddRoutesUseCase.Params(teamId, routes.toList())).success()

    /** Starts the program as [email], opens the team and its library on [tab], as the route `tab=` names it. */
    private fun ComposeUiTest.openLibrary(email: String, tab: String) {
        startApp(signedInAs = email)
        waitFor("Eagles")
        click(onNodeWithText("Eagles"))
        // The library tag shows the team has opened; the 20-second bound leaves time for the first
        // team sync.
        waitUntilExactlyOneExists(hasTestTag("nav_library"), 20_000)
        // The library is opened through AppViewModel on the UI thread instead of by tapping, with
        // the tab given as the route's `tab=` value such as "formations" or "routes".
        runOnUiThread { GlobalContext.get().get<AppViewModel>().navigateToLibrary(tab) }
        // The "Categories" tab label shows that the library has appeared.
        waitFor("Categories")
    }

    /** The stored names of the team's content of [kind] on the stand-in. */
    private fun stored(teamId: String, kind: Kind): List<String> = synchronized(Backend.standIn.store) {
        // Deleted entries stay in the store with isDeleted set, so they are dropped here. A
        // missing team or kind gives an empty list. The names are sorted so comparisons don't
        // depend on store order.
        Backend.standIn.store.content[teamId]?.get(kind).orEmpty().values.filterNot { it.isDeleted }.map { it.body.string("name") }.sorted()
    }

    /** The single player of the team's formation or play called [name], as the stand-in holds it. */
    private fun storedPlayer(teamId: String, kind: Kind, name: String) = storedBody(teamId, kind, name).let { body ->
        (if (kind == Kind.Play) body.getValue("formation").jsonObject else body).getValue("players").jsonArray.single().jsonObject
    }

    /** The team's formation, play or route called [name], as the stand-in holds it. */
    private fun storedBody(teamId: String, kind: Kind, name: String) = synchronized(Backend.standIn.store) {
        // single throws unless exactly one entry has the name, and deleted entries count here too,
        // unlike in stored.
        Backend.standIn.store.content.getValue(teamId).getValue(kind).values.single { it.body.string("name") == name }.body
    }

    /**
     * Throws if the key is absent or its value isn't a JSON primitive.
     */
    private fun kotlinx.serialization.json.JsonObject.string(key: String) = getValue(key).jsonPrimitive.content

    /** How many of the field pictures shown draw something in (about) [color]. */
    private fun ComposeUiTest.picturesDrawing(color: Color): Int {
        // The unmerged tree is searched so canvases inside merged nodes are found as well.
        val fields = onAllNodesWithTag("playground_field_canvas", useUnmergedTree = true)
        // A picture counts once as soon as any one pixel is about the colour; a picture with no
        // match is scanned pixel by pixel to the end.
        return fields.fetchSemanticsNodes().indices.count { index ->
            val pixels = fields[index].captureToImage().toPixelMap()
            (0 until pixels.width).any { x ->
                (0 until pixels.height).any { y -> pixels[x, y].isAbout(color) }
            }
        }
    }

    /**
     * The click goes to the toggleable control whose parent holds the item's text, so it selects
     * the row instead of opening the item.
     */
    private fun ComposeUiTest.tick(name: String) = click(onNode(isToggleable() and hasParent(hasText(name))))

    @Test
    fun theLibraryOpensOnItsTabAndTheSearchAndSideFilterNarrowTheList() = runProgramUiTest {
        // One offense route and one defense route give the side filter something to hide; the
        // formation checks the tab the library opens on.
        val (email, _) = team { teamId ->
            routes(teamId, Content.route(teamId, "Slant"), Content.route(teamId, "Blitz").copy(teamUnit = TeamUnit.Defense))
            run(get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(Content.formation(teamId, "Trips")))).success()
        }
        // The library must open on the tab that the route names, so Formations is selected without
        // a tap.
        openLibrary(email, "formations")
        waitFor("Trips")
        onNodeWithText("Formations").assertIsSelected()

        click(onNodeWithText("Routes"))
        waitFor("Blitz")
        // The Defense filter must hide the offense route Slant, and All must bring it back.
        click(onNodeWithText("Defense"))
        waitUntilDoesNotExist(hasText("Slant"), 10_000)
        click(onNodeWithText("All"))
        waitFor("Slant")
        // The lower-case "sla" still keeps "Slant", so search ignores case and matches the start
        // of the name here, while "Blitz" drops out.
        onNodeWithText("Search library…").performTextInput("sla")
        waitUntilDoesNotExist(hasText("Blitz"), 10_000)
        onNodeWithText("Slant").assertExists()
    }

    @Test
    fun aSelectionIsDuplicatedCopiedToATeamHiddenAndDeletedTogether() = runProgramUiTest {
        // Two routes give a two-item selection for every bulk action below.
        val (email, teamId) = team { teamId -> routes(teamId, Content.route(teamId, "Slant"), Content.route(teamId, "Post")) }
        // A second team to copy to, where the account coaches.
        val otherTeamId = signedIn(Backend.email("owner")).use { owner -> owner.createTeam("Falcons").also { owner.invite(it, email) } }
        // The account accepts the invitation in its own short-lived Program before the app starts.
        Program().use { me -> me.signIn(email); me.acceptInvitationTo(otherTeamId) }
        // The member's role is set directly in the store to "Coach", so the account can copy
        // content to that team.
        synchronized(Backend.standIn.store) { Backend.standIn.store.teams.getValue(otherTeamId).members.single { it.email == email }.role = "Coach" }
        openLibrary(email, "routes")
        waitFor("Slant")

        // Selecting both routes must show a selection count of 2.
        tick("Slant"); tick("Post")
        waitFor("2 selected")
        click(onNodeWithText("Duplicate"))
        waitFor("Slant (copy)")
        waitFor("Post (copy)")

        // Both routes are ticked again, so each action is expected to clear the selection;
        // otherwise these clicks would untick them.
        tick("Slant"); tick("Post")
        click(onNodeWithText("Copy to..."))
        waitFor("Falcons")
        click(onNodeWithText("Falcons"))
        click(onNodeWithText("Copy"))
        // The copies reach the other team under their original names, without "(copy)".
        waitUntil(timeoutMillis = 10_000) { stored(otherTeamId, Kind.Route) == listOf("Post", "Slant") }

        tick("Slant"); tick("Post")
        click(onNodeWithText("Hide from players"))
        // Both originals must show as hidden from players.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Hidden from players").fetchSemanticsNodes().size == 2 }

        tick("Slant (copy)"); tick("Post (copy)")
        click(onNodeWithText("Delete"))
        waitFor("Delete 2 routes")
        // The last "Delete" node is the confirm button of the dialog, not the toolbar action
        // clicked before.
        click(onAllNodesWithText("Delete").onLast())
        waitUntilDoesNotExist(hasText("Slant (copy)"), 10_000)
        // Only the copies are gone; the originals stay in the team's store.
        assertEquals(listOf("Post", "Slant"), stored(teamId, Kind.Route))
    }

    @Test
    fun aNewRouteRenamedInItsEditorAsksOnBackAndSavesTheName() = runProgramUiTest {
        val (email, teamId) = team { }
        openLibrary(email, "routes")
        waitFor("No routes yet")
        click(onNodeWithText("Create"))
        waitFor("Create Route")
        // The last "Create" is the confirm button of the create dialog.
        click(onAllNodesWithText("Create").onLast())

        waitUntilExactlyOneExists(hasTestTag("playground_field_canvas"), 20_000)
        click(onNodeWithContentDescription("Rename"))
        waitFor("Rename route")
        // The name field starts as "New Route"; the last node with that text is the field in the
        // rename dialog.
        onAllNodesWithText("New Route").onLast().performTextReplacement("Slant")
        click(onNodeWithText("Ok"))
        // This back control asks about unsaved changes instead of leaving the editor at once.
        click(onNodeWithContentDescription("BACK_INTERCEPT"))
        waitFor("Unsaved changes")
        // The last "Save" belongs to the unsaved-changes dialog.
        click(onAllNodesWithText("Save").onLast())
        waitFor("Routes")
        // The name reaches the store only after that Save.
        waitUntil(timeoutMillis = 10_000) { stored(teamId, Kind.Route) == listOf("Slant") }
    }

    @Test
    fun aRouteChangedInItsEditorIsAppliedToThePlayTickedInTheUsageReviewByTheReviewsSave() = runProgramUiTest {
        val (email, teamId) = team { teamId ->
            val slant = Content.route(teamId, "Slant").copy(steps = listOf(RouteStep.RunDistance(0L, yards = 5f), RouteStep.Cut(0L, degrees = 45)))
            routes(teamId, slant)
            // Every player of Dive runs Slant, so the route's usage review lists this play.
            val dive = Content.play(teamId, "Dive").let { it.copy(formation = it.formation.copy(players = it.formation.players.map { player -> player.copy(route = slant) })) }
            run(get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, listOf(dive))).success()
        }
        openLibrary(email, "routes")
        waitFor("Slant")
        click(onNodeWithText("Slant"))
        waitUntilExactlyOneExists(hasTestTag("playground_field_canvas"), 20_000)
        // The route's runner, picked on the field, loses the last step: a change the plays running the route are asked about.
        click(onNodeWithText("Lock"))
        clickField(5f, 0f)
        click(onNodeWithText("Remove last step"))
        // The first "Save" is the editor's own; the play running the route makes it offer a usage
        // review.
        click(onAllNodesWithText("Save").onFirst())
        waitFor("Review usage")
        click(onNodeWithText("Review usage"))
        waitFor("Plays using \"Slant\"")
        // Tapping Dive ticks it in the review's list of plays.
        click(onNodeWithText("Dive"))
        // The review's top bar saves the ticked play.
        click(onNodeWithContentDescription("Save"))
        // For a play this counts the steps of its single player's route; for a route it counts the
        // route's own steps.
        fun stepsOf(kind: Kind, name: String) =
            (if (kind == Kind.Play) storedPlayer(teamId, kind, name).getValue("route").jsonObject else storedBody(teamId, kind, name)).getValue("steps").jsonArray.size
        // Both the route and the ticked play must be down to one step in the store.
        waitUntil(timeoutMillis = 10_000) { stepsOf(Kind.Play, "Dive") == 1 && stepsOf(Kind.Route, "Slant") == 1 }

        // Once the program's plays show the saved one, a second change in the editor saves over the saved version, for the route alone.
        val plays = GlobalContext.get().get<GetPlaysUseCase>()
        // Waits until the app's own play list shows one step, so the second edit starts from the
        // saved versions.
        waitUntil(timeoutMillis = 10_000) { runBlocking { plays.run(GetPlaysUseCase.Params(teamId, null, onlyVisible = false)).first() }.single().formation.players.single().route?.steps?.size == 1 }
        waitUntilExactlyOneExists(hasTestTag("playground_field_canvas"), 20_000)
        clickField(5f, 0f)
        waitFor("Remove last step")
        click(onNodeWithText("Remove last step"))
        click(onAllNodesWithText("Save").onFirst())
        // This time the editor asks about the existing plays, and keeping them limits the save to
        // the route.
        waitFor("Keep existing plays with current route")
        click(onNodeWithText("Keep existing plays with current route"))
        // The route drops to zero steps while Dive keeps its one step from the first save.
        waitUntil(timeoutMillis = 10_000) { stepsOf(Kind.Route, "Slant") == 0 }
        assertEquals(1, stepsOf(Kind.Play, "Dive"))
    }

    @Test
    fun aFormationEditedOnTheFieldIsAppliedToThePlaysChosenInTheUsageReviewAndTheEditorKeepsIt() = runProgramUiTest {
        val (email, teamId) = team { teamId ->
            // The quarterback stands off the middle, so mirroring the formation moves him; in Dive he runs a route, drawn in magenta.
            fun offMiddle(formation: Formation, route: Route? = null) =
                formation.copy(players = formation.players.map { it.copy(x = 5f, routeColor = Color.Magenta, route = route) })
            run(get<CreateFormationUseCase>(), CreateFormationUseCase.Params(teamId, listOf(offMiddle(Content.formation(teamId, "Trips"))))).success()
            val slant = Content.route(teamId).copy(steps = listOf(RouteStep.RunDistance(0L, yards = 5f), RouteStep.Cut(0L, degrees = 45)))
            val plays = listOf(Content.play(teamId, "Dive"), Content.play(teamId, "Sweep"))
                .map { it.copy(formation = offMiddle(it.formation, if (it.name == "Dive") slant else null)) }
            // Dive and Sweep both use Trips, so the formation's usage review lists two plays.
            run(get<CreatePlayUseCase>(), CreatePlayUseCase.Params(teamId, plays)).success()
        }
        // Where the stand-in holds the quarterback of the formation or play called [name].
        fun quarterbackX(name: String, kind: Kind) = storedPlayer(teamId, kind, name).getValue("x").jsonPrimitive.float
        openLibrary(email, "formations")
        waitFor("Trips")
        click(onNodeWithText("Trips"))
        waitFor("Mirror")
        // "Got it" dismisses a prompt shown with the editor before the field controls are used.
        click(onNodeWithText("Got it"))
        click(onNodeWithText("Lock"))
        // Mirroring moves the quarterback from x = 5 to x = -5, as the store checks below show.
        click(onNodeWithText("Mirror"))
        click(onNodeWithText("Save"))
        // The usage message is matched by substring because it holds more text than the count.
        waitUntilAtLeastOneExists(hasText("It's currently used in 2 plays", substring = true), 20_000)
        click(onNodeWithText("Review usage"))
        waitFor("Plays using \"Trips\"")
        // Dive's pictures show its route before the change and after it, as the save writes the play.
        waitUntil(timeoutMillis = 10_000) { picturesDrawing(Color.Magenta) == 2 }
        click(onNodeWithText("Dive"))
        // The review's own save button stands beside its title.
        click(onAllNodes(hasClickAction() and hasAnySibling(hasText("Plays using \"Trips\""))).onLast())
        // Trips and the ticked Dive move to -5 while the unticked Sweep stays at 5.
        waitUntil(timeoutMillis = 10_000) { quarterbackX("Trips", Kind.Formation) == -5f && quarterbackX("Dive", Kind.Play) == -5f }
        assertEquals(5f, quarterbackX("Sweep", Kind.Play))

        // Once the program's plays show the saved one, a second change in the editor saves over the saved version, for the formation alone.
        val plays = GlobalContext.get().get<GetPlaysUseCase>()
        // Waits until the app's own Dive shows -5, so the second mirror starts from the saved
        // version.
        waitUntil(timeoutMillis = 10_000) { runBlocking { plays.run(GetPlaysUseCase.Params(teamId, null, onlyVisible = false)).first() }.single { it.name == "Dive" }.formation.players.single().x == -5f }
        // Lets the UI settle before the second mirror.
        waitForIdle()
        // A second mirror moves the formation back from -5 to 5.
        click(onNodeWithText("Mirror"))
        click(onNodeWithText("Save"))
        waitFor("Keep existing plays with current formation")
        click(onNodeWithText("Keep existing plays with current formation"))
        waitUntil(timeoutMillis = 10_000) { quarterbackX("Trips", Kind.Formation) == 5f }
        // Keeping the existing plays leaves Dive at -5 from the first save.
        assertEquals(-5f, quarterbackX("Dive", Kind.Play))
    }
}
