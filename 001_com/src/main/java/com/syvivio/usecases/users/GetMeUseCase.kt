/*
 * Fetches the current user by delegating to the user repository and returns its Answer unchanged.
 */
package com.syvivio.usecases.users

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCaseParamLess

class GetMeUseCase(private val repository: UserRepository) : UseCaseParamLess<User>(){


    /**
     * Takes no parameters, as a UseCaseParamLess.
     */
    override suspend fun run(): Answer<User> {
        return repository.getMe()
    }

}
