/*
 * Shows the login form: an email field with validation, a password field and a submit path
 * reachable from the button, the Enter key or the keyboard's Done action, all funnelling into
 * handleSubmit and then viewModel.login. The screen observes viewModel.loginState and branches on
 * it: Loading replaces the form with a spinner, Success logs events and sends the app home through
 * AppViewModel, and Error logs and opens a dialog. A focusedField string, updated by each field's
 * focus callback, decides whether Tab is consumed. Legal links open a web page on WASM and an
 * in-app dialog elsewhere.
 */
package com.syvivio.presentation.features.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.SyvivioConfig
import com.syvivio.getPlatform
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.BrandHeader
import com.syvivio.presentation.components.LegalLinks
import com.syvivio.presentation.components.rememberFieldState
import com.syvivio.presentation.components.validateEmail
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.NxPasswordField
import com.syvivio.presentation.components.showTermsDialog
import com.syvivio.presentation.components.showPrivacyPolicyDialog
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

@Composable
fun LoginScreen(
    navController: NavController,
    viewModel: LoginViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    // Read as State, so a change of destination recomposes this screen and updates currentRoute,
    // the key of the effect below.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    val currentRoute = currentBackStackEntry?.destination?.route

    // Set topBar actions only when LoginScreen is the current destination
    LaunchedEffect(currentRoute) {
        // The route is re-read inside the effect and compared with the literal "login", so the
        // empty action set is installed only while this screen is on top.
        if (currentBackStackEntry?.destination?.route == "login") {
            setTopBarActions { }
        }
    }
    val uriHandler = LocalUriHandler.current
    
    // Email field state with validation
    val emailField = rememberFieldState { validateEmail(it) }
    // Kept trimmed by its onValueChange, so it never holds leading or trailing whitespace.
    var password by remember { mutableStateOf("") }
    var showTermsDialog by remember { mutableStateOf(false) }
    var showPrivacyDialog by remember { mutableStateOf(false) }
    
    // Focus Navigation
    val emailFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    
    // Track current focused field
    var focusedField by remember { mutableStateOf("email") }
    // Track if email field was ever focused
    var emailWasEverFocused by remember { mutableStateOf(false) }
    
    // Keyboard controller used to hide the keyboard on submit
    val keyboardController = LocalSoftwareKeyboardController.current

    // Recomputed on every recomposition; both the button's enabled flag and handleSubmit read this
    // value from the latest composition.
    val isFormValid = emailField.isValid() && password.isNotBlank()

    // Login status handling
    val loginSuccess by viewModel.loginState.collectAsState()

    // Submit function
    fun handleSubmit() {
        // touch() runs before the validity check, so a refused submit from Enter or Done still
        // touches the email field.
        emailField.touch()
        if (isFormValid) {
            // The keyboard is hidden only when a login request is actually sent; the controller
            // can be null, hence the safe call.
            keyboardController?.hide()
            viewModel.login(emailField.value, password)
        }
    }
    
    // Navigate to home when login succeeds
    LaunchedEffect(loginSuccess) {
        // Keyed on the collected state, so this block reruns only when loginState emits a new
        // value, not on every recomposition.
        when (loginSuccess) {
            is Answer.Success<*> -> {
                // Both analytics events are logged before navigating away from this screen.
                appViewModel.logEvent("login_success")
                appViewModel.logOpenScreenEvent("home")
                appViewModel.navigateToHome()
            }
            is Answer.Error -> {
                appViewModel.logEvent("login_error")
                // The dialog text is fixed; no detail from the Error answer is shown to the user.
                appViewModel.showBasicDialog(
                    "Login Failed",
                    "We couldn't sign you in. Please check your credentials and try again."
                )
            }
            else -> {
                // Wait for login state to change
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .widthIn(max = 500.dp)
                .padding(24.dp)
                .onKeyEvent {
                    // Attached to the Column, so it sees key events from whichever child field
                    // holds focus; returning true consumes the event.
                    when (it.key) {
                        Key.Tab -> {
                            // Handle Tab navigation
                            if (focusedField == "email") {
                                // Tab from email touches the field, moves focus to the password
                                // field and returns true so default focus traversal does not also
                                // move focus.
                                emailField.touch()
                                passwordFocusRequester.requestFocus()
                                focusedField = "password"
                                true
                            } else {
                                // On the password field Tab is left to the default handling.
                                false
                            }
                        }
                        Key.Enter -> {
                            // Enter submits from either field; handleSubmit itself re-checks
                            // isFormValid.
                            handleSubmit()
                            true
                        }
                        else -> false
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While Loading the fields leave the composition, but their values survive because
            // their remembered state is declared above this branch.
            if (loginSuccess is Answer.Loading) {
                FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                // Together with the weighted spacer before LegalLinks, this splits the leftover
                // height in the full-height Column, keeping the form centred and pushing the legal
                // links to the bottom.
                Spacer(Modifier.weight(1f))
                BrandHeader(title = "Welcome back", subtitle = "Sign in to your playbook")
                Spacer(Modifier.height(28.dp))

                // Each edit is trimmed before validation, so spaces typed or pasted at either end
                // are dropped.
                NxTextField(
                    value = emailField.value,
                    onValueChange = { emailField.onValueChange(it.trim()) },
                    label = "Email *",
                    error = emailField.error,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = {
                        emailField.touch()
                        passwordFocusRequester.requestFocus()
                    }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(emailFocusRequester)
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                focusedField = "email"
                                // onFocusChanged also reports the initial unfocused state when
                                // attached; this flag stops that first callback from touching the
                                // field before the user has been in it.
                                emailWasEverFocused = true
                            } else {
                                // Only touch the field when email was previously focused
                                if (emailWasEverFocused) {
                                    // Blur after a real visit touches the field, so an invalid
                                    // email is flagged when the user leaves it.
                                    emailField.touch()
                                }
                            }
                        }
                )
                Spacer(Modifier.height(12.dp))
                NxPasswordField(
                    value = password,
                    onValueChange = {
                        password = it.trim()
                    },
                    label = "Password *",
                    modifier = Modifier.fillMaxWidth()
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // Setting "password" here makes the Tab handler return false from
                                // now on, until the email field regains focus.
                                focusedField = "password"
                            }
                        }
                        .focusRequester(passwordFocusRequester),
                    imeAction = ImeAction.Done,
                    keyboardActions = KeyboardActions(onDone = {
                        handleSubmit()
                    })
                )
                Spacer(Modifier.height(16.dp))
                // The disabled state blocks clicks on an invalid form, but the keyboard paths
                // still reach handleSubmit, which checks again.
                PrimaryButton(
                    text = "Log in",
                    onClick = { handleSubmit() },
                    enabled = isFormValid,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(16.dp))
                // Can't log in link
                Text(
                    "Can't log in?",
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .align(Alignment.End)
                        .clickable {
                            appViewModel.logOpenScreenEvent("restorePassword")
                            // Plain navigate keeps login on the back stack, so Back from password
                            // recovery returns here.
                            navController.navigate("restorePassword")
                        }
                )

                Spacer(Modifier.height(20.dp))
                // create account
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        "New to Syvivio? ",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        "Create an account",
                        color = MaterialTheme.colorScheme.secondary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier
                            .clickable {
                                appViewModel.logOpenScreenEvent("signup")
                                navController.navigate("signup") {
                                    // Unlike password recovery, signup removes login from the back
                                    // stack (inclusive), so Back from signup does not come back to
                                    // this screen.
                                    popUpTo("login") { inclusive = true }
                                }
                            }
                    )
                }
                Spacer(Modifier.weight(1f))
                // Both callbacks branch on the platform name: "WASM" opens apiBaseUrl plus a path
                // in the browser, and any other platform sets a flag that shows the matching
                // dialog below.
                LegalLinks(
                    onPrivacyBoxClick = {
                        appViewModel.logOpenScreenEvent("privacyPolicy")
                        if (getPlatform().name == "WASM") {
                            uriHandler.openUri(SyvivioConfig.apiBaseUrl + "/privacyPolicy")
                        } else {
                            showPrivacyDialog = true
                        }
                    },
                    onTermsBoxClick = {
                        appViewModel.logOpenScreenEvent("termsAndConditions")
                        if (getPlatform().name == "WASM") {
                            uriHandler.openUri(SyvivioConfig.apiBaseUrl + "/termsAndConditions")
                        } else {
                            showTermsDialog = true
                        }
                    }
                )
            }
            // Outside the if/else, so this bottom gap is present in both the loading and the form
            // layouts.
            Spacer(Modifier.height(16.dp))
        }
        // Composed in the Box outside the Column's branch, so an open dialog stays visible even if
        // loading starts; the dismiss lambda clears the flag.
        if (showTermsDialog) {
            showTermsDialog { showTermsDialog = false }
        }

        if (showPrivacyDialog) {
            // Same pattern for the privacy policy: the flag set by the legal link shows it and the
            // callback resets it.
            showPrivacyPolicyDialog { showPrivacyDialog = false }
        }
    }
}
