/*
 * Builds a PlaybooksViewModel by pulling each of its fourteen use cases out of a Koin scope and
 * passing them to the constructor by name. Because the class is a Function2 of Scope and
 * ParametersHolder, it has the same shape as a Koin definition lambda, Scope.(ParametersHolder) ->
 * T, and can be used where one is expected.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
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

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlaybooksViewModelFactory : Function2<Scope, ParametersHolder, PlaybooksViewModel> {
    /**
     * Each call runs the constructor, so every call gives a new view model. Each dependency is
     * looked up by type alone with no qualifier, so every one of these types needs a definition
     * reachable from p1; if one is missing, get throws and nothing is returned.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PlaybooksViewModel {
        // The arguments are named, so their order here does not have to follow the constructor's
        // parameter order.
        return PlaybooksViewModel(
            fetchTeamAllUseCase = p1.get<FetchTeamAllUseCase>(),
            getTeamUseCase = p1.get<GetTeamUseCase>(),
            getPlayBooksUseCase = p1.get<GetPlayBooksUseCase>(),
            getPlayBookUseCase = p1.get<GetPlayBookUseCase>(),
            createPlayBookUseCase = p1.get<CreatePlayBookUseCase>(),
            updatePlayBookUseCase = p1.get<UpdatePlayBookUseCase>(),
            removePlayBookUseCase = p1.get<RemovePlayBookUseCase>(),
            getPlaysUseCase = p1.get<GetPlaysUseCase>(),
            getPlaybooksSortModeUseCase = p1.get<GetPlaybooksSortModeUseCase>(),
            setPlaybooksSortModeUseCase = p1.get<SetPlaybooksSortModeUseCase>(),
            getPlaysSortModeUseCase = p1.get<GetPlaysSortModeUseCase>(),
            setPlaysSortModeUseCase = p1.get<SetPlaysSortModeUseCase>(),
            getFormationsUseCase = p1.get<GetFormationsUseCase>(),
            getCategoriesUseCase = p1.get<GetCategoriesUseCase>(),
        )
    }
}
