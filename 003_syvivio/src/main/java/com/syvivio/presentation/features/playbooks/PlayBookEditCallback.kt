/*
 * Passes the playbook it receives straight to the edit handler, holding no playbook itself.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookEditCallback(
    private val onPlayBookEdit: (PlayBook) -> Unit
) : (PlayBook) -> Unit {
    override fun invoke(it: PlayBook) {
        onPlayBookEdit(it)
    }
}
