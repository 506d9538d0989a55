/*
 * Stores the categories answer in the view model, turning a successful list into a map from each
 * category to false.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetCategoriesCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<List<Category>>> {
    override suspend fun emit(value: Answer<List<Category>>) {
        viewModel._categoriesState.value =
            with(Answer.Loading) { value.transform { list ->
                val map = HashMap<Category, Boolean>()
                // Equal categories collapse into one key, so [a, a, b] yields two entries.
                list.forEach {
                    map[it] = false
                }
                map.asSuccess()
            } }
    }
}
