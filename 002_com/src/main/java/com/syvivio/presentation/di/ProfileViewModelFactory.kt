/*
 * Supplies Koin with a ProfileViewModel built from four use cases taken from the calling scope:
 * the current user, nickname updates, and accepting or cancelling team invitations.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.users.ProfileViewModel
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.UpdateNickNameUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfileViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * If any of these types has no binding, scope.get throws, so construction fails instead of
     * passing null.
     */
    override fun invoke(scope: Scope, p: ParametersHolder): Any = ProfileViewModel(
        scope.get<GetMeUseCase>(),
        scope.get<UpdateNickNameUseCase>(),
        scope.get<AcceptTeamInvitationUseCase>(),
        scope.get<CancelInvitationUseCase>(),
    )
}
