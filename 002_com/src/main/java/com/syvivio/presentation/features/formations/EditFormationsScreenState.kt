/*
 * Generic helpers that read or replace the value of a Compose state holder. Each one does only
 * state.value, so the name just tells the reader what the state is for at the call site. A write
 * through any of them makes readers of that state recompose, like any other state write.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Reads and writes of the editor's state holders, used by the effects of the formation editor.

internal fun <T> readEditorSaveState(state: State<T>): T = state.value

internal fun <T> readRemoteChangeWatcher(state: State<T>): T = state.value

internal fun <T> readRestoredContent(state: State<T>): T = state.value

internal fun <T> readLoadedVersions(state: State<T>): T = state.value

internal fun <T> readEditorRevision(state: State<T>): T = state.value

internal fun <T> writeEditorOverride(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun <T> writeEditorRevision(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun <T> writeLeavingAfterSave(state: MutableState<T>, value: T) {
    state.value = value
}
