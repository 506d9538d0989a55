/*
 * Models a remote call's outcome as four cases and converts each one to the matching domain Answer
 * case, carrying its payload across.
 */
package com.syvivio.datasource.remote.base

import com.syvivio.domain.base.Answer
import java.io.IOException

sealed class RemoteAnswer<out D> {
    data class Success<out D>(val data: D) : RemoteAnswer<D>()
    data class Error(val code: Int, val message: String) : RemoteAnswer<Nothing>()
    data class NetworkError(val error: IOException) : RemoteAnswer<Nothing>()
    data class UnknownError(val exception: Throwable?) : RemoteAnswer<Nothing>()

    /**
     * The when covers every sealed case without an else, so adding a case requires a new branch
     * here.
     */
    fun <O> mapToDomain(): Answer<D> = when (this) {
        is Success -> Answer.Success(data)
        is Error -> Answer.Error(code, message)
        is NetworkError -> Answer.NetworkError(error)
        is UnknownError -> Answer.UnknownError(exception)
    }
}
