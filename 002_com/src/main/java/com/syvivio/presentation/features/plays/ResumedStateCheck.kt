/*
 * True only for RESUMED; any other lifecycle state, including STARTED, gives false.
 */
package com.syvivio.presentation.features.plays

import androidx.lifecycle.Lifecycle

fun resumedStateCheck(state: Lifecycle.State): Boolean {
    return state == Lifecycle.State.RESUMED
}
