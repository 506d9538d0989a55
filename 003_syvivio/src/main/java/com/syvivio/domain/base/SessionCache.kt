/*
 * Contract for any holder of per-session state that clearSession resets.
 */
package com.syvivio.domain.base

interface SessionCache {
    suspend fun clearSession()
}
