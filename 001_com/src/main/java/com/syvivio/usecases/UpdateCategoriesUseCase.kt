/*
 * Forwards a list of categories to the repository for update and returns the
 * Answer<List<Category>> it yields, without changing the list.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer

class UpdateCategoriesUseCase(private val repository: CategoryRepository) : UseCase<List<Category>, List<Category>>() {

    override suspend fun run(categories: List<Category>): Answer<List<Category>> {
        return repository.updateCategories(categories)
    }
}
