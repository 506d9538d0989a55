/*
 * Returns the user repository's isUserValid result directly and takes no parameters.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.UserRepository

class IsUserValidUseCase(private val repository: UserRepository): UseCaseParamLess<Boolean>() {

    override suspend fun run() = repository.isUserValid()

}
