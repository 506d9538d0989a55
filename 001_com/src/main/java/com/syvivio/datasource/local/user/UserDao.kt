/*
 * Loads one user row by email on the supplied database dispatcher, maps it to a UserEntity, then
 * loads that email's team invitations and attaches them to a copy of the entity.
 */
package com.syvivio.datasource.local.user

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import com.syvivio.Database
import com.syvivio.datasource.local.team.toEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import migrations.UserTable

class UserDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val queries = db.userTableQueries

    suspend fun getUser(email: String): UserEntity? = withContext(dbDispatcher) {
        // A missing user row returns null before the invitations query runs, so an unknown email
        // triggers only one query.
        val user = queries.selectUser(email).awaitAsOneOrNull()?.toEntity() ?: return@withContext null
        val invitations = queries.getUserInvitations(email).awaitAsList()
            .map { it.toEntity() }
        user.copy(teamInvitations = invitations)
    }
}

private fun UserTable.toEntity() = UserEntity(
    email = email,
    name = name,
    subscriptionType = subscription_type,
    subscriptionExpireAt = subscription_expire_at,
    createdAt = created_at,
    updatedAt = updated_at,
    teamInvitations = emptyList(),
    state = state,
)
