/*
 * Drives the play call sheet and the wristband view models directly. A seeded team's playbook is
 * loaded the way its screen loads it, a setting is changed and the test waits for a fresh preview.
 * Export PDF then runs, and the written file is read back with PDFBox. A daemon thread answers the
 * folder dialog by polling Swing windows for a JFileChooser. Print and share report through a
 * callback, which outcomeOf turns into a CompletableDeferred awaited under a timeout. Saves are
 * checked in Backend.standIn's store, read under its lock, and one Compose UI test drags a
 * category in CategoriesDraggableLazyGrid.
 */
package com.syvivio

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import com.syvivio.ExportFailure
import com.syvivio.ExportOutcome
import com.syvivio.ShareAnchor
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.presentation.features.playbooks.CategoriesDraggableLazyGrid
import com.syvivio.presentation.features.playbooks.ExportConfigurationViewModel
import com.syvivio.presentation.features.playbooks.GameplanSaveStatus
import com.syvivio.presentation.features.playbooks.PlayCallSheetViewModel
import com.syvivio.presentation.features.playbooks.WristbandViewModel
import com.syvivio.stubs.Kind
import com.syvivio.stubs.string
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.SaveGameplanUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripperByArea
import java.awt.Component
import java.awt.Container
import java.awt.Window
import java.awt.geom.Rectangle2D
import java.io.File
import javax.swing.JFileChooser
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The play call sheet and the wristband, through their view models as their screens
 * drive them, against the stand-in. Export PDF asks for a folder with the generator's own
 * JFileChooser; a test answers that dialog with a temporary folder, as a user picking it would.
 */
class PlaybookExportsTest {
    /**
     * What team() made: the account's e-mail, the signed-in program each test closes with use, the
     * team id, and the playbooks in the order CreatePlayBookUseCase returned them.
     */
    private class Seeded(val email: String, val program: Program, val teamId: String, val books: List<PlayBook>)

    /** A signed-in team with plays Dive (code D1) and Sweep (code S2), a playbook "Week 1" of both and an empty one. */
    private fun team(): Seeded {
        val email = Backend.email()
        val program = signedIn(email)
        val teamId = program.createTeam("Eagles")
        /**
         * The codes D1 and S2 are set so an export can be searched for each code next to its
         * play's name.
         */
        val plays = program.run(
            program.get<CreatePlayUseCase>(),
            CreatePlayUseCase.Params(teamId, listOf(Content.play(teamId, "Dive").copy(code = "D1"), Content.play(teamId, "Sweep").copy(code = "S2"))),
        ).success()
        /**
         * Week 1 is built from the plays the create call returned rather than from the drafts
         * passed to it; Empty is given no plays.
         */
        val books = program.run(
            program.get<CreatePlayBookUseCase>(),
            CreatePlayBookUseCase.Params(teamId, listOf(Content.playBook(teamId, "Week 1").copy(plays = plays), Content.playBook(teamId, "Empty"))),
        ).success()
        return Seeded(email, program, teamId, books)
    }

    /**
     * [T] loading [book] as its screen does, up to its first preview; the team comes in last, as it
     * may on the screen, where the three loads run side by side.
     */
    private inline fun <reified T : ExportConfigurationViewModel> Seeded.open(book: String): T = program.viewModel<T>().apply {
        // single throws unless exactly one seeded playbook has that name.
        getPlayBook(teamId, books.single { it.name == book }.id)
        getCategories(teamId)
        // The playbook and the categories must both be Success before getTeam is called, which
        // makes the team always arrive last. The non-empty preview awaited after that marks the
        // first preview as drawn.
        playBookState.await { it is Answer.Success }
        categoriesState.await { it is Answer.Success }
        getTeam(teamId)
        previewState.await { it.isNotEmpty() }
    }

    /** Runs [change] and waits for the preview drawn after it. */
    private fun ExportConfigurationViewModel.redrawnAfter(change: () -> Unit) {
        // The old preview is kept so that neither an unchanged preview nor an empty one ends the
        // wait; only a different, non-empty preview does.
        val before = previewState.value
        change()
        previewState.await { it.isNotEmpty() && it != before }
    }

    /**
     * Searches a component tree depth first for the first JFileChooser; a chooser is matched
     * before its own children are searched, and leaves that are not choosers give null.
     */
    private fun chooser(component: Component): JFileChooser? = when (component) {
        is JFileChooser -> component
        is Container -> component.components.firstNotNullOfOrNull(::chooser)
        else -> null
    }

    /** Export PDF as the screen's button runs it, answering the folder chooser with a new folder; returns the outcome and the files written. */
    private fun ExportConfigurationViewModel.exportPdf(): Pair<ExportOutcome, List<File>> {
        // Each export gets a new temporary folder, so listFiles afterwards returns only what that
        // export wrote.
        val folder = createTempDirectory("export").toFile()
        // The dialog is answered from its own thread because the test thread is blocked in
        // outcomeOf while the dialog is up. The thread is a daemon, so a poll that never finds a
        // dialog cannot keep the JVM alive.
        val answerer = thread(isDaemon = true) {
            try {
                while (true) {
                    // Only showing windows are searched, every 50 ms; the first chooser found is
                    // answered once and the loop ends.
                    val dialog = Window.getWindows().filter { it.isShowing }.firstNotNullOfOrNull(::chooser)
                    if (dialog != null) {
                        // The folder is set and approved on the Swing event thread, where Swing
                        // expects component changes to be made.
                        SwingUtilities.invokeLater { dialog.selectedFile = folder; dialog.approveSelection() }
                        break
                    }
                    Thread.sleep(50)
                }
            } catch (_: InterruptedException) {
            }
        }
        // The outcome is evaluated first, then the answerer is interrupted, which ends its sleep
        // if no dialog ever showed, and only then is the folder listed; !! throws if the folder
        // cannot be listed.
        return outcomeOf(::print).also { answerer.interrupt() } to folder.listFiles()!!.toList()
    }

    /** The outcome [start] (print or share) reports. */
    private fun outcomeOf(start: (anchor: ShareAnchor?, onComplete: (ExportOutcome) -> Unit) -> Unit): ExportOutcome {
        // CompletableDeferred keeps the first value reported, whatever thread the callback runs
        // on, and complete returns false for any later report.
        val outcome = CompletableDeferred<ExportOutcome>()
        // The anchor is null since nothing here is shown on screen.
        start(null) { outcome.complete(it) }
        // The wait is capped at 30 000 ms, after which withTimeout throws and the test fails.
        return runBlocking { withTimeout(30_000) { outcome.await() } }
    }

    /** The words drawn inside each page of the PDF [file], read back with PDFBox. */
    private fun wordsOnPages(file: File): List<List<String>> = Loader.loadPDF(file).use { pdf ->
        pdf.pages.map { page ->
            PDFTextStripperByArea().run {
                // The region is the page's whole media box, so every word drawn on the page is
                // extracted. Splitting on runs of whitespace and dropping blanks turns a title
                // "Week 1" into "Week" and "1".
                addRegion("page", Rectangle2D.Float(0f, 0f, page.mediaBox.width, page.mediaBox.height))
                extractRegions(page)
                getTextForRegion("page").split(Regex("\\s+")).filter { it.isNotBlank() }
            }
        }
    }

    /** The stand-in's gameplan of [teamId]'s playbook [name]. */
    private fun gameplanOnServer(teamId: String, name: String): JsonObject? = synchronized(Backend.standIn.store) {
        // single throws unless exactly one playbook has that name; a gameplan that is absent or
        // not a JSON object gives null.
        Backend.standIn.store.content(teamId, Kind.PlayBook).values.single { it.body.string("name") == name }.body["gameplan"] as? JsonObject
    }

    /**
     * Every key but the last must name a nested object, and a missing step returns null from at
     * itself through the non-local return in the fold. For example, at("content", "include_codes")
     * on {"content":{"include_codes":true}} gives "true".
     */
    private fun JsonObject.at(vararg path: String): String? =
        path.dropLast(1).fold(this) { json, key -> json[key]?.jsonObject ?: return null }[path.last()]?.jsonPrimitive?.content

    /** Waits for [condition], e.g. for the stand-in to hold a save. */
    private fun waitUntil(condition: () -> Boolean) {
        // The deadline lies 20 000 ms ahead and is checked before each 50 ms sleep; passing it
        // throws IllegalStateException "timed out", while a condition already true returns at
        // once.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }

    @Test
    fun theCallSheetSavesItsSettingsPreviewsAndExportsThePlayNamesAndCodes() {
        val team = team()
        team.program.use {
            val callSheet = team.open<PlayCallSheetViewModel>("Week 1")
            // Including codes must draw a new preview and reach the server as the primitive
            // content "true" under content.include_codes before the save status is awaited as
            // Saved.
            callSheet.redrawnAfter { callSheet.setGameplanContentIncludeCodes(true) }
            waitUntil { gameplanOnServer(team.teamId, "Week 1")?.at("content", "include_codes") == "true" }
            callSheet.gameplanSaveStatus.await { it == GameplanSaveStatus.Saved }

            // The export runs after the save, so the PDF is drawn with codes included.
            val (outcome, files) = callSheet.exportPdf()
            assertEquals(ExportOutcome.Completed, outcome)
            // single on the file list and then on the page list asserts that exactly one file of
            // exactly one page was written.
            val page = wordsOnPages(files.single()).single()
            assertTrue(page.containsAll(listOf("Week", "Dive", "D1", "Sweep", "S2")), "page shows $page")
        }
    }

    @Test
    fun aCallSheetSaveOverAnotherDevicesSaveAsksThenKeepsMine() {
        val team = team()
        team.program.use {
            val callSheet = team.open<PlayCallSheetViewModel>("Week 1")
            val book = team.books.single { it.name == "Week 1" }
            // Another device saves the call sheet after this one loaded it.
            secondDevice(team.email).use { other ->
                other.run(other.get<FetchTeamAllUseCase>(), FetchTeamAllUseCase.Params(team.teamId)).success()
                // The other device fetches the team, then saves a gameplan titled "Theirs" with
                // book.version, the same version this device loaded, so this device's next save
                // meets a newer version on the server.
                val theirs = Gameplan().let { it.copy(header = it.header.copy(title = "Theirs")) }
                runBlocking { other.get<SaveGameplanUseCase>().saveVersioned(SaveGameplanUseCase.Params(team.teamId, book.id, theirs, book.version)) }.success()
            }
            // Changing the title starts a save that must end in Conflict. The conflict state must
            // be non-null before keepMine is chosen.
            callSheet.setGameplanHeaderTitle("Mine")
            callSheet.gameplanSaveStatus.await { it == GameplanSaveStatus.Conflict }
            callSheet.saveConflicts.state.await { it != null }
            callSheet.saveConflicts.keepMine()
            // Keeping mine must replace the other device's title on the server with "Mine", and
            // only then is the status awaited as Saved.
            waitUntil { gameplanOnServer(team.teamId, "Week 1")?.at("header", "title") == "Mine" }
            callSheet.gameplanSaveStatus.await { it == GameplanSaveStatus.Saved }
        }
    }

    @Test
    fun theWristbandKeepsItsSettingsForTheTeamPreviewsAndExportsThePlayNamesAndCodes() {
        val team = team()
        team.program.use {
            val wristband = team.open<WristbandViewModel>("Week 1")
            // The change is awaited as a redraw only; whether it is stored is checked after the
            // export.
            wristband.redrawnAfter { wristband.setWristbandIncludeCodes(true) }

            val (outcome, files) = wristband.exportPdf()
            assertEquals(ExportOutcome.Completed, outcome)
            val page = wordsOnPages(files.single()).single()
            assertTrue(page.containsAll(listOf("Dive", "D1", "Sweep", "S2")), "page shows $page")

            // The export wrote the team's preset, which the team's other playbooks open with.
            assertEquals(true, team.program.get<GetWristbandPresetUseCase>().run(team.teamId)?.includeCodes)
            // Opening Empty waits for its first preview, so wristbandState holds the loaded
            // settings when it is read.
            assertEquals(true, team.open<WristbandViewModel>("Empty").wristbandState.value.includeCodes)
        }
    }

    @Test
    fun exportsOfAPlaybookWithNoPlaysCompleteWithSheetsWithoutPlays() {
        val team = team()
        team.program.use {
            // Even with no plays each export writes one file of one page: the call sheet's only
            // word is the playbook name "Empty", and the wristband page has no words at all.
            val (callSheet, callSheetFiles) = team.open<PlayCallSheetViewModel>("Empty").exportPdf()
            assertEquals(ExportOutcome.Completed, callSheet)
            assertEquals(listOf(listOf("Empty")), wordsOnPages(callSheetFiles.single()))
            val (wristband, wristbandFiles) = team.open<WristbandViewModel>("Empty").exportPdf()
            assertEquals(ExportOutcome.Completed, wristband)
            assertEquals(listOf(emptyList()), wordsOnPages(wristbandFiles.single()))
        }
    }

    @Test
    fun sharingOnTheDesktopFailsAsUnavailableAndSaysSo() {
        val team = team()
        team.program.use {
            // Both view models are opened on Week 1, and share is started through outcomeOf just
            // as print is in an export.
            for (viewModel in listOf(team.open<PlayCallSheetViewModel>("Week 1"), team.open<WristbandViewModel>("Week 1"))) {
                assertEquals(ExportOutcome.Failed(ExportFailure.SHARE_UNAVAILABLE), outcomeOf(viewModel::share))
                // The failure must both come back through the callback and be kept in
                // exportFailure for the screen to show.
                assertEquals(ExportFailure.SHARE_UNAVAILABLE, viewModel.exportFailure.value?.reason)
            }
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aCategoryDraggedIntoTheEmptyTopRowsOfTheWristbandGoesOnTop() = runProgramUiTest {
        // top takes the names the grid reports as on top each time its callback fires, so only the
        // last call counts.
        var top = emptyList<String>()
        setContent {
            CategoriesDraggableLazyGrid(
                Modifier.width(400.dp).testTag("categories"), ScreenSizeInfo(800, 400, 800.dp, 400.dp),
                listOf(Content.category("team", "Runs")), emptyList(), emptyList(),
            ) { onTop, _ -> top = onTop.map { it.name } }
        }
        // Four columns of 30 dp rows: the two rows of categories not shown, then the two empty top
        // rows. The drag starts once the pointer has moved a little, still over "Runs".
        onNodeWithTag("categories").performMouseInput {
            // The press at y 5 dp falls in the first 30 dp row, where "Runs" is.
            moveTo(Offset(20f, 5.dp.toPx()))
            press()
            // Steps of 2 dp from 7 to 75 dp give a gradual drag instead of one jump; 75 dp lies in
            // the third row, 60 to 90 dp, the first of the empty top rows.
            for (y in 7..75 step 2) moveTo(Offset(20f, y.dp.toPx()))
            release()
        }
        // waitForIdle lets the drop recompose and fire the callback before top is read.
        waitForIdle()
        assertEquals(listOf("Runs"), top)
    }
}
