/*
 * Provides small helpers for reading and writing the editor's Compose state holders. Each one only
 * returns state.value or assigns to it, with no other logic. The function name shows which holder
 * a call site means, but any State of the matching type is accepted.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Reads and writes of the editor's state holders, used by the effects of the route editor.

internal fun <T> remoteChangeWatcherOf(state: State<T>): T = state.value

/**
 * Reading value here registers the read with the caller's composition or snapshot scope, just as a
 * direct read would.
 */
internal fun <T> editorOverrideOf(state: State<T>): T = state.value

internal fun <T> editorRevisionOf(state: State<T>): T = state.value

internal fun <T> loadedVersionsOf(state: State<T>): T = state.value

internal fun <T> restoredContentOf(state: State<T>): T = state.value

internal fun <T> editorSaveStateOf(state: State<T>): T = state.value

/**
 * These setters do no checks, so null or repeated values are stored exactly as given. Under
 * Compose's default policy, assigning an equal value does not invalidate readers.
 */
internal fun <T> setRemoteChangeWatcher(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun <T> setEditorOverride(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun <T> setEditorRevision(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun <T> setLeavingAfterSave(state: MutableState<T>, value: T) {
    state.value = value
}
