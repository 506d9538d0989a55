/*
 * Runs the splash-screen startup check and publishes its outcome through validationState.
 * validate() stamps the start time, starts a config refresh it does not wait for, and checks the
 * user. A valid user starts a chain of separate coroutines: legacy demo team id conversion, then
 * app initialization, then team sync. A failure in conversion or initialization publishes
 * Success(false). Any finished sync, and any user answer that is neither Loading nor
 * Success(true), is published only once MIN_TIME_SPLASH_MILLIS has passed since startTimestamp.
 */
package com.syvivio.presentation.features.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.ConvertLegacyDemoTeamIdIntoUUIDUseCase
import com.syvivio.usecases.InitializeAppUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.SyncTeamsUseCase
import com.syvivio.usecases.appconfig.RefreshAppConfigUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

class SplashViewModel(
    private val isUserValidUseCase: IsUserValidUseCase,
    private val syncTeamsUseCase: SyncTeamsUseCase,
    private val initializeAppUseCase: InitializeAppUseCase,
    private val convertLegacyDemoTeamIdIntoUUIDUseCase: ConvertLegacyDemoTeamIdIntoUUIDUseCase,
    private val refreshAppConfigUseCase: RefreshAppConfigUseCase,
) : ViewModel() {

    /**
     * Holds only the user-check coroutine; the chained steps launch on their own and are not
     * tracked here.
     */
    private var currentJob: Job? = null

    /**
     * Null until the first emission, then Loading, the raw user answer, or Success(true/false)
     * from the chain.
     */
    private val _validationState = MutableStateFlow<Answer<Boolean>?>(null)
    val validationState = _validationState.asStateFlow()

    private fun syncData() {
        viewModelScope.launch(Dispatchers.Default) {
            syncTeamsUseCase()
                .collect {
                    // Any non-Loading sync result, success or failure, ends in Success(true).
                    if (it !is Answer.Loading) {
                        // Keep the splash screen visible for at least MIN_TIME_SPLASH_MILLIS
                        val elapsed = Clock.System.now().toEpochMilliseconds() - startTimestamp
                        if (elapsed < MIN_TIME_SPLASH_MILLIS) {
                            delay(MIN_TIME_SPLASH_MILLIS - elapsed)
                        }
                        _validationState.value = Answer.Success(true)
                    }
                }
        }
    }

    private fun convertLegacyDemoTeamIdIntoUUID() {
        viewModelScope.launch(Dispatchers.Default) {
            convertLegacyDemoTeamIdIntoUUIDUseCase().collect {
                // Success moves on to initialization; anything else except Loading becomes
                // Success(false), so the error itself is not published.
                when(it) {
                    is Answer.Success -> setupAppFirstUse()
                    is Answer.Loading -> { }
                    else -> _validationState.value = Answer.Success(false)
                }

            }
        }
    }


    private fun setupAppFirstUse() {
        viewModelScope.launch(Dispatchers.Default) {
            initializeAppUseCase()
                .collect {
                    when(it) {
                        is Answer.Success -> syncData()
                        is Answer.Loading -> { }
                        else -> _validationState.value = Answer.Success(false)
                    }
                }

        }
    }

    private fun refreshAppConfig() {
        viewModelScope.launch(Dispatchers.Default) {
            // Results are discarded and nothing waits on this refresh.
            refreshAppConfigUseCase()
                .collect { }
        }
    }

    /**
     * Read by both minimum-delay checks, so both count from the most recent validate() call.
     */
    private var startTimestamp: Long = 0

    fun validate() {
        startTimestamp = Clock.System.now().toEpochMilliseconds()
        refreshAppConfig()
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            isUserValidUseCase()
                .collect { user ->

                    if (user is Answer.Loading) {
                        // Loading is published at once, with no minimum delay.
                        _validationState.value = user
                        return@collect
                    }

                    // A valid user publishes nothing here; the final state comes from the
                    // conversion chain.
                    if (user is Answer.Success && user.data) {
                        convertLegacyDemoTeamIdIntoUUID()
                        return@collect
                    }

                    // For example, if 500 ms have elapsed, the code waits 1500 ms. At 2000 ms or
                    // more, it does not wait.
                    val elapsed = Clock.System.now().toEpochMilliseconds() - startTimestamp
                    if (elapsed < MIN_TIME_SPLASH_MILLIS) {
                        delay(MIN_TIME_SPLASH_MILLIS - elapsed)
                    }
                    _validationState.value = user
                }
        }
    }

    companion object {
        const val MIN_TIME_SPLASH_MILLIS = 2_000L
    }
}
