package com.syvivio.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.syvivio.domain.extensions.now
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDateTime
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Returns a ticking "now" date/time value for Compose UIs.
 *
 * Behavior:
 * - Starts with the value of [nowProvider] on first composition.
 * - Emits a new value after every [period] while the effect is active.
 * - Emits the latest "now" whenever the lifecycle reaches RESUMED (e.g. app resume).
 *
 * [nowProvider] is injectable.
 */
@Composable
fun rememberTickingNow(
    period: Duration = 1.toDuration(DurationUnit.MINUTES),
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    nowProvider: () -> LocalDateTime = { now() },
): LocalDateTime {
    // The effects read this wrapper, so a new provider lambda takes effect without restarting
    // either coroutine.
    val currentNowProvider by rememberUpdatedState(nowProvider)
    val nowState = remember { mutableStateOf(currentNowProvider()) }
    val owner = LocalLifecycleOwner.current

    // Keyed on owner only: a new lifecycle owner restarts collection, while a period change does
    // not.
    LaunchedEffect(owner) {
        owner.lifecycle.currentStateFlow.collect { state ->
            if (state == Lifecycle.State.RESUMED) {
                nowState.value = currentNowProvider()
            }
        }
    }

    LaunchedEffect(period, dispatcher) {
        withContext(dispatcher) {
            while (isActive) {
                // The delay comes first, so the first tick lands one full period after
                // composition, not at once.
                delay(period)
                val newNow = currentNowProvider()
                // The provider runs on dispatcher, but state is written on Main so every tick's
                // write happens on the UI thread.
                withContext(Dispatchers.Main) {
                    nowState.value = newNow
                }
            }
        }
    }

    // Reading the state here makes the caller recompose on each new value.
    return nowState.value
}
