package com.syvivio

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilDoesNotExist
import kotlin.test.Test
import kotlin.test.assertEquals

/** Issue 7: from the program's start to home, through its own screens against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class AccessTest {
    private fun androidx.compose.ui.test.ComposeUiTest.type(field: String, text: String) =
        onNodeWithText(field).performTextInput(text)

    @Test
    fun theSplashChecksTheSessionAndSyncsTheTeamsThenGoesHome() = runComposeUiTest {
        val email = Backend.email()
        signedIn(email).use { it.createTeam("Eagles") }
        startApp(signedInAs = email)
        waitFor("Eagles")
    }

    @Test
    fun signInGoesHomeWhileAnEmptyEmailShowsTheFieldsError() = runComposeUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        type("Password *", Backend.PASSWORD)
        onNodeWithText("Password *").performImeAction()
        waitFor("Email is required")

        type("Email *", email)
        onNodeWithText("Log in").performClick()
        waitFor("Your teams")
    }

    @Test
    fun aWrongPasswordShowsTheLoginFailedDialog() = runComposeUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        type("Email *", email)
        type("Password *", "wrong-pass1")
        onNodeWithText("Log in").performClick()
        waitFor("Login Failed")
    }

    @Test
    fun restoreThePasswordWithTheMailedCodeThenBackToLogin() = runComposeUiTest {
        val email = Backend.email()
        Backend.account(email)
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Can't log in?").performClick()
        type("Email *", email)
        onNodeWithText("Send").performClick()
        waitFor("Code *")
        type("Code *", synchronized(Backend.standIn.store) { Backend.standIn.store.restoreCodes.getValue(email) })
        type("New password *", "new-pass12")
        type("Confirm new password *", "new-pass12")
        onNodeWithText("Restore password").performClick()
        waitFor("Welcome back")
        assertEquals(Backend.hash("new-pass12"), synchronized(Backend.standIn.store) { Backend.standIn.store.accounts.getValue(email).passwordHash })
    }

    @Test
    fun signUpWithTheMailedCodeGoesHomeWhileAWrongCodeShowsTheError() = runComposeUiTest {
        val email = Backend.email()
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Create an account").performClick()
        type("Email *", email)
        type("Password *", Backend.PASSWORD)
        type("Confirm password *", Backend.PASSWORD)
        onNodeWithText("I agree to the terms and conditions").performClick()
        onNodeWithText("Send code").performClick()
        waitFor("Code *")
        type("Code *", "wrong")
        onNodeWithText("Sign up").performClick()
        waitFor("Wrong code")

        onNodeWithText("Code *").performTextClearance()
        type("Code *", Backend.signUpCode(email))
        onNodeWithText("Sign up").performClick()
        waitFor("Your teams")
    }

    @Test
    fun aCloseBetaCodeCreatesTheAccountAndGoesHomeWhileAWrongCodeShowsTheError() = runComposeUiTest {
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Create an account").performClick()
        onNodeWithText("I have a close-beta code").performClick()
        type("Email", Backend.email())
        type("Password", Backend.PASSWORD)
        type("Confirm password", Backend.PASSWORD)
        type("Code", "BETA-2026-WRONG")
        onNodeWithText("Sign up").performClick()
        waitFor("Wrong code")

        onNodeWithText("Code").performTextClearance()
        type("Code", "BETA-2026-BRAVO")
        onNodeWithText("Sign up").performClick()
        waitFor("No team yet")
    }

    @Test
    fun theLegalLinksOpenTheTermsAndThePrivacyPolicy() = runComposeUiTest {
        startApp()
        waitFor("Welcome back")
        onNodeWithText("Terms and Conditions").performClick()
        waitFor("Open Terms and Conditions")
        onNodeWithText("Open Terms and Conditions").performKeyInput { pressKey(Key.Escape) }
        waitUntilDoesNotExist(hasText("Open Terms and Conditions"), 5_000)
        onNodeWithText("Privacy Policy").performClick()
        waitFor("Open Privacy Policy")
    }
}
