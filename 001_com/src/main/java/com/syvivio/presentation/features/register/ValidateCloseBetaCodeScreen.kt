/*
 * Collects an email, a password, its confirmation and a close-beta code in local state, then hands
 * the trimmed values to the view model's validateCloseBetaCode when the user submits. The view
 * model's validationState then drives the screen. Loading replaces the Sign up button and sign-in
 * prompt with a loading indicator. Error logs an event and shows a message. Success logs two
 * events and asks the app view model to navigate home. A shared focusedField name, written by each
 * field's focus callback and by the Tab handler, lets Tab cycle focus through the four fields.
 */
package com.syvivio.presentation.features.register

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.BrandHeader
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.NxPasswordField
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ValidateCloseBetaCodeScreen(
    navController: NavController,
    viewModel: ValidateCloseBetaCodeViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    val setTopBarActions = LocalTopBarActionsSetter.current
    val backStackEntry by navController.currentBackStackEntryAsState()

    // The effect re-runs whenever the route on top of the back stack changes. It sets the top-bar
    // actions to an empty block only while this screen's route is on top, so actions set by other
    // screens are left alone.
    LaunchedEffect(backStackEntry?.destination?.route) {
        if (backStackEntry?.destination?.route == "validateCloseBetaCode") {
            setTopBarActions { }
        }
    }

    // These are held with plain remember, so the typed values last across recompositions but not
    // across a configuration change.
    val email = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val password = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val confirmPassword = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val code = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val emailFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    val passwordFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    val confirmPasswordFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    val codeFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    // Starts at "email" to match the first field. The strings here must match those in the Tab
    // handler and the onFocusChanged callbacks exactly, or Tab stops consuming the key.
    val focusedField = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("email") }
    val keyboardController = LocalSoftwareKeyboardController.current

    val validationState by viewModel.validationState.collectAsState()

    // Shared by the Enter key, the code field's Done action and the Sign up button. The values are
    // trimmed again here even though each field already trims on every change.
    fun submit() {
        keyboardController?.hide()
        viewModel.validateCloseBetaCode(
            email = email.value.trim(),
            password = password.value.trim(),
            confirmPassword = confirmPassword.value.trim(),
            code = code.value.trim()
        )
    }

    // Keyed on validationState, so the branch runs when the collected state changes. On Success it
    // logs the success event, then the home open_screen event, then navigates, in that order.
    // Error only logs, because the message is rendered further down.
    LaunchedEffect(validationState) {
        when (validationState) {
            is Answer.Success -> {
                // Log validation success event
                appViewModel.logEvent("close_beta_validation_code_success")
                // Log open_screen event for home
                appViewModel.logOpenScreenEvent("home")
                // Navigate to home screen
                appViewModel.navigateToHome()
            }
            is Answer.Error -> {
                // Log error event
                appViewModel.logEvent("close_beta_validation_code_error")
            }
            else -> {}
        }
    }

    AuthScaffold(
        modifier = Modifier.onKeyEvent { event ->
            when (event.key) {
                // Enter submits from anywhere inside the scaffold and returns true, so the key
                // event is consumed.
                Key.Enter -> {
                    submit()
                    true
                }
                Key.Tab -> {
                    // Tab cycles email, password, confirm password, code and back to email, on key
                    // down only. The tracked name must be updated by hand here because the key
                    // handler reads it before focus callbacks run. An unknown name returns false
                    // and leaves the key unconsumed.
                    if (event.type != KeyEventType.KeyDown) false
                    else when (focusedField.value) {
                        "email" -> {
                            passwordFocusRequester.requestFocus()
                            focusedField.value = "password"
                            true
                        }
                        "password" -> {
                            confirmPasswordFocusRequester.requestFocus()
                            focusedField.value = "confirmPassword"
                            true
                        }
                        "confirmPassword" -> {
                            codeFocusRequester.requestFocus()
                            focusedField.value = "code"
                            true
                        }
                        "code" -> {
                            emailFocusRequester.requestFocus()
                            focusedField.value = "email"
                            true
                        }
                        else -> false
                    }
                }
                else -> false
            }
        }
    ) {
        BrandHeader(
            title = "Create account",
            subtitle = "Enter your close-beta code",
        )

        // Each field below trims its value on every change, so a space typed at either end is
        // dropped at once. Each field also sets focusedField when it gains focus, and its IME Next
        // action moves focus in the same order Tab uses.
        Spacer(modifier = Modifier.height(28.dp))

        // Email
        NxTextField(
            value = email.value,
            onValueChange = { email.value = it.trim() },
            label = "Email",
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(emailFocusRequester)
                .onFocusChanged { if (it.isFocused) focusedField.value = "email" },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(
                onNext = { passwordFocusRequester.requestFocus() }
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Password
        NxPasswordField(
            value = password.value,
            onValueChange = { password.value = it.trim() },
            label = "Password",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { if (it.isFocused) focusedField.value = "password" }
                .focusRequester(passwordFocusRequester),
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(
                onNext = { confirmPasswordFocusRequester.requestFocus() }
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Confirm Password
        NxPasswordField(
            value = confirmPassword.value,
            onValueChange = { confirmPassword.value = it.trim() },
            label = "Confirm password",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { if (it.isFocused) focusedField.value = "confirmPassword" }
                .focusRequester(confirmPasswordFocusRequester),
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(
                onNext = { codeFocusRequester.requestFocus() }
            )
        )

        // The code field is last in the order, so its Done action submits instead of moving focus.
        Spacer(modifier = Modifier.height(12.dp))

        // Code
        NxTextField(
            value = code.value,
            onValueChange = { code.value = it.trim() },
            label = "Code",
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(codeFocusRequester)
                .onFocusChanged { if (it.isFocused) focusedField.value = "code" },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() })
        )

        Spacer(modifier = Modifier.height(24.dp))

        // While a request is loading, neither the button nor the sign-in prompt is composed, so
        // neither can be clicked until the state leaves Loading.
        if (validationState is Answer.Loading) {
            FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            PrimaryButton(
                text = "Sign up",
                modifier = Modifier.fillMaxWidth(),
                onClick = { submit() }
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Opening login logs its open_screen event before navigating.
            SignInPrompt(
                onSignInClick = {
                    appViewModel.logOpenScreenEvent("login")
                    navController.navigate("login") {
                        // Inclusive pops this screen off the back stack as well, so Back from
                        // login does not return here.
                        popUpTo("validateCloseBetaCode") { inclusive = true }
                    }
                }
            )
        }

        (validationState as? Answer.Error)?.let {
            // This block sits outside the if/else. An Error state is not Loading, so the message
            // appears below the button and the sign-in prompt.
            Spacer(Modifier.height(16.dp))
            // A blank error message falls back to the default text. For example, an Error whose
            // message is " " shows "Sign up failed. Please verify your credentials."
            val msg = it.message.takeIf { m -> m.isNotBlank() } ?: "Sign up failed. Please verify your credentials."
            ErrorText(text = msg)
        }
    }
}
