/*
 * Turns one snapshot of eleven combined source values into a single list state and emits it. Each
 * array slot is cast to its expected type by position. When plays, team, categories and inventory
 * have all succeeded, it builds the list data: archive-bucketed inventory, formation options with
 * play counts, category chips with filter modes, and per-side totals. Otherwise it logs the
 * pending required slots and emits the highest-priority failure, or Loading. Each call emits
 * exactly one value.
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
import com.syvivio.presentation.features.libraryfilters.CategoryFilterMode
import com.syvivio.presentation.features.libraryfilters.CategoryFilterOption
import com.syvivio.presentation.features.libraryfilters.FormationOption
import com.syvivio.presentation.features.libraryfilters.buildFormationOptions
import com.syvivio.presentation.features.libraryfilters.isOtherFormation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Combines the eleven source values — scoped plays, team, routes, formations, categories,
 * play inventory, combos, all formations, archive filter, side filter and excluded category
 * ids — into a single [PlaysViewModel.PlaysListUIData].
 */
internal suspend inline fun FlowCollector<Answer<PlaysViewModel.PlaysListUIData>>.emitPlaysList(combined: Array<Any?>) {
    // Slot indices must match the order of the sources fed into the combine; a type mismatch fails
    // at the cast instead of being reported as an Answer.
    val rawPlays = combined[0] as Answer<PlaysViewModel.ScopedPlays>
    val team = combined[1] as Answer<Team>
    val routes = combined[2] as Answer<List<Route>>
    val ownFormations = combined[3] as Answer<List<Formation>>
    val categories = combined[4] as Answer<LinkedHashMap<Category, Boolean>>
    val playInventory = combined[5] as Answer<PlaysViewModel.PlayInventory>
    val combos = combined[6] as Answer<List<Combo>>
    val allFormations = combined[7] as Answer<List<Formation>>
    val archiveFilter = combined[8] as ArchiveFilter
    val sideFilter = combined[9] as TeamUnit?
    val excludedCategoryIds = combined[10] as Set<String>
    // Only these four sources gate success; routes, own formations, combos and all formations fall
    // back to empty lists, so their failures or loading never block the list.
    val uiData: Answer<PlaysViewModel.PlaysListUIData> = if (
        rawPlays is Answer.Success &&
        team is Answer.Success &&
        categories is Answer.Success &&
        playInventory is Answer.Success
    ) {
        // The archive filter applies only to the inventory list and the offense and defense totals
        // below; scoped.shown is passed through unbucketed.
        val inventoryPlays = playInventory.data.bucket(archiveFilter)
        // Options come from all formations when available, otherwise the loaded formations;
        // counts are taken over the scoped base plays.
        val formationsForOptions = (allFormations as? Answer.Success)?.data
            ?: (ownFormations as? Answer.Success)?.data
            ?: emptyList()
        val scoped = rawPlays.data
        // Each option's count includes base plays whose formation is the option's mirror or
        // differs only in QB depth, so one play can count toward several options.
        val formationOptions = buildFormationOptions(formationsForOptions, sideFilter).map { f ->
            FormationOption(
                f,
                f.name.ifBlank { "Unnamed formation" },
                scoped.base.count { it.formation.isSameOrMirrorIgnoringQbDepth(f) },
            )
        }
        val categoryMap = categories.data
        // A category counts as included when its value in the map is true.
        val includedCategoryIds = categoryMap.filterValues { it }.keys.map { it.id }.toSet()
        val categoryFilterOptions = categoryMap.keys
            // Scope the category chips to the active side.
            .filter { sideFilter == null || it.teamUnit == sideFilter }
            .map { cat ->
                CategoryFilterOption(
                    cat,
                    when {
                        // Inclusion is checked first, so an id that is both included and excluded
                        // shows as INCLUDE.
                        cat.id in includedCategoryIds -> CategoryFilterMode.INCLUDE
                        cat.id in excludedCategoryIds -> CategoryFilterMode.EXCLUDE
                        else -> CategoryFilterMode.NONE
                    },
                )
            }
        Answer.Success(
            PlaysViewModel.PlaysListUIData(
                scoped.shown,
                inventoryPlays,
                team.data,
                routes.dataOrEmpty(),
                ownFormations.dataOrEmpty(),
                combos.dataOrEmpty(),
                categoryMap,
                inventoryPlays.count { it.teamUnit == TeamUnit.Offense },
                inventoryPlays.count { it.teamUnit == TeamUnit.Defense },
                formationOptions,
                scoped.base.count {
                    // This counts the base plays whose formation is judged not to belong to the
                    // option formations, using the same list the options were built from.
                    isOtherFormation(it.formation, formationsForOptions)
                },
                scoped.filterCounts,
                categoryFilterOptions,
            )
        ).also { ReadTrace.log("plays.list.ready") { "plays=${inventoryPlays.size}" } }
    } else {
        ReadTrace.log("plays.list.pending") {
            pendingSlots(
                "plays" to rawPlays,
                "team" to team,
                "categories" to categories,
                "playInventory" to playInventory,
            )
        }
        // Bubble the first network error, then the first error, then the first unknown error
        // among the required sources; anything else (including a Conflict) stays Loading.
        val allStates = listOf(rawPlays, team, categories, playInventory)
        // Priority example: if team is an Error and categories is a NetworkError, the NetworkError
        // wins and is rewrapped for the UI type with its original error.
        val networkError = allStates.firstOrNull { it is Answer.NetworkError<*> } as? Answer.NetworkError<*>
        val errorAnswer = allStates.firstOrNull { it is Answer.Error } as? Answer.Error
        val unknownError = allStates.firstOrNull { it is Answer.UnknownError } as? Answer.UnknownError
        val failure: Answer<*>? = if (networkError != null) {
            Answer.NetworkError<PlaysViewModel.PlaysListUIData>(networkError.error)
        } else {
            // Error and UnknownError are passed on as the same instances rather than rewrapped.
            errorAnswer ?: unknownError
        }
        @Suppress("UNCHECKED_CAST")
        (failure ?: Answer.Loading) as Answer<PlaysViewModel.PlaysListUIData>
    }
    // A Conflict or a still-loading source ends up as Loading here, since it matches none of the
    // three failure checks.
    emit(uiData)
}
