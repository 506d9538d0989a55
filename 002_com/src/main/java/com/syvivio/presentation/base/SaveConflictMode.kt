package com.syvivio.presentation.base

/** The kind of operation a conflict interrupted. */
sealed interface SaveConflictMode {
    /** An ordinary batch save. */
    data object Save : SaveConflictMode

    /** A restore to this version. */
    data class Restore(val version: Int) : SaveConflictMode

    /** A deletion. */
    data object Delete : SaveConflictMode
}
