package com.syvivio

/**
 * UI handles a presenter may need while saving, such as the share sheet's [anchor].
 */
class ExportPresentation(val anchor: ShareAnchor? = null) {
    companion object {
        /**
         * Shared instance with no anchor, for callers that have no UI handle.
         */
        val None = ExportPresentation()
    }
}
