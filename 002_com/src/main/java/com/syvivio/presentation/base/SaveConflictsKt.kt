@file:JvmName("SaveConflictsKt")

package com.syvivio.presentation.base

import com.syvivio.domain.VersionedContent

/** The highest saved version of the record with this id, or null when none was saved. */
inline fun <reified T : VersionedContent> SaveCompletion?.savedVersionOf(id: String): Int? =
    this?.copies?.filterIsInstance<T>()?.filter { it.id == id }?.maxOfOrNull { it.version }
