package com.syvivio.datasource.local.user

import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.domain.User
import com.russhwolf.settings.Settings

class UserLocalDataSourceImpl(
    private val storage: Settings,
    private val userDao: UserDao,
) : UserLocalDataSource {
    override fun getUserMail(): String? = storage.getStringOrNull(KEY_USER_MAIL)

    /**
     * Null removes the key, so getUserMail then returns null.
     */
    override fun setUserMail(userMail: String?) {
        if (userMail == null) {
            storage.remove(KEY_USER_MAIL)
        } else {
            storage.putString(KEY_USER_MAIL, userMail)
        }
    }

    /**
     * Null when no email is stored or no user row matches it.
     */
    override suspend fun getMe(): User? {
        val email = getUserMail() ?: return null
        return userDao.getUser(email)?.toBo()
    }

    private companion object {
        const val KEY_USER_MAIL = "userMail"
    }
}
