/*
 * Bundles optional banner text with its main action, extra actions and dismiss callback, each
 * defaulting to empty or no-op.
 */
package com.syvivio.presentation.components

data class InAppBannerData(
    val title: String? = null,
    val message: String? = null,
    val mainAction: () -> Unit = {},
    val actions: List<InAppBannerAction> = emptyList(),
    val onDismiss: () -> Unit = {},
)
