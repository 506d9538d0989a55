/*
 * Stores a messaging token through the auth repository, then sends it.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.domain.base.Answer

class SendFirebaseTokenUseCase(private val repository: AuthRepository) : UseCase<String, Unit>() {

    override suspend fun run(token: String): Answer<Unit> {
        repository.setMessagingToken(token)
        // sendMessagingToken takes no argument, so the token has to be set on the line before.
        return repository.sendMessagingToken()
    }
}
