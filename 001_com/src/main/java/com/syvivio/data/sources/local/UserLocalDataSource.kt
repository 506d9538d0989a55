/*
 * Holds a mutable nullable userMail, plus a suspend getMe that may return null.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.User

interface UserLocalDataSource {
    suspend fun getMe(): User?
    var userMail: String?
}
