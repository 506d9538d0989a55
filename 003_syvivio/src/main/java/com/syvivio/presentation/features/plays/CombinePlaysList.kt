/*
 * Merges ten upstream values, passed in order as an untyped array, into one Answer of the plays
 * list UI data and emits it. Only four inputs decide readiness: scoped plays, team, categories and
 * inventory. While any of these four is not Success, the result is an error or Loading taken from
 * those four, and a pending trace is written. Once all four succeed, routes, formations and combos
 * fall back to empty lists. The archive filter, formation side and selected categories then shape
 * the lists and counts.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.FormationOption
import com.syvivio.presentation.features.libraryfilters.buildFormationOptions
import com.syvivio.presentation.features.libraryfilters.isOtherFormation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each slot's position is fixed. A value that is not an Answer, ArchiveFilter or TeamUnit where
 * one is expected throws ClassCastException here. A wrong type argument inside an Answer goes
 * unnoticed until its data is read.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun FlowCollector<Answer<PlaysViewModel.PlaysListUIData>>.combinePlaysList(args: Array<Any?>) {
    val scoped = args[0] as Answer<PlaysViewModel.ScopedPlays>
    val team = args[1] as Answer<Team>
    val routes = args[2] as Answer<List<Route>>
    val formations = args[3] as Answer<List<Formation>>
    val categories = args[4] as Answer<LinkedHashMap<Category, Boolean>>
    val inventory = args[5] as Answer<PlaysViewModel.PlayInventory>
    val combos = args[6] as Answer<List<Combo>>
    val allFormations = args[7] as Answer<List<Formation>>
    val archiveFilter = args[8] as ArchiveFilter
    val formationSide = args[9] as TeamUnit?

    val state = if (
        scoped !is Answer.Success ||
        team !is Answer.Success ||
        categories !is Answer.Success ||
        inventory !is Answer.Success
    ) {
        if (ReadTrace.enabled) {
            ReadTrace.emit(
                "plays.list.pending",
                pendingSlots(
                    "plays" to scoped,
                    "team" to team,
                    "categories" to categories,
                    "playInventory" to inventory
                ),
                null
            )
        }
        val all = listOf(scoped, team, categories, inventory)
        // A NetworkError wins over an Error, and an Error wins over an UnknownError. Within each
        // kind, the first in list order is used: with team a NetworkError and categories an Error,
        // the result carries team's network error. Loading results only when none of the four has
        // failed.
        when {
            // The first network error is rewrapped in a new NetworkError so that it fits the
            // output type.
            all.any { it is Answer.NetworkError<*> } -> Answer.NetworkError((all.first { it is Answer.NetworkError<*> } as Answer.NetworkError<*>).error)
            all.any { it is Answer.Error<*> } -> all.first { it is Answer.Error<*> } as Answer.Error<*>
            all.any { it is Answer.UnknownError } -> all.first { it is Answer.UnknownError } as Answer.UnknownError
            else -> Answer.Loading
        }
    } else {
        // Archive filter applied to the shared inventory read.
        val inventoryPlays = inventory.data.bucket(archiveFilter)
        // Formation options come from the full formation list when it's loaded, falling back to
        // the team's formations until then.
        val allFormationsList = (allFormations as? Answer.Success)?.data
            ?: (formations as? Answer.Success)?.data
            ?: emptyList()
        // Formation options for the panel: side-filtered, named. The count is how many base plays
        // use that formation or its mirror.
        val formationOptions = buildFormationOptions(allFormationsList, formationSide).map { template ->
            FormationOption(
                template = template,
                label = template.name.ifBlank { "Unnamed formation" },
                count = scoped.data.base.count { it.formation.isSameOrMirrorOf(template, true) }
            )
        }
        // A shown play passes only if it carries every category marked true in the map, matched by
        // id. With A and B both true, a play tagged only A is dropped. With no category marked
        // true, every shown play passes.
        val filterData = scoped.data.shown.filter { play ->
            val wanted = categories.data.filterValues { it }
            if (wanted.isEmpty()) true
            else wanted.all { wantedCategory -> play.categories.any { it.id == wantedCategory.key.id } }
        }
        // The counts come from two sources. Offense and defense counts use the archive-filtered
        // inventory. Formation option counts and noSuchFormationCount use the scoped base plays,
        // so the two sets of counts need not agree.
        Answer.Loading.asSuccess(
            PlaysViewModel.PlaysListUIData(
                plays = filterData,
                playInventory = inventoryPlays,
                team = team.data,
                routes = routes.dataOrEmpty(),
                formations = formations.dataOrEmpty(),
                combos = combos.dataOrEmpty(),
                categories = categories.data,
                // Side counts from the inventory, each play classified by its own teamUnit.
                offenseCount = inventoryPlays.count { it.teamUnit == TeamUnit.Offense },
                defenseCount = inventoryPlays.count { it.teamUnit == TeamUnit.Defense },
                formationOptions = formationOptions,
                noSuchFormationCount = scoped.data.base.count { it.formation.isOtherFormation(allFormationsList) },
                filterCounts = scoped.data.filterCounts
            )
        ).also {
            // The ready trace reports the size of the archive-filtered inventory, not the size of
            // the category-filtered list.
            if (ReadTrace.enabled) {
                ReadTrace.emit("plays.list.ready", "plays=${inventoryPlays.size}", null)
            }
        }
    }
    // Exactly one value is emitted per call, whether it is pending, failed or ready.
    emit(state)
}
