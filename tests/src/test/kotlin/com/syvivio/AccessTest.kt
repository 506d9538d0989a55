/*
 * Drives the program's screens from launch through sign-in, sign-up, password restore and the
 * legal dialogs, each test inside runProgramUiTest. A test first arranges what it needs through
 * Backend, or through a signedIn program closed by use, then calls startApp and waits for text
 * that marks the next screen. A field is typed into only after the screen that holds it has been
 * awaited. Where a mailed code or a saved password hash is needed, the test reads
 * Backend.standIn.store directly, always while holding a lock on that store object.
 */
package com.syvivio

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.waitUntilDoesNotExist
import kotlin.test.Test
import kotlin.test.assertEquals

/** From the program's start to home, through its own screens against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class AccessTest {
    /**
     * Finds the node by its visible label, such as "Email *", and appends text to it;
     * onNodeWithText fails the test when the label matches no node or more than one.
     */
    private fun ComposeUiTest.type(field: String, text: String) =
        onNodeWithText(field).performTextInput(text)

    @Test
    fun theSplashChecksTheSessionAndSyncsTheTeamsThenGoesHome() = runProgramUiTest {
        val email = Backend.email()
        // The team is made through a separate program that is closed before startApp, so "Eagles"
        // can only appear through the app's own session check and team sync.
        signedIn(email).use { it.createTeam("Eagles") }
        startApp(signedInAs = email)
        waitFor("Eagles")
    }

    @Test
    fun signInGoesHomeWhileAnEmptyEmailShowsTheFieldsError() = runProgramUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        type("Password *", Backend.PASSWORD)
        // The keyboard action is fired from the password field while Email is still empty, so the
        // form must show "Email is required" and stay on the login screen.
        onNodeWithText("Password *").performImeAction()
        waitFor("Email is required")

        type("Email *", email)
        click(onNodeWithText("Log in"))
        waitFor("Your teams")
    }

    @Test
    fun aWrongPasswordShowsTheLoginFailedDialog() = runProgramUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        type("Email *", email)
        // Differs from Backend.PASSWORD, the password the account was made with.
        type("Password *", "wrong-pass1")
        click(onNodeWithText("Log in"))
        waitFor("Login Failed")
    }

    @Test
    fun restoreThePasswordWithTheMailedCodeThenBackToLogin() = runProgramUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        click(onNodeWithText("Can't log in?"))
        type("Email *", email)
        click(onNodeWithText("Send"))
        waitFor("Code *")
        // getValue throws if the store holds no restore code for this email, so the code is read
        // only after "Code *" has appeared, which follows the Send step.
        type("Code *", synchronized(Backend.standIn.store) { Backend.standIn.store.restoreCodes.getValue(email) })
        type("New password *", "new-pass12")
        type("Confirm new password *", "new-pass12")
        click(onNodeWithText("Restore password"))
        waitFor("Welcome back")
        // Compares against Backend.hash of the new password, so the change must have reached the
        // store and not only the screen.
        assertEquals(Backend.hash("new-pass12"), synchronized(Backend.standIn.store) { Backend.standIn.store.accounts.getValue(email).passwordHash })
    }

    @Test
    fun signUpWithTheMailedCodeGoesHomeWhileAWrongCodeShowsTheError() = runProgramUiTest {
        val email = Backend.email()
        startApp()
        waitFor("Welcome back")
        click(onNodeWithText("Create an account"))
        type("Email *", email)
        type("Password *", Backend.PASSWORD)
        type("Confirm password *", Backend.PASSWORD)
        click(onNodeWithText("I agree to the terms and conditions"))
        click(onNodeWithText("Send code"))
        waitFor("Code *")
        type("Code *", "wrong")
        click(onNodeWithText("Sign up"))
        waitFor("Wrong code")

        // performTextInput appends, so the wrong code is cleared first; otherwise the field would
        // hold "wrong" followed by the real code.
        onNodeWithText("Code *").performTextClearance()
        type("Code *", Backend.signUpCode(email))
        click(onNodeWithText("Sign up"))
        waitFor("Your teams")
    }

    @Test
    fun aCloseBetaCodeSignsInAndSyncsTheTeamsWhileAWrongCodeShowsTheError() = runProgramUiTest {
        val email = Backend.email()
        signedIn(email).use { it.createTeam("Eagles") }
        startApp()
        waitFor("Welcome back")
        click(onNodeWithText("Create an account"))
        click(onNodeWithText("I have a close-beta code"))
        type("Email", email)
        // One Tab moves on one field.
        runOnUiThread { onNodeWithText("Email").performKeyInput { pressKey(Key.Tab) } }
        // Checks that the Tab sent to Email put focus on Password, the next field.
        onNodeWithText("Password").assertIsFocused()
        type("Password", Backend.PASSWORD)
        type("Confirm password", Backend.PASSWORD)
        type("Code", "BETA-2026-WRONG")
        click(onNodeWithText("Sign up"))
        waitFor("Wrong code")

        onNodeWithText("Code").performTextClearance()
        type("Code", "BETA-2026-BRAVO")
        click(onNodeWithText("Sign up"))
        // "Eagles" was made earlier under the same email, so seeing it shows that the session
        // belongs to that account and that its teams were synced.
        waitFor("Eagles")
    }

    @Test
    fun theLegalLinksOpenTheTermsAndThePrivacyPolicy() = runProgramUiTest {
        startApp()
        waitFor("Welcome back")
        click(onNodeWithText("Terms and Conditions"))
        waitFor("Open Terms and Conditions")
        // A click beside the dialog closes it.
        runOnUiThread { onAllNodes(isRoot()).onFirst().performMouseInput { click(Offset.Zero) } }
        // Fails the test if the dialog is still shown after 5_000 ms.
        waitUntilDoesNotExist(hasText("Open Terms and Conditions"), 5_000)
        click(onNodeWithText("Privacy Policy"))
        waitFor("Open Privacy Policy")
    }
}
