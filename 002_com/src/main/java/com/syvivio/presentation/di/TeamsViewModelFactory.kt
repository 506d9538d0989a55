/*
 * Gathers the team management use cases TeamsViewModel depends on and hands them over by name.
 * They cover listing, creating, updating, renaming and removing teams, as well as member listing
 * and removal, ownership transfer, leaving a team and switching the current team.
 */
package com.syvivio.presentation.di

import com.syvivio.domain.base.Entitlements
import com.syvivio.presentation.features.teams.TeamsViewModel
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.RemoveTeamUseCase
import com.syvivio.usecases.RenameTeamUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.UpdateTeamUseCase
import com.syvivio.usecases.teams.GetTeamMembersUseCase
import com.syvivio.usecases.teams.LeaveTeamUseCase
import com.syvivio.usecases.teams.RemoveMemberUseCase
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds TeamsViewModel from ten use cases plus Entitlements, all resolved in the given scope;
 * call-site parameters are ignored. Any missing binding throws here, before the view model exists.
 */
class TeamsViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Resolution runs top to bottom. A missing binding for a later type, such as Entitlements, is
     * therefore reported only after the earlier use cases have already been created.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val getTeamsUseCase = factory.get<GetTeamsUseCase>()
        val createTeamUseCase = factory.get<CreateTeamUseCase>()
        val updateTeamUseCase = factory.get<UpdateTeamUseCase>()
        val removeTeamUseCase = factory.get<RemoveTeamUseCase>()
        val renameTeamUseCase = factory.get<RenameTeamUseCase>()
        val leaveTeamUseCase = factory.get<LeaveTeamUseCase>()
        // This is held as transferRoleUseCase here but passed as transferTeamOwnershipUseCase. The
        // requested type decides what is injected, not the local name.
        val transferRoleUseCase = factory.get<TransferTeamOwnershipUseCase>()
        val getTeamMembersUseCase = factory.get<GetTeamMembersUseCase>()
        val removeMemberUseCase = factory.get<RemoveMemberUseCase>()
        // EntryViewModelFactory also requests SetCurrentTeamUseCase and GetTeamsUseCase. Koin
        // hands out a shared or a fresh object depending on whether their definitions are single
        // or factory.
        val setCurrentTeamUseCase = factory.get<SetCurrentTeamUseCase>()
        val entitlements = factory.get<Entitlements>()
        return TeamsViewModel(
            getTeamsUseCase = getTeamsUseCase,
            createTeamUseCase = createTeamUseCase,
            updateTeamUseCase = updateTeamUseCase,
            removeTeamUseCase = removeTeamUseCase,
            renameTeamUseCase = renameTeamUseCase,
            leaveTeamUseCase = leaveTeamUseCase,
            transferTeamOwnershipUseCase = transferRoleUseCase,
            getTeamMembersUseCase = getTeamMembersUseCase,
            removeMemberUseCase = removeMemberUseCase,
            setCurrentTeamUseCase = setCurrentTeamUseCase,
            entitlements = entitlements,
        )
    }
}
