/*
 * Builds a TeamsViewModel from a Koin scope by resolving eleven dependencies: ten team and member
 * use cases plus the entitlements object.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.teams.TeamsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TeamsViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Every one of these types must be registered before this runs. Koin throws on a type with
        // no definition, so creation fails rather than returning a view model with missing
        // dependencies.
        return TeamsViewModel(
            getTeamsUseCase = scope.get(),
            createTeamUseCase = scope.get(),
            updateTeamUseCase = scope.get(),
            removeTeamUseCase = scope.get(),
            renameTeamUseCase = scope.get(),
            leaveTeamUseCase = scope.get(),
            transferTeamOwnershipUseCase = scope.get(),
            getTeamMembersUseCase = scope.get(),
            removeMemberUseCase = scope.get(),
            setCurrentTeamUseCase = scope.get(),
            entitlements = scope.get()
        )
    }
}
