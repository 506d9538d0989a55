/*
 * Builds a PlayersViewModel from nine dependencies resolved out of a Koin scope: team fetch and
 * lookup, the current-user lookup, and the membership actions for inviting, cancelling
 * invitations, changing roles, removing members, leaving and transferring ownership.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.players.PlayersViewModel
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.teams.ChangeMemberRoleUseCase
import com.syvivio.usecases.teams.InvitePlayerUseCase
import com.syvivio.usecases.teams.LeaveTeamUseCase
import com.syvivio.usecases.teams.RemoveMemberUseCase
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase
import com.syvivio.usecases.users.GetMeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 over Scope and ParametersHolder gives it the shape of a Koin definition
 * body.
 */
class PlayersViewModelFactory : Function2<Scope, ParametersHolder, PlayersViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): PlayersViewModel {
        // Every get resolves by type from p1, and a type with no definition makes get throw before
        // the view model exists.
        return PlayersViewModel(
            fetchTeamAllUseCase = p1.get<FetchTeamAllUseCase>(),
            getTeamUseCase = p1.get<GetTeamUseCase>(),
            getMeUseCase = p1.get<GetMeUseCase>(),
            invitePlayerUseCase = p1.get<InvitePlayerUseCase>(),
            cancelInvitationUseCase = p1.get<CancelInvitationUseCase>(),
            changeMemberRoleUseCase = p1.get<ChangeMemberRoleUseCase>(),
            removeMemberUseCase = p1.get<RemoveMemberUseCase>(),
            leaveTeamUseCase = p1.get<LeaveTeamUseCase>(),
            transferTeamOwnershipUseCase = p1.get<TransferTeamOwnershipUseCase>()
        )
    }
}
