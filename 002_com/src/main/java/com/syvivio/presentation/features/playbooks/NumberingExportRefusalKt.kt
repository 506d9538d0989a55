@file:JvmName("NumberingExportRefusalKt")

package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.numbering.NumberingProblem
import com.syvivio.domain.numbering.ResolvedNumbering

/**
 * Pre-export diagnosis for the numbering. With no problems the numbering is exportable → `null`.
 * Otherwise returns actionable copy for the first problem, naming the offending page where there is
 * one. The `when` has no `else`, so a new [NumberingProblem] variant has to get its own copy here.
 */
fun ResolvedNumbering.exportRefusalReason(): String? =
    when (val problem = problems.firstOrNull()) {
        // Only the first problem is reported, so a sheet with several problems needs one export
        // attempt per fix.
        NumberingProblem.TOO_MANY_PAGES ->
            "Use up to 9 numbering pages before exporting."
        is NumberingProblem.PAGE_OVER_CAPACITY -> {
            // Falls back to "A page" when the problem's page id matches no resolved page.
            val name = pages.firstOrNull { it.page.id == problem.pageId }?.page?.name ?: "A page"
            "$name has more than 99 plays. " +
                "Move plays to another page before exporting."
        }
        // No problems means firstOrNull gives null, so the numbering is exportable.
        null -> null
    }
