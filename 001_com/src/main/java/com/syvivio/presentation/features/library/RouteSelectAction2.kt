/*
 * Marks a route as selected: invoking it stores the route's id in whatever MutableState the shared
 * reference then holds.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Route
import kotlin.jvm.internal.Ref

private class RouteSelectAction2(
    private val selectedId: Ref.ObjectRef<MutableState<String?>>,
    private val route: Route
) : () -> Unit {
    override fun invoke() {
        selectedId.element.value = route.id
    }
}
