/*
 * Asks the user repository whether a user is logged in.
 */
package com.syvivio.usecases.users

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCaseParamLess

class IsUserLoggedInUseCase(private val repository: UserRepository) : UseCaseParamLess<Boolean>(){


    /**
     * The return type is Answer.Success, so no failure case reaches callers.
     */
    override suspend fun run(): Answer.Success<Boolean> {
        return repository.isUserLoggedIn()
    }

}
