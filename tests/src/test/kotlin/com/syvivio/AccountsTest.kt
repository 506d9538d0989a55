/*
 * Calls the program's use cases directly, without screens, and checks the Answer each one returns.
 * Each test owns its own Program, closed by use. Sign-up and restore need the code the store
 * keeps, read through Backend.signUpCode or from the store's restoreCodes while holding a lock on
 * the store.
 */
package com.syvivio

import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionEvent
import com.syvivio.domain.base.SessionManager
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LoginUseCase
import com.syvivio.usecases.RequestRestorePasswordCodeUseCase
import com.syvivio.usecases.RequestSignUpCodeUseCase
import com.syvivio.usecases.ValidateRestorePasswordCodeUseCase
import com.syvivio.usecases.ValidateSignUpCodeUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** Accounts through the program's remote data sources against the stand-in. */
class AccountsTest {
    /**
     * Runs LoginUseCase through the program with the given credentials and returns its Answer
     * unchanged.
     */
    private fun Program.login(email: String, password: String) = run(get<LoginUseCase>(), LoginUseCase.Params(email, password))

    @Test
    fun signUpWithTheMailedCodeThenSignInWhileAWrongPasswordIsRefused() {
        Program().use { program ->
            val email = Backend.email()
            program.run(program.get<RequestSignUpCodeUseCase>(), RequestSignUpCodeUseCase.Params(email, "first-pass1")).success()
            program.run(program.get<ValidateSignUpCodeUseCase>(), ValidateSignUpCodeUseCase.Params(email, Backend.signUpCode(email))).success()

            program.login(email, "first-pass1").success()
            // A wrong password must give Answer.Error with code 403.
            assertEquals(403, assertIs<Answer.Error>(program.login(email, "wrong-pass1")).code)
        }
    }

    @Test
    fun restoreThePasswordThenSignInWithTheNewOne() {
        Program().use { program ->
            val email = Backend.email()
            Backend.account(email)
            program.run(program.get<RequestRestorePasswordCodeUseCase>(), email).success()
            // Read only after the request above, because getValue throws while the store holds no
            // code for this email.
            val code = synchronized(Backend.standIn.store) { Backend.standIn.store.restoreCodes.getValue(email) }
            program.run(program.get<ValidateRestorePasswordCodeUseCase>(), ValidateRestorePasswordCodeUseCase.Params(email, "new-pass1", code)).success()

            program.login(email, "new-pass1").success()
            // The old password, Backend.PASSWORD, must now be refused.
            assertIs<Answer.Error>(program.login(email, Backend.PASSWORD))
        }
    }

    @Test
    fun anUnauthorizedAnswerReachesTheSessionManagerAsSessionExpired() {
        val email = Backend.email()
        signedIn(email).use { program ->
            synchronized(Backend.standIn.store) { Backend.standIn.store.tokens.values.removeAll { it == email } }
            runBlocking {
                // UNDISPATCHED runs the coroutine at once, up to first(), so it is already
                // collecting before the use case runs; a collector started later could miss the
                // event.
                val event = async(start = CoroutineStart.UNDISPATCHED) { program.get<SessionManager>().events.first() }
                // The 401 is not returned as an error: the use case answers Handled, and the
                // expiry goes to SessionManager instead.
                assertEquals(Answer.Handled, program.get<IsUserValidUseCase>().run())
                // Fails with a timeout if no event arrives within 5 s.
                assertEquals(SessionEvent.SessionExpired, withTimeout(5_000) { event.await() })
            }
        }
    }
}
