package com.syvivio.presentation.features.plays

/**
 * The most playbook names spelled out in a confirmation sentence before the rest are summarised
 * ("A, B, C and 2 other playbooks").
 */
private const val MAX_NAMED_PLAYBOOKS = 3

/**
 * A readable list of playbook names for a delete-confirmation sentence — `"A"`, `"A" and "B"`, or
 * `"A", "B" and "C"` for the common cases, then `"A", "B", "C" and N other playbooks` once
 * [names] outgrows [MAX_NAMED_PLAYBOOKS].
 */
fun playBookNames(names: List<String>): String {
    val quoted = names.map { "\"$it\"" }
    return when {
        // Covers the empty list too: joinToString on no elements gives an empty string, and a
        // single name is returned quoted with no separator.
        quoted.size <= 1 -> quoted.joinToString()
        quoted.size <= MAX_NAMED_PLAYBOOKS -> quoted.dropLast(1).joinToString(", ") + " and " + quoted.last()
        else -> {
            val others = quoted.size - MAX_NAMED_PLAYBOOKS
            // Singular only for exactly one remainder, e.g. five names give "A", "B", "C" and 2
            // other playbooks.
            val suffix = if (others == 1) "" else "s"
            quoted.take(MAX_NAMED_PLAYBOOKS).joinToString(", ") +
                " and $others other playbook$suffix"
        }
    }
}
