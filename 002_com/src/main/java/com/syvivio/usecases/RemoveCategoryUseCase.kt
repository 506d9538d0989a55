/*
 * Removes a category through the repository, addressing it by its team, id and version.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer

class RemoveCategoryUseCase(
    private val repository: CategoryRepository,
) : UseCase<Category, Category>() {

    /**
     * The repository's answer, success or not, is returned unchanged.
     */
    override suspend fun run(category: Category): Answer<Category> =
        repository.removeCategory(category.teamId, category.id, category.version)
}
