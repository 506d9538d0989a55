package com.syvivio.usecases.history

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase
import com.syvivio.usecases.users.GetMyRoleUseCase

/**
 * UseCase to check if the current user can restore content versions.
 * Only roles with coach permissions may restore; no role means no permission.
 */
class CanRestoreContentUseCase(
    private val getMyRoleUseCase: GetMyRoleUseCase
) : UseCase<String, Boolean>() {

    /**
     * The params value goes to GetMyRoleUseCase unchanged, so it must be whatever identifier that
     * use case resolves a role from.
     */
    override suspend fun run(params: String): Answer<Boolean> {
        val role = getMyRoleUseCase.run(params)
        // A null role compares unequal to true, so an unknown role yields Success(false) rather
        // than a failure.
        return Answer.Success(role?.hasCoachPermissions() == true)
    }
}
