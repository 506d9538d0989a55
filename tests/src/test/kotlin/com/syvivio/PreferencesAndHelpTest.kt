/*
 * Checks the settings screen, notification preferences, the what's-new changelog, tutorials, the
 * suggestion report and the pages marked as coming soon. Most tests compose a single screen inside
 * BaseTheme with the program's dependencies and act on it by text and semantics. They then read
 * the result back from repositories, use cases, view model state or the server's store. The last
 * test instead starts the whole app and walks the side menu. Each Program or signed-in device is
 * closed by use when its test ends.
 */
package com.syvivio

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import androidx.compose.ui.test.waitUntilDoesNotExist
import androidx.compose.ui.test.waitUntilExactlyOneExists
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.NotificationPreferences
import com.syvivio.presentation.features.setting.NotificationsViewModel
import com.syvivio.presentation.features.setting.SettingsScreen
import com.syvivio.presentation.features.suggestions.SuggestionsScreen
import com.syvivio.presentation.features.tutorials.TutorialsScreen
import com.syvivio.presentation.features.whatsnew.WhatsNewViewModel
import com.syvivio.presentation.theme.BaseTheme
import com.syvivio.usecases.appconfig.RefreshAppConfigUseCase
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.IsPlaygroundLockOnUseCase
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/** Preferences, notification preferences, help pages and suggestions against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class PreferencesAndHelpTest {
    /**
     * A getter, so each use reads the backend's store afresh rather than once when the class is
     * built.
     */
    private val store get() = Backend.standIn.store

    @Test
    fun aThemeChangeShowsAtOnceAndTheGridLockAndHintSettingsAreKept() = Program().use { program ->
        runProgramUiTest {
            val settings = program.get<SettingsRepository>()
            // The hint flag starts set, so the reset below has something to clear.
            settings.setHasSeenEditorHintSetup(true)
            var background = Color.Unspecified
            setContent {
                BaseTheme {
                    // Captured on every recomposition, so it follows the theme the screen applied
                    // last.
                    background = MaterialTheme.colorScheme.background
                    SettingsScreen(rememberNavController())
                }
            }
            onNodeWithText("Dark").performClick()
            // A luminance below 0.5 means a dark background, so the new theme shows without a
            // restart.
            waitUntil(timeoutMillis = 5_000) { background.luminance() < 0.5f }
            onNodeWithText("Light").performClick()
            waitUntil(timeoutMillis = 5_000) { background.luminance() > 0.5f }

            // The current values are read before the switches flip, so the expected result is
            // their negation whatever they started as.
            val grid = program.get<IsPlaygroundGridOnUseCase>().run()
            val lock = program.get<IsPlaygroundLockOnUseCase>().run()
            // The assertion takes the first switch on screen as the grid and the second as the
            // lock.
            val switches = onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))
            switches[0].performClick()
            switches[1].performClick()
            waitForIdle()
            assertEquals(!grid to !lock, program.get<IsPlaygroundGridOnUseCase>().run() to program.get<IsPlaygroundLockOnUseCase>().run())

            onNodeWithText("Reset hints").performClick()
            waitFor("Editor hints will show again")
            // Reset hints clears the flag that was set at the start.
            assertFalse(settings.hasSeenEditorHintSetup())
        }
    }

    @Test
    fun notificationPreferencesLoadAndAChangedSwitchIsKeptByTheServer() {
        signedIn().use { device ->
            val notifications = device.viewModel<NotificationsViewModel>().also { it.load() }
            // A new account is expected to load the default NotificationPreferences.
            assertEquals(NotificationPreferences(), notifications.state.await { it.isLoaded }.preferences)
            notifications.setScheduleEvents(false)
            // Waits until saving has finished, so the second view model loads what the server
            // kept.
            notifications.state.await { !it.isSaving && !it.preferences.scheduleEvents }

            val again = device.viewModel<NotificationsViewModel>().also { it.load() }
            // A fresh view model loads again, so the false it shows came back from the server.
            assertEquals(NotificationPreferences(scheduleEvents = false), again.state.await { it.isLoaded }.preferences)
        }
    }

    @Test
    fun whatsNewShowsTheChangelogTheAppConfigBrought() {
        Program().use { device ->
            device.run(device.get<RefreshAppConfigUseCase>()).success()
            val whatsNew = device.viewModel<WhatsNewViewModel>().also { it.load() }
            // Versions are expected newest first.
            assertEquals(listOf("2.2.0", "2.1.0"), whatsNew.state.await { it.changelog.isNotEmpty() }.changelog.map { it.version })
        }
    }

    @Test
    fun tutorialsOpenOneGuideAtATime() = Program().use { device ->
        runProgramUiTest {
            // The guides also come from the app config, so it is refreshed before the screen is
            // composed.
            device.run(device.get<RefreshAppConfigUseCase>()).success()
            setContent { BaseTheme { TutorialsScreen() } }
            // The first guide is open; opening another closes it.
            waitFor("Open Plays from the menu")
            onNodeWithText("Build a playbook").performClick()
            waitFor("Select plays")
            // The first guide's text disappearing shows that opening the second guide closed it.
            waitUntilDoesNotExist(hasText("Open Plays from the menu"), 5_000)
        }
    }

    @Test
    fun aReportFromAFailedExportArrivesFilledInAndIsSent() = signedIn().use {
        runProgramUiTest {
            val diagnostics = "code: SHARE_UNAVAILABLE\nkind: wristband"
            lateinit var navController: NavHostController
            setContent {
                BaseTheme {
                    navController = rememberNavController()
                    NavHost(navController, startDestination = "export") {
                        // As the export screens hand a failure to the report.
                        composable("export") {
                            // Both values are set on the export entry before navigating, so they
                            // sit on the entry just below the report when the report composes.
                            LaunchedEffect(Unit) {
                                navController.currentBackStackEntry?.savedStateHandle?.set("exportReportDiagnostics", diagnostics)
                                navController.currentBackStackEntry?.savedStateHandle?.set("exportReportTitle", "Export failed (SHARE_UNAVAILABLE)")
                                navController.navigate("suggestions")
                            }
                        }
                        composable("suggestions") { SuggestionsScreen(navController) }
                        composable("settings") { Text("Settings page") }
                    }
                }
            }
            waitFor("Diagnostics that will be sent with your report")
            // The diagnostics text holds two lines and is matched as one whole.
            waitFor(diagnostics)
            waitFor("Export failed (SHARE_UNAVAILABLE)")
            onNodeWithText("Message").performTextInput("Sharing the wristband failed.")
            // Another page opened over the report and left again: the report keeps the message as
            // well as the title.
            runOnUiThread { navController.navigate("settings") }
            waitFor("Settings page")
            runOnUiThread { navController.popBackStack() }
            waitFor("Sharing the wristband failed.")
            onNodeWithText("Send").performClick()
            waitFor("Thank you for your suggestion!")
            // Reads the last suggestion the server received, with each field turned into plain
            // text.
            val sent = synchronized(store) { store.suggestions.last() }.mapValues { it.value.jsonPrimitive.content }
            assertEquals(mapOf("title" to "Export failed (SHARE_UNAVAILABLE)", "body" to "Sharing the wristband failed.", "diagnostics" to diagnostics), sent)
        }
    }

    @Test
    fun theResourcesAndManagementPagesOpenFromTheSideMenuAndSayTheyAreComingSoon() = runDesktopComposeUiTest(1400, 900, effectContext = StandardTestDispatcher()) {
        val me = Backend.email()
        // The team is made on a separate device that is closed before the app starts.
        signedIn(me).use { it.createTeam("Eagles") }
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Team wall")
        // The side menu, before the drawer's copy of it; the page's title in the top bar, beside
        // the menu's item of the same name.
        for ((item, title) in listOf("menu_resources" to "Resources", "menu_management" to "Management")) {
            click(onAllNodesWithTag(item).onFirst())
            // The title must exist exactly once outside the menu item tagged with it, which is the
            // copy in the top bar.
            waitUntilExactlyOneExists(hasText(title) and !hasTestTag(item), 20_000)
            waitFor("Coming Soon")
        }
        // After the loop only the Management page is open, so Coming Soon shows just once.
        assertEquals(1, onAllNodesWithText("Coming Soon").fetchSemanticsNodes().size)
    }
}
