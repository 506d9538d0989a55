/*
 * Runs a two-step password reset. The email step calls viewModel.requestCode, and the screen
 * switches to the code step once requestCodeState is Answer.Success with data true. The code step
 * collects a code, a new password and a confirmation, and calls viewModel.validateCode. A
 * successful validationState logs events and sends the user back to login. Field values, errors
 * and focus tracking live in local remembered state, and a key handler on the column mirrors the
 * IME actions for hardware Tab and Enter.
 */
package com.syvivio.presentation.features.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.BrandHeader
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.NxPasswordField
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.rememberFieldState
import com.syvivio.presentation.components.validateEmail
import com.syvivio.presentation.components.validatePassword
import com.syvivio.presentation.components.validatePasswordMatch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view models come from Koin by default, so callers normally pass only the NavController.
 */
@Composable
fun RestorePasswordScreen(
  navController: NavController,
  viewModel: RestorePasswordViewModel = koinViewModel(),
  appViewModel: AppViewModel = koinInject()
) {
  // Both fields validate through the shared validators, and the screen calls touch() before each
  // isValid() check at submit and blur points.
  val emailField = rememberFieldState(validate = { validateEmail(it) })
  val passwordField = rememberFieldState(validate = { validatePassword(it) })
  // The confirmation is plain state, and its error comes from validatePasswordMatch, where null
  // means the two passwords match.
  var confirmPassword by remember { mutableStateOf("") }
  var confirmPasswordError by remember { mutableStateOf<String?>(null) }
  // The code has no validator; the only rule applied to it is that it must not be blank.
  var code by remember { mutableStateOf("") }
  // These requesters let the Tab handler and the IME Next actions move focus between code,
  // password and confirmation.
  val codeFocusRequester = remember { FocusRequester() }
  val passwordFocusRequester = remember { FocusRequester() }
  val confirmPasswordFocusRequester = remember { FocusRequester() }

  // Tracks which field has focus in the restore form (for Tab navigation)
  var focusedField by remember { mutableStateOf("code") }

  // Tracks which fields have *ever* been focused — prevents premature touch()
  var emailWasEverFocused by remember { mutableStateOf(false) }
  // Blur validation runs only after a field has been focused at least once, so focus-loss events
  // before the user ever entered a field don't flag it as empty.
  var pwWasEverFocused by remember { mutableStateOf(false) }
  var confirmPwWasEverFocused by remember { mutableStateOf(false) }

  // This can be null when no software keyboard is available, which is why every hide() call uses a
  // safe call.
  val keyboardController = LocalSoftwareKeyboardController.current

  // requestCodeState decides which step is shown, and validationState carries the outcome of the
  // final reset request.
  val requestCodeState by viewModel.requestCodeState.collectAsState()
  val validationState by viewModel.validationState.collectAsState()

  // This is recomputed on each recomposition and drives both the enabled state of the Restore
  // button and the guard in attemptRestore. Example: code "123456" with a valid password but a
  // different confirmation makes validatePasswordMatch non-null, so the result is false.
  val isRestoreFormValid =
    code.isNotBlank() &&
      passwordField.isValid() &&
      validatePasswordMatch(passwordField.value, confirmPassword) == null

  // This forces the password and confirmation errors to show even if the user never left those
  // fields.
  fun touchRestoreAll() {
    passwordField.touch()
    confirmPasswordError = validatePasswordMatch(passwordField.value, confirmPassword)
  }

  // Touching happens before the validity check, so a rejected submit still shows why. The email
  // comes from the first step's field, which stays remembered across the switch.
  fun attemptRestore() {
    touchRestoreAll()
    if (!isRestoreFormValid) return
    keyboardController?.hide()
    viewModel.validateCode(emailField.value, passwordField.value, confirmPassword, code.trim())
  }

  // This is keyed on validationState, so it runs once per state change. popUpTo("login") inclusive
  // removes the existing login entry and everything above it, including this screen, before
  // pushing a fresh login. Errors are only logged here and are displayed further down.
  LaunchedEffect(validationState) {
      if (validationState is Answer.Success) {
          appViewModel.logEvent("restorePasswordSuccess")
          appViewModel.logOpenScreenEvent("login")
          navController.navigate("login") { popUpTo("login") { inclusive = true } }
      } else if (validationState is Answer.Error) {
          appViewModel.logEvent("restorePasswordError")
      }
  }

  // Loading, Error, idle states and a Success carrying false all resolve to false, which keeps the
  // email step on screen.
  val codeRequested = (requestCodeState as? Answer.Success)?.data ?: false

  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    // The hardware key handler sits on the column so it sees key events from whichever child has
    // focus. Returning true consumes the event.
    Column(
      modifier = Modifier
          .fillMaxSize()
          .verticalScroll(rememberScrollState())
          .padding(24.dp)
          .onKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) false
            else if (codeRequested) {
              // Tab cycles code → password → confirmation → code, running the same validation the
              // blur handlers do. focusedField is also set by onFocusChanged, so tapping a field
              // keeps the cycle in step.
              if (event.key == Key.Tab) {
                when (focusedField) {
                  "code" -> {
                    passwordFocusRequester.requestFocus(); focusedField = "password"; true
                  }

                  "password" -> {
                    passwordField.touch(); confirmPasswordFocusRequester.requestFocus()
                    focusedField = "confirmPassword"; true
                  }

                  "confirmPassword" -> {
                    confirmPasswordError = validatePasswordMatch(passwordField.value, confirmPassword)
                    codeFocusRequester.requestFocus(); focusedField = "code"; true
                  }

                  else -> false
                }
              } else if (event.key == Key.Enter) {
                // Enter submits from any field in the code step and goes through the same guard as
                // the button.
                attemptRestore()
                true
              } else false
            } else {
              // In the email step, Enter mirrors the Send button and is consumed even when the
              // email is invalid.
              if (event.key == Key.Enter) {
                emailField.touch()
                if (emailField.isValid()) {
                  keyboardController?.hide()
                  viewModel.requestCode(emailField.value)
                }
                true
              } else false
            }
          },
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // Back button
      Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
      ) {
        // In the code step, Back calls viewModel.clear() instead of leaving the screen. The local
        // code and password values are not reset here.
        IconButton(
          onClick = {
            if (codeRequested) {
              viewModel.clear()
            } else {
              appViewModel.logOpenScreenEvent("login")
              navController.navigate("login") { popUpTo("login") { inclusive = true } }
            }
          },
          modifier = Modifier.align(Alignment.CenterStart),
        ) {
          Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onSurface,
          )
        }
      }

      Spacer(Modifier.weight(1f))

      // Content switches based on code-requested state; same layout, different inputs
      when {
        codeRequested -> {
          BrandHeader(
            "Email verification",
            "Reset your password",
          )
          Spacer(Modifier.height(28.dp))

          Text(
            text = "We have sent a verification code to your email. Please check your spam folder if you don't see it.",
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
          )
          Spacer(Modifier.height(16.dp))
          // Every edit is trimmed, so spaces cannot be entered anywhere in the code. IME Next only
          // requests focus, and focusedField is updated by the password field's own focus
          // listener.
          NxTextField(
            value = code,
            onValueChange = { code = it.trim() },
            label = "Code *",
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(codeFocusRequester)
                .onFocusChanged { if (it.isFocused) focusedField = "code" },
            keyboardOptions = KeyboardOptions(imeAction = androidx.compose.ui.text.input.ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = { passwordFocusRequester.requestFocus() }),
          )
          Spacer(Modifier.height(12.dp))
          // Leading and trailing whitespace is stripped on each change; for example, pasted "
          // secret12 " is stored as "secret12".
          NxPasswordField(
            value = passwordField.value,
            onValueChange = { passwordField.onValueChange(it.trim()) },
            label = "New password *",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    if (it.isFocused) {
                        focusedField = "password"
                        pwWasEverFocused = true
                    } else if (pwWasEverFocused) {
                        passwordField.touch()
                    }
                }
                .focusRequester(passwordFocusRequester),
            error = passwordField.error,
            supportingText = "Min. 8 characters",
            imeAction = androidx.compose.ui.text.input.ImeAction.Next,
            keyboardActions = KeyboardActions(onNext = {
              passwordField.touch(); confirmPasswordFocusRequester.requestFocus()
            }),
          )
          Spacer(Modifier.height(12.dp))
          // While typing, the match error is re-evaluated only if an error is already showing. It
          // can clear as soon as the passwords match, but it never appears mid-typing.
          NxPasswordField(
            value = confirmPassword,
            onValueChange = {
              confirmPassword = it.trim()
              if (confirmPasswordError != null) confirmPasswordError =
                validatePasswordMatch(passwordField.value, it.trim())
            },
            label = "Confirm new password *",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    if (it.isFocused) {
                        focusedField = "confirmPassword"
                        confirmPwWasEverFocused = true
                    } else if (confirmPwWasEverFocused) {
                        // On blur after the first focus, the match error is computed against the
                        // current password.
                        confirmPasswordError = validatePasswordMatch(passwordField.value, confirmPassword)
                    }
                }
                .focusRequester(confirmPasswordFocusRequester),
            error = confirmPasswordError,
            imeAction = androidx.compose.ui.text.input.ImeAction.Done,
            keyboardActions = KeyboardActions(onDone = { attemptRestore() }),
          )
          Spacer(Modifier.height(24.dp))
          // The loading indicator replaces the button while validation is in flight, so the button
          // cannot be pressed again during the request.
          if (validationState is Answer.Loading) {
            FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
          } else {
            PrimaryButton(
              text = "Restore password",
              onClick = { attemptRestore() },
              modifier = Modifier.fillMaxWidth(),
              enabled = isRestoreFormValid,
            )
          }
          // Show error from validation form
          if (validationState is Answer.Error) {
            Spacer(Modifier.height(16.dp))
            val errorDefault = "Verification failed. Please verify your credentials."
            // A null or blank server message falls back to errorDefault.
            val errorText = (validationState as? Answer.Error)?.message?.takeIf { it.isNotBlank() } ?: errorDefault
            RestoreErrorText(errorText)
          }
        }

        else -> {
          // The email step is the default whenever no code has been confirmed as sent.
          BrandHeader("Restore password",
            "We'll email you a reset code")
          Spacer(Modifier.height(28.dp))
          NxTextField(
            value = emailField.value,
            onValueChange = { emailField.onValueChange(it.trim()) },
            label = "Email *",
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { if (it.isFocused) emailWasEverFocused = true else if (emailWasEverFocused) emailField.touch() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = androidx.compose.ui.text.input.ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
              emailField.touch()
              if (emailField.isValid()) {
                keyboardController?.hide()
                viewModel.requestCode(emailField.value)
              }
            }),
            error = emailField.error,
          )
          Spacer(Modifier.height(24.dp))
          // This shows the same loading swap as the code step, driven by the code request instead.
          if (requestCodeState is Answer.Loading) {
            FootballLoading(modifier = Modifier.align(Alignment.CenterHorizontally))
          } else {
            PrimaryButton(
              text = "Send",
              onClick = {
                emailField.touch()
                if (emailField.isValid()) {
                  keyboardController?.hide()
                  viewModel.requestCode(emailField.value)
                }
              },
              modifier = Modifier.fillMaxWidth(),
              enabled = emailField.isValid(),
            )
          }
          // Network and unknown errors pass null, so RestoreErrorText falls back to its generic
          // message. Answer.Error passes its own message, which may also fall back if blank.
          when (val state = requestCodeState) {
            is Answer.Error -> {
              Spacer(Modifier.height(16.dp))
              RestoreErrorText(state.message)
            }

            is Answer.NetworkError, is Answer.UnknownError -> {
              Spacer(Modifier.height(16.dp))
              RestoreErrorText(null)
            }

            else -> {}
          }
        }
      }

      // This mirrors the weighted spacer above the content, and the fixed 40dp adds a bottom
      // margin below the form.
      Spacer(Modifier.weight(1f))
      Spacer(Modifier.height(40.dp))
    }
  }
}

@Composable
private fun RestoreErrorText(errorText: String?) {
  // Null or blank input shows the generic message, so an error line is never rendered empty.
  val displayText = if (!errorText.isNullOrBlank()) errorText
  else "Something went wrong. Please verify your credentials."
  Text(
      text = displayText,
      color = MaterialTheme.colorScheme.error,
      style = MaterialTheme.typography.bodyMedium,
  )
}
