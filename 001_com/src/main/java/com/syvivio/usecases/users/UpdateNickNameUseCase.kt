/*
 * Sends a new nickname to the user repository and passes back its Answer holding a User.
 */
package com.syvivio.usecases.users

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateNickNameUseCase(private val repository: UserRepository): UseCase<String, User>() {

    override suspend fun run(name: String): Answer<User> {
        return repository.updateNickName(name)
    }
}
