/*
 * Stores the current user's email in key-value storage, mirrors it in a StateFlow, and looks up
 * the full user through UserDao by that email. Only setUserMail updates both storage and the flow.
 */
package com.syvivio.datasource.local.user

import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.domain.User
import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserLocalDataSourceImpl(
    private val storage: Settings,
    private val userDao: UserDao,
) : UserLocalDataSource {

    /**
     * Seeded from storage once, at construction. Later changes reach the flow only through
     * setUserMail, so writes made directly to storage go unseen.
     */
    private val _userMail = MutableStateFlow(storage.getStringOrNull(KEY_USER_MAIL))
    override val userMailFlow: StateFlow<String?> = _userMail.asStateFlow()

    override fun getUserMail(): String? = storage.getStringOrNull(KEY_USER_MAIL)

    override fun setUserMail(mail: String?) {
        if (mail == null) {
            storage.remove(KEY_USER_MAIL)
        } else {
            storage.putString(KEY_USER_MAIL, mail)
        }
        // Emitted after the storage write, so a collector calling getUserMail on emission reads
        // the same value.
        _userMail.value = mail
    }

    override suspend fun getMe(): User? {
        // With no stored email, returns null without querying the database.
        val email = getUserMail() ?: return null
        return userDao.getUser(email)?.toBo()
    }

    private companion object {
        const val KEY_USER_MAIL = "userMail"
    }
}
