package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to Play.id, used as the selection key.
internal object RangeIdRef : PropertyReference1Impl(Play::class.java, "id", "getId()Ljava/lang/String;", 0) {
    /**
     * Casts without a check, so a receiver that is not a Play throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as Play).id
}
