/*
 * Keeps a nullable user mail, observable or read directly, and suspends to load a nullable User.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.User
import kotlinx.coroutines.flow.StateFlow

interface UserLocalDataSource {

    val userMailFlow: StateFlow<String?>
    fun getUserMail(): String?
    fun setUserMail(mail: String?)
    suspend fun getMe() : User?
}
