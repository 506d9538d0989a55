/*
 * Bundles a refusal's message, optional title, whether subscribing is possible, and the
 * PaywallWayOut to offer.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.PaywallWayOut

data class PaywallRefusal(
    val message: String,
    val canSubscribe: Boolean,
    val wayOut: PaywallWayOut,
    val title: String? = null
)
