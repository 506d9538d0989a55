/*
 * Builds an AppViewModel by pulling all eleven of its constructor arguments, a SessionManager and
 * ten use cases, from a Koin scope. The class has the Scope-plus-ParametersHolder shape of a Koin
 * definition, so an instance can be supplied where a definition lambda is expected.
 */
package com.syvivio.presentation.di

import com.syvivio.domain.base.SessionManager
import com.syvivio.presentation.AppViewModel
import com.syvivio.usecases.DeleteAccountUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.LogoutUseCase
import com.syvivio.usecases.SendFirebaseTokenUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.schedule.RespondScheduleEventUseCase
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import com.syvivio.usecases.users.IsUserLoggedInUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Construye [AppViewModel].
 */
class AppViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call builds a new view model and resolves every dependency at that moment, so a missing
     * definition makes Koin throw here; the result is typed Any, so callers cast it.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): Any {
        // Arguments are passed by name, so their order is free, but each label must match a
        // parameter of AppViewModel's constructor.
        return AppViewModel(
            sessionManager = scope.get<SessionManager>(),
            logEventUseCase = scope.get<LogEventUseCase>(),
            logoutUseCase = scope.get<LogoutUseCase>(),
            deleteAccountUseCase = scope.get<DeleteAccountUseCase>(),
            isUserLoggedInUseCase = scope.get<IsUserLoggedInUseCase>(),
            getMyRoleUseCase = scope.get<GetMyRoleUseCase>(),
            sendFirebaseTokenUseCase = scope.get<SendFirebaseTokenUseCase>(),
            respondScheduleEventUseCase = scope.get<RespondScheduleEventUseCase>(),
            acceptTeamInvitationUseCase = scope.get<AcceptTeamInvitationUseCase>(),
            cancelInvitationUseCase = scope.get<CancelInvitationUseCase>(),
            setCurrentTeamUseCase = scope.get<SetCurrentTeamUseCase>(),
        )
    }
}
