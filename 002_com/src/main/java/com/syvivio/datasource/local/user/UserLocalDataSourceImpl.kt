/*
 * Keeps the signed-in user's email in settings under "userMail" and mirrors it in a state flow.
 * The setter writes or removes the key, then pushes the value to the flow; getMe looks up that
 * email through the DAO.
 */
package com.syvivio.datasource.local.user

import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.domain.User
import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserLocalDataSourceImpl(private val storage: Settings, private val userDao: UserDao) : UserLocalDataSource {

    /**
     * Seeded once from storage, so only writes through the userMail setter reach this flow.
     */
    private val _userMail = MutableStateFlow(storage.getStringOrNull("userMail"))
    override val userMailFlow: StateFlow<String?> = _userMail.asStateFlow()

    override var userMail: String?
        get() = storage.getStringOrNull("userMail")
        set(value) {
            if (value == null) {
                storage.remove("userMail")
            } else {
                storage.putString("userMail", value)
            }
            // Set after storage changes, so collectors see the value already persisted.
            _userMail.value = value
        }

    /**
     * Null when no email is stored or the DAO has no user for it.
     */
    override suspend fun getMe(): User? = userMail?.let { userDao.getUser(it)?.toBo() }
}
