/*
 * Formats which named Answers are not yet Success as "waiting=a,b" (or "waiting=none"), and
 * unwraps a list Answer's Success data, else returns an empty list.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.base.Answer
import kotlin.Pair

internal fun pendingSlots(vararg slots: Pair<String, Answer<*>>): String =
    "waiting=${slots.filterNot { it.second is Answer.Success<*> }.joinToString(",") { it.first }.ifEmpty { "none" }}"

internal fun <T> Answer<out List<T>>.dataOrEmpty(): List<T> = (this as? Answer.Success)?.data ?: emptyList()
