/*
 * Wraps the category repository as a use case. run sends a batch of categories with the undelete
 * flag and an optional overwrite claim, and a separate call asks the repository to load server
 * versions for the given copies.
 */
package com.syvivio.usecases

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

@StabilityInferred(parameters = 1)
class UpdateCategoriesUseCase(
    private val repository: CategoryRepository,
) : UseCase<UpdateCategoriesUseCase.Params, List<Category>>() {

    /**
     * [undelete] is passed through to the repository. Default `false`.
     */
    data class Params(
        val categories: List<Category>,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null,
    )

    /**
     * The repository's Answer is returned as is, with no mapping or error handling here.
     */
    override suspend fun run(params: Params): Answer<List<Category>> =
        repository.updateCategories(params.categories, params.undelete, params.overwriteClaim)

    /**
     * Returns Unit, so the caller gets no result from this call and sees only what the repository
     * exposes elsewhere.
     */
    suspend fun loadServerVersions(copies: List<Category>) {
        repository.loadServerVersions(copies)
    }
}
