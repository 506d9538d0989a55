/*
 * Provides a coroutine scope whose SupervisorJob lets one child fail without cancelling its
 * siblings or the scope.
 */
package com.syvivio.domain.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class AppCoroutineScope(
    context: CoroutineContext = Dispatchers.Default
) : CoroutineScope {
    override val coroutineContext = SupervisorJob() + context
}
