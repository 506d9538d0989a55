/*
 * Forwards one Category to CategoryRepository.createCategory and returns its Answer, holding the
 * created Category, unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer

class CreateCategoryUseCase(private val repository: CategoryRepository) : UseCase<Category, Category>() {

    override suspend fun run(params: Category): Answer<Category> = repository.createCategory(params)
}
