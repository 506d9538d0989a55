/*
 * Builds a PlayersViewModel for Koin. invoke resolves nine dependencies from the Scope by type,
 * then passes them positionally to the constructor. The team and current-user lookups come before
 * the membership actions (invite, cancel, role change, removal, leaving, ownership transfer). Any
 * unresolvable type makes get() throw before construction.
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
 * Fábrica de Koin que crea un [PlayersViewModel] resolviendo sus dependencias desde el scope.
 */
class PlayersViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Every invocation performs all nine lookups afresh; instance sharing is decided by the
     * Scope's definitions.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val fetchTeamAll: FetchTeamAllUseCase = factory.get()
        val getTeam: GetTeamUseCase = factory.get()
        val getMe: GetMeUseCase = factory.get()
        val invitePlayer: InvitePlayerUseCase = factory.get()
        val cancelInvitation: CancelInvitationUseCase = factory.get()
        val changeMemberRole: ChangeMemberRoleUseCase = factory.get()
        val removeMember: RemoveMemberUseCase = factory.get()
        val leaveTeam: LeaveTeamUseCase = factory.get()
        val transferTeamOwnership: TransferTeamOwnershipUseCase = factory.get()
        // The argument order must match the PlayersViewModel constructor.
        return PlayersViewModel(
            fetchTeamAll,
            getTeam,
            getMe,
            invitePlayer,
            cancelInvitation,
            changeMemberRole,
            removeMember,
            leaveTeam,
            transferTeamOwnership
        )
    }
}
