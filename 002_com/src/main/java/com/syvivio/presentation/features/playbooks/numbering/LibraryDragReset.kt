/*
 * Disposal result that clears the drop callback on the library drag, if there is one, when the
 * owning effect is disposed.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.runtime.DisposableEffectResult

private class LibraryDragReset(private val libraryDrag: LibraryPlayDrag?) : DisposableEffectResult {
    override fun dispose() {
        libraryDrag?.onDrop = null
    }
}
