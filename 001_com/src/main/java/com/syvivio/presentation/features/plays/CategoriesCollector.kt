/*
 * Publishes each categories answer to the view model. The list inside it becomes a map from each
 * category to whether its id equals the filter id.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class CategoriesCollector(
    private val viewModel: PlaysViewModel,
    private val categoryFilterId: String?
) : FlowCollector<Answer<List<Category>>> {

    override suspend fun emit(value: Answer<List<Category>>) {
        viewModel._categoriesState.value = Answer.Loading.transform(value) {
            // For filter id "b" and categories with ids "a" and "b", the map is {a=false, b=true}.
            // Equal categories collapse into one key.
            Answer.Loading.asSuccess(
                it.associateWith { category -> category.id == categoryFilterId }
            )
        }
    }
}
