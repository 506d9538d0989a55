package com.syvivio.usecases.users

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCaseParamLess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest

/**
 * Returns the currently authenticated user's profile.
 *
 *   • [run]         — returns a single [Answer] from [UserRepository.getMe].
 *   • [cachedFirst] — emits cached data first (if any),
 *                     then a fresh value from [UserRepository.getMe].
 *   • [observe]     — re-calls [UserRepository.getMe] whenever the stored email changes.
 */
class GetMeUseCase(
    private val repository: UserRepository,
) : UseCaseParamLess<User>() {

    override suspend fun run(): Answer<User> = repository.getMe()

    /**
     * Two-step:
     *   1. If there is a cached entry, emit it immediately so the UI has something to show.
     *   2. Call [UserRepository.getMe]; emit the result if it succeeded or if nothing was cached.
     *
     * Emits:
     *   1. [Answer.Loading]
     *   2. [Answer.Success] with cached data  — only when cached data exists
     *   3. Fresh result                       — when it is a Success, or when no cached data exists
     */
    fun cachedFirst(): Flow<Answer<User>> = flow {
        emit(Answer.Loading)

        // A cache miss skips the cached emission, leaving Loading until the fresh result arrives.
        val cached = repository.getCachedMe()
        if (cached != null) emit(Answer.Success(cached))

        val fresh = repository.getMe()
        // A failed refresh is dropped when cached data was already emitted, so collectors keep
        // showing the cached user instead of an error; without a cache, the failure is passed on.
        if (fresh is Answer.Success || cached == null) emit(fresh)
    }

    /**
     * Stream that watches [UserRepository.userMailFlow].
     * Every time the stored email changes a new [UserRepository.getMe] call is made.
     */
    fun observe(): Flow<Answer<User>> = repository.userMailFlow
        .transformLatest { mail ->
            emitAll(
                flow {
                    // Loading is emitted before the null check, so when no email is stored the
                    // last value collectors see is Loading.
                    emit(Answer.Loading)
                    if (mail == null) return@flow   // no user signed in — nothing to fetch
                    // A new email cancels this fetch through transformLatest, so a result for an
                    // outdated email is never emitted.
                    emit(repository.getMe())
                }
            )
        }
        .buffer(0)
}
