/*
 * Wraps an editor so that calling it with a play reseeds that editor.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

private class ReseedPlayEditor(private val editor: PlayEditorState) : (Play) -> Unit {
    override fun invoke(play: Play) = editor.reseed(play)
}
