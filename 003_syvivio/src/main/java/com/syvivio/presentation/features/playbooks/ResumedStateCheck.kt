/*
 * Tests a lifecycle state, returning true only when it is RESUMED.
 */
package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.Lifecycle

internal class ResumedStateCheck : suspend (Lifecycle.State) -> Boolean {
    override suspend fun invoke(state: Lifecycle.State): Boolean = state == Lifecycle.State.RESUMED
}
