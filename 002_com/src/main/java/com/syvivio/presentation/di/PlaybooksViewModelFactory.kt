/*
 * Builds a PlaybooksViewModel for Koin. invoke resolves sixteen use cases from the given Scope,
 * one get() per declared type, and passes them to the view model constructor by position. Each
 * call repeats every lookup. Whether the use cases are shared or new depends only on how the Scope
 * defines them. If any lookup fails, get() throws and no view model is returned.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.usecases.ArchivePlayBookUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemovePlayBookUseCase
import com.syvivio.usecases.UpdatePlayBookUseCase
import com.syvivio.usecases.playbooks.GetPlaybooksSortModeUseCase
import com.syvivio.usecases.playbooks.SetPlaybooksSortModeUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Fábrica de Koin que crea un [PlaybooksViewModel] resolviendo sus dependencias desde el scope.
 */
class PlaybooksViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Declaring the return as Any lets the class match Koin's definition function shape. The
     * concrete type comes only from the constructor call at the end.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        // Each get() is reified on the local's declared type, and that type selects the binding.
        // Changing a local's type changes which definition is looked up.
        val fetchTeamAll: FetchTeamAllUseCase = factory.get()
        val getTeam: GetTeamUseCase = factory.get()
        val getPlayBooks: GetPlayBooksUseCase = factory.get()
        val getPlayBook: GetPlayBookUseCase = factory.get()
        val createPlayBook: CreatePlayBookUseCase = factory.get()
        val updatePlayBook: UpdatePlayBookUseCase = factory.get()
        val removePlayBook: RemovePlayBookUseCase = factory.get()
        val archivePlayBook: ArchivePlayBookUseCase = factory.get()
        val getPlays: GetPlaysUseCase = factory.get()
        val getPlaybooksSortMode: GetPlaybooksSortModeUseCase = factory.get()
        val setPlaybooksSortMode: SetPlaybooksSortModeUseCase = factory.get()
        val getPlaysSortMode: GetPlaysSortModeUseCase = factory.get()
        val setPlaysSortMode: SetPlaysSortModeUseCase = factory.get()
        val getFormations: GetFormationsUseCase = factory.get()
        val getCategories: GetCategoriesUseCase = factory.get()
        val getWristbandPreset: GetWristbandPresetUseCase = factory.get()
        // Arguments follow the constructor's parameter order. Adding, removing or reordering a
        // view model dependency means changing both the lookups above and this list.
        return PlaybooksViewModel(
            fetchTeamAll,
            getTeam,
            getPlayBooks,
            getPlayBook,
            createPlayBook,
            updatePlayBook,
            removePlayBook,
            archivePlayBook,
            getPlays,
            getPlaybooksSortMode,
            setPlaybooksSortMode,
            getPlaysSortMode,
            setPlaysSortMode,
            getFormations,
            getCategories,
            getWristbandPreset
        )
    }
}
