package com.syvivio.presentation.features.register

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.input.key.onKeyEvent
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
import com.syvivio.presentation.components.LegalLinks
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxPasswordField
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.rememberFieldState
import com.syvivio.presentation.components.showPrivacyPolicyDialog
import com.syvivio.presentation.components.showTermsDialog
import com.syvivio.presentation.components.validateEmail
import com.syvivio.presentation.components.validatePassword
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Email, password and terms ask for a sign-up code by mail; the code then creates the account
 * and signs in.
 */
@Composable
fun SignUpScreen(
    navController: NavController,
    viewModel: SignUpViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    val setTopBarActions = LocalTopBarActionsSetter.current
    val backStackEntry by navController.currentBackStackEntryAsState()
    LaunchedEffect(backStackEntry?.destination?.route) {
        if (backStackEntry?.destination?.route == "signup") {
            setTopBarActions { }
        }
    }

    val emailField = rememberFieldState { validateEmail(it) }
    val passwordField = rememberFieldState { validatePassword(it) }
    var confirmPassword by remember { mutableStateOf("") }
    var agreeTerms by remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    var showTermsDialog by remember { mutableStateOf(false) }
    var showPrivacyDialog by remember { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current

    val requestCodeState by viewModel.requestCodeState.collectAsState()
    val validationState by viewModel.validationState.collectAsState()
    // The code form shows once the code was sent.
    val codeRequested = (requestCodeState as? Answer.Success)?.data ?: false

    fun requestCode() {
        emailField.touch()
        passwordField.touch()
        if (!emailField.isValid() || !passwordField.isValid()) return
        keyboardController?.hide()
        viewModel.requestSignUpCode(emailField.value, passwordField.value, confirmPassword, agreeTerms)
    }

    LaunchedEffect(validationState) {
        when (validationState) {
            is Answer.Success -> {
                appViewModel.logEvent("signup_success")
                appViewModel.logOpenScreenEvent("home")
                appViewModel.navigateToHome()
            }
            is Answer.Error -> appViewModel.logEvent("signup_error")
            else -> {}
        }
    }

    AuthScaffold {
        BrandHeader(
            title = "Create account",
            subtitle = if (codeRequested) "Enter the code we sent to ${emailField.value}" else "Start your playbook",
        )
        Spacer(Modifier.height(28.dp))

        if (!codeRequested) {
            NxTextField(
                value = emailField.value,
                onValueChange = { emailField.onValueChange(it.trim()) },
                label = "Email *",
                error = emailField.error,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            NxPasswordField(
                value = passwordField.value,
                onValueChange = { passwordField.onValueChange(it.trim()) },
                label = "Password *",
                error = passwordField.error,
                imeAction = ImeAction.Next,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            NxPasswordField(
                value = confirmPassword,
                onValueChange = { confirmPassword = it.trim() },
                label = "Confirm password *",
                keyboardActions = KeyboardActions(onDone = { requestCode() }),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            NxCheckRow(
                label = "I agree to the terms and conditions",
                checked = agreeTerms,
                onCheckedChange = { agreeTerms = it },
                showDivider = false
            )
            LegalLinks(
                onPrivacyBoxClick = {
                    appViewModel.logOpenScreenEvent("privacyPolicy")
                    showPrivacyDialog = true
                },
                onTermsBoxClick = {
                    appViewModel.logOpenScreenEvent("termsAndConditions")
                    showTermsDialog = true
                }
            )
            Spacer(Modifier.height(16.dp))
            if (requestCodeState is Answer.Loading) {
                FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                PrimaryButton(text = "Send code", onClick = { requestCode() }, modifier = Modifier.fillMaxWidth())
            }
            (requestCodeState as? Answer.Error)?.let {
                Spacer(Modifier.height(16.dp))
                ErrorText(it.message.takeIf { m -> m.isNotBlank() } ?: "We couldn't send the code. Please try again.")
            }
        } else {
            NxTextField(
                value = code.value,
                onValueChange = { code.value = it.trim() },
                label = "Code *",
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                modifier = Modifier
                    .fillMaxWidth()
                    .onKeyEvent(SignUpCodeKeyHandler(keyboardController, viewModel, emailField, code))
            )
            Spacer(Modifier.height(16.dp))
            if (validationState is Answer.Loading) {
                FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                PrimaryButton(
                    text = "Sign up",
                    onClick = { viewModel.validateCode(emailField.value, code.value.trim()) },
                    enabled = code.value.isNotBlank(),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            (validationState as? Answer.Error)?.let {
                Spacer(Modifier.height(16.dp))
                ErrorText(it.message.takeIf { m -> m.isNotBlank() } ?: "Sign up failed. Please check the code.")
            }
        }

        Spacer(Modifier.height(16.dp))
        SignInPrompt(
            onSignInClick = {
                appViewModel.logOpenScreenEvent("login")
                navController.navigate("login") { popUpTo("signup") { inclusive = true } }
            }
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "I have a close-beta code",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.clickable {
                appViewModel.logOpenScreenEvent("validateCloseBetaCode")
                navController.navigate("validateCloseBetaCode")
            }
        )
    }

    if (showTermsDialog) {
        showTermsDialog { showTermsDialog = false }
    }
    if (showPrivacyDialog) {
        showPrivacyPolicyDialog { showPrivacyDialog = false }
    }
}
