/*
 * Builds the list of plays to show in four steps: it drops hidden ids, keeps plays whose formation
 * matches the filter, sorts by the chosen SortMode and keeps plays that have every selected
 * category. Each step returns a new list, and the last filter keeps the sorted order.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.base.Answer

/**
 * categoriesState has an effect only when it is Answer.Success with non-null data, and only
 * entries whose value is true count as selected.
 */
internal class SortedAndFilterPlaysLambda(
    private val hidePlaysId: List<String>,
    private val sortMode: SortMode,
    private val formationFilter: List<Formation>,
    private val viewModel: PlaybooksViewModel,
    private val categoriesState: Answer<HashMap<Category, Boolean>>
) : (List<Play>) -> List<Play> {
    override fun invoke(answer: List<Play>): List<Play> {
        val list = answer

            // Filter by id
            .let { list ->
                if (hidePlaysId.isNotEmpty()) {
                    // Drops any play whose id is in hidePlaysId, so hiding ["p2"] turns p1, p2, p3
                    // into p1, p3. In the next step, an empty formationFilter keeps every play.
                    list.filter { play -> hidePlaysId.none { it == play.id } }
                } else list
            }

            // Filter by formations
            .filter { play ->
                formationFilter.isEmpty() || formationFilter.any { it.isSameOrMirrorOf(play.formation, true) }
            }

            // Sort by main criterion
            .let { list ->
                when (sortMode) {
                    SortMode.NAME_ASC -> list.sortedWith(PlayNameAscComparator())
                    SortMode.NAME_DESC -> list.sortedWith(PlayNameDescComparator())
                    SortMode.CODE_ASC -> list.sortedWith(PlayCodeAscComparator())
                    SortMode.CODE_DESC -> list.sortedWith(PlayCodeDescComparator())
                    SortMode.CREATED_ASC -> list.sortedWith(PlayCreatedAtAscComparator())
                    SortMode.CREATED_DESC -> list.sortedWith(PlayCreatedAtDescComparator())
                    SortMode.UPDATED_ASC -> list.sortedWith(PlayUpdatedAtAscComparator())
                    SortMode.UPDATED_DESC -> list.sortedWith(PlayUpdatedAtDescComparator())
                    SortMode.FORMATION_ASC -> list.sortedWith(
                        PlayFormationAscComparator(viewModel)
                    )

                    SortMode.FORMATION_DESC -> list.sortedWith(
                        PlayFormationDescComparator(viewModel)
                    )
                }
            }

            // Filter by categories
            .let { list ->
                (categoriesState as? Answer.Success)?.data?.let{ categoriesAnswer ->
                    categoriesAnswer.filter{it.value}.let { selectedCategories ->
                        if (selectedCategories.isNotEmpty()) {
                            // A play stays only if it has all the selected categories, matched by
                            // id. With A selected, a play in A and C stays and a play only in C is
                            // removed.
                            list.filter{ play ->
                                selectedCategories.all{ categoryEntry ->
                                    play.categories.any{ it.id == categoryEntry.key.id }
                                }
                            }
                        } else {
                            // When no category is selected, or the state is not Success, the
                            // sorted list is returned unchanged.
                            list
                        }
                    }
                } ?: list
            }

        return list
    }
}
