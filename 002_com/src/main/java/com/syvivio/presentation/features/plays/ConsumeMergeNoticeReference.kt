/*
 * Wraps a receiver as a zero-argument function that calls consumeMergeNotice on it and returns its
 * possibly null string.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.presentation.features.playbooks.PlaybooksViewModel

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConsumeMergeNoticeReference(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, PlaybooksViewModel::class.java, "consumeMergeNotice", "consumeMergeNotice()Ljava/lang/String;", 0),
    Function0<String?> {
    /**
     * The receiver must be a PlaybooksViewModel, or this cast throws on invoke.
     */
    override fun invoke(): String? = (receiver as PlaybooksViewModel).consumeMergeNotice()
}
