package com.syvivio.presentation.features.playbooks

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that reports [GameplanSaveStatus.Failed] when a coroutine it is
 * installed on throws.
 */
class PlayCallSheetViewModelExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: PlayCallSheetViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Every uncaught exception on this coroutine is reported as a failed save, whatever its
        // cause. The exception itself is neither rethrown nor recorded.
        viewModel._gameplanSaveStatus.value = GameplanSaveStatus.Failed
    }
}
