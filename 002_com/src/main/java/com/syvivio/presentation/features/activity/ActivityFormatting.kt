package com.syvivio.presentation.features.activity

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * A whole number sent as a double, such as 3.0, still yields 3; a fraction like 2.7 is truncated
 * toward zero to 2.
 */
internal fun JsonPrimitive.asIntOrNull(): Int? =
    intOrNull ?: doubleOrNull?.toInt()

// Non-primitive elements make jsonPrimitive throw; that is mapped to null.
internal fun JsonElement?.asIntOrNull(): Int? =
    runCatching { this?.jsonPrimitive?.asIntOrNull() }.getOrNull()
