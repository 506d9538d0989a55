package com.syvivio.presentation.extensions

import androidx.navigation.NavController

import com.syvivio.presentation.navigation.NavigationData

fun NavController.navigateToData(data: NavigationData) {
    if (data.clearBackStack) {
        navigate(data.route) {
            // Popping up to the graph itself clears the whole back stack before the new route is pushed.
            popUpTo(graph.id) { inclusive = true }
            launchSingleTop = data.launchSingleTop
        }
    } else if (data.popBackStack) {
        // Pops to an existing route instead of navigating, so launchSingleTop and popUpTo are
        // ignored here.
        popBackStack(data.route, inclusive = data.inclusive)
    } else {
        navigate(data.route) {
            data.popUpTo?.let { popUpToRoute ->
                popUpTo(popUpToRoute) { inclusive = data.inclusive }
            }
            launchSingleTop = data.launchSingleTop
        }
    }
}
