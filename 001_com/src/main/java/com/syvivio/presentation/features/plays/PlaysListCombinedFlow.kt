/*
 * Merges seven answer flows into one stream of plays-screen data, and emits a new value whenever
 * any source emits once every source has emitted at least once. The flows array is read by
 * position: filtered plays, team, routes, formations, the category selection map, all plays, then
 * combos. The casts are unchecked, so a wrong order or type shows up only later as a cast failure.
 * When every answer succeeds, the filtered plays and counts are packed into PlaysListUIData;
 * otherwise a single error or loading state is emitted.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.plays.PlaysViewModel.PlaysListUIData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

@Suppress("UNCHECKED_CAST")
internal class PlaysListCombinedFlow(
    private val flows: Array<Flow<Answer<*>>>,
) : Flow<Answer<PlaysListUIData>> {
    /**
     * Each collection starts a fresh combine over the same source flows, and fewer than seven
     * flows makes the results indexing throw.
     */
    override suspend fun collect(collector: FlowCollector<Answer<PlaysListUIData>>) {
        combine(*flows) { results ->
            val sortedAndFilterPlayState = results[0] as Answer<List<Play>>
            val teamState = results[1] as Answer<Team>
            val routesState = results[2] as Answer<List<Route>>
            val formationsState = results[3] as Answer<List<Formation>>
            val filteredCategoriesState =
                results[4] as Answer<LinkedHashMap<Category, Boolean>>
            val allPlaysAnswer = results[5] as Answer<List<Play>>
            val combosState = results[6] as Answer<List<Combo>>
            if (sortedAndFilterPlayState is Answer.Success &&
                teamState is Answer.Success &&
                routesState is Answer.Success &&
                formationsState is Answer.Success &&
                filteredCategoriesState is Answer.Success &&
                allPlaysAnswer is Answer.Success &&
                combosState is Answer.Success
            ) {
                val allPlays = allPlaysAnswer.data
                // A play is kept only if it belongs to every selected category (or none are selected)
                val plays = sortedAndFilterPlayState.data.filter { play ->
                    val selectedCategories = filteredCategoriesState.data.toList().filter { it.second }
                    if (selectedCategories.isEmpty()) true else selectedCategories.all { pair ->
                        play.categories.any { it.id == pair.first.id }
                    }
                }
                val team = teamState.data
                val routes = routesState.data
                val formations = formationsState.data
                val combos = combosState.data
                val categories = filteredCategoriesState.data
                // Counts come from the unfiltered all-plays list, so they stay the same whatever
                // categories are selected.
                val offensePlayCount = allPlays.count { it.teamUnit == TeamUnit.Offense }
                val defensePlayCount = allPlays.count { it.teamUnit == TeamUnit.Defense }
                Answer.Loading.asSuccess(
                    PlaysListUIData(
                        plays = plays,
                        team = team,
                        allRoutes = routes,
                        allFormations = formations,
                        allCombos = combos,
                        allCategories = categories,
                        offensePlaysCount = offensePlayCount,
                        defensePlaysCount = defensePlayCount,
                        allPlays = allPlays,
                    ),
                )
            } else {
                val allAnswers: List<Answer<*>> = listOf(
                    sortedAndFilterPlayState,
                    teamState,
                    routesState,
                    formationsState,
                    filteredCategoriesState,
                    allPlaysAnswer,
                    combosState,
                )
                // Errors are chosen by kind, not by position: any NetworkError wins over any
                // Error, which wins over any UnknownError, and within a kind the earliest in this
                // list is taken.
                val networkError = allAnswers.find { it is Answer.NetworkError } as? Answer.NetworkError
                val error = allAnswers.find { it is Answer.Error } as? Answer.Error
                val unknownError = allAnswers.find { it is Answer.UnknownError } as? Answer.UnknownError
                // When no answer is an error, Loading is emitted, e.g. when routes is Loading and
                // everything else succeeded.
                val answer = networkError?.let { Answer.NetworkError(it.error) }
                    ?: error ?: unknownError ?: Answer.Loading
                answer
            }
        }.collect(collector)
    }
}
