/*
 * Clears the registered caches sequentially in list order; a thrown exception stops the rest.
 */
package com.syvivio.domain.base

class SessionCaches(
    private val caches: List<SessionCache>
) {
    suspend fun clear() {
        caches.forEach { it.clearSession() }
    }
}
