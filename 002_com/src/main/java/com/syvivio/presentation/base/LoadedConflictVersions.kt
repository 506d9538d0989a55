/*
 * Holds a list of version conflicts together with a Long revision number.
 */
package com.syvivio.presentation.base

import com.syvivio.domain.base.VersionConflict

data class LoadedConflictVersions(val conflicts: List<VersionConflict>, val revision: Long)
