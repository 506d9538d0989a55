/*
 * Wraps a receiver as a one-argument function that passes a message string to its showSnackbar.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.presentation.AppViewModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowSnackbarReference(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, AppViewModel::class.java, "showSnackbar", "showSnackbar(Ljava/lang/String;)V", 0),
    Function1<String, Unit> {
    /**
     * The receiver must be an AppViewModel, or the cast throws here.
     */
    override fun invoke(message: String) = (receiver as AppViewModel).showSnackbar(message)
}
