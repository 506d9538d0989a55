/*
 * Deletes a category by passing its team id and its own id to the repository, and returns the
 * repository's answer unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer

class RemoveCategoryUseCase(private val repository: CategoryRepository) :
    UseCase<Category, Category>() {

    override suspend fun run(category: Category): Answer<Category> =
        repository.removeCategory(category.teamId, category.id)
}
