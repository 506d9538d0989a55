/*
 * Assembles a TeamDetailViewModel for Koin from sixteen use cases and one repository, all resolved
 * by type from the calling scope. Together they cover fetching, editing, renaming, removing and
 * selecting a team; reading and responding to schedule events; creating, updating, removing and
 * voting on publications; and looking up plays, playbooks and routes.
 */
package com.syvivio.presentation.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.presentation.features.teams.TeamDetailViewModel
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveTeamUseCase
import com.syvivio.usecases.RenameTeamUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.UpdateTeamUseCase
import com.syvivio.usecases.publications.CreateTeamPublicationUseCase
import com.syvivio.usecases.publications.GetTeamPublicationsUseCase
import com.syvivio.usecases.publications.RemoveTeamPublicationUseCase
import com.syvivio.usecases.publications.UpdateTeamPublicationUseCase
import com.syvivio.usecases.publications.VoteTeamPublicationUseCase
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * UserRepository is passed in directly rather than through a use case, so the scope must hold a
 * binding for it just as it does for the use cases.
 */
class TeamDetailViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call builds a new view model. The seventeen arguments are positional and must follow
     * the constructor's order, and an unbound type makes scope.get throw before construction.
     */
    override fun invoke(scope: Scope, p: ParametersHolder): Any = TeamDetailViewModel(
        scope.get<FetchTeamAllUseCase>(),
        scope.get<GetTeamUseCase>(),
        scope.get<GetScheduleEventsUseCase>(),
        scope.get<RespondAndUpdateScheduleEventUseCase>(),
        scope.get<UpdateTeamUseCase>(),
        scope.get<RemoveTeamUseCase>(),
        scope.get<RenameTeamUseCase>(),
        scope.get<SetCurrentTeamUseCase>(),
        scope.get<GetTeamPublicationsUseCase>(),
        scope.get<CreateTeamPublicationUseCase>(),
        scope.get<UpdateTeamPublicationUseCase>(),
        scope.get<RemoveTeamPublicationUseCase>(),
        scope.get<VoteTeamPublicationUseCase>(),
        scope.get<GetPlaysUseCase>(),
        scope.get<GetPlayBooksUseCase>(),
        scope.get<GetRoutesUseCase>(),
        scope.get<UserRepository>(),
    )
}
