package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.remote.categories.CategoryRemoteDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow

/**
 * Reads come only from local storage, while writes go to remote first and are mirrored locally on
 * success.
 */
class CategoryRepository(
    private val local: CategoryLocalDataSource,
    private val remote: CategoryRemoteDataSource
) {
    /**
     * Emite las categorías de un teamUnit en una team como un flujo reactivo.
     * @param teamId Identificador del equipo.
     * @param teamUnit Unidad de equipo ([TeamUnit]), o null.
     * @return [Flow] con la lista de [Category].
     */
    suspend fun getCategories(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Category>> =
        local.getCategories(teamId, teamUnit)

    /**
     * Actualiza una lista de categorías en una team.
     * @param categories Lista de [Category] a actualizar.
     * @return [Answer] con la lista de categorías actualizadas.
     */
    suspend fun updateCategories(categories: List<Category>): Answer<List<Category>> {
        // An empty list returns 400 before any network call. The teamId comes from the first
        // category.
        val teamId = categories.firstOrNull()?.teamId
            ?: return Answer.Error(400, "At least one category must be provided")

        // A mixed-team list is rejected, for example two categories with teamIds "a" and "b",
        // because the one remote call carries a single teamId.
        if (!categories.all { it.teamId == teamId }) {
            return Answer.Error(400, "All categories must belong to the same team")
        }

        // The batch goes in one remote call scoped by a single teamId. The local copy changes only
        // on success, using the server's returned list, so on error the local data stays as it was
        // and the error is returned unchanged.
        val remoteAnswer = remote.updateCategories(teamId, categories)
        if (remoteAnswer is Answer.Success) {
            remoteAnswer.data.forEach { local.updateCategory(it) }
        }
        return remoteAnswer
    }

    /**
     * Elimina una categoría de una team y la quita de las jugadas locales.
     * @param teamId Identificador del equipo.
     * @param categoryId Identificador de la categoría.
     * @return [Answer] con la categoría devuelta por el servidor.
     */
    suspend fun removeCategory(teamId: String, categoryId: String): Answer<Category> {
        val remoteAnswer = remote.removeCategory(teamId, categoryId)
        if (remoteAnswer is Answer.Success) {
            // Plays are cleared of this category id only after the server confirms, and then the
            // returned category is stored locally.
            local.clearCategoryFromPlays(categoryId)
            local.updateCategory(remoteAnswer.data)
        }
        return remoteAnswer
    }

    /**
     * Crea una categoría en una team.
     * @param category Datos de la categoría a crear.
     * @return [Answer] con la categoría creada.
     */
    suspend fun createCategory(category: Category): Answer<Category> {
        val remoteAnswer = remote.createCategory(category)
        if (remoteAnswer is Answer.Success) {
            local.updateCategory(remoteAnswer.data)
        }
        return remoteAnswer
    }
}
