/*
 * Pairs saved VersionedContent copies with a Long revision number.
 */
package com.syvivio.presentation.base

import com.syvivio.domain.VersionedContent

data class SaveCompletion(val copies: List<VersionedContent>, val revision: Long)
