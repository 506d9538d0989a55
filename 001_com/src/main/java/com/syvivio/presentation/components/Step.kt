/*
 * Names five private steps: Menu, Heirs, and three confirmations.
 */
package com.syvivio.presentation.components

private enum class Step { Menu, Heirs, ConfirmDelete, ConfirmClear, ConfirmLeave }
