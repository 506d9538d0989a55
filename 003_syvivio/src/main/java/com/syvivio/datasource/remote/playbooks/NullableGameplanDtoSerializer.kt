/*
 * Reads a playbook's gameplan from JSON as a nullable value, turning JSON null, a non-JSON decoder
 * or a gameplan that fails to decode into null instead of an error. Writing converts a present
 * value through the same Json instance, or writes null.
 */
package com.syvivio.datasource.remote.playbooks

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull

object NullableGameplanDtoSerializer : KSerializer<GameplanDto?> {
    /**
     * Borrowing JsonElement's descriptor lets the field hold any JSON shape, so a wrong shape
     * reaches the try block below instead of failing earlier.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): GameplanDto? {
        val jsonDecoder = decoder as? JsonDecoder ?: return null
        val element = jsonDecoder.decodeJsonElement()
        if (element is JsonNull) return null

        // decodeJsonElement has already consumed the element, so a malformed gameplan only makes
        // this field null while the surrounding playbook still decodes.
        return try {
            jsonDecoder.json.decodeFromJsonElement(GameplanDto.serializer(), element)
        } catch (t: Throwable) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: GameplanDto?) {
        // A non-JSON format gets a plain null.
        val je = encoder as? JsonEncoder
            ?: run {
                // If it's not a JSON encoder, just write null safely to avoid blowing up encoding
                runCatching { encoder.encodeNull() }
                return
            }

        val el: JsonElement =
            if (value != null) {
                je.json.encodeToJsonElement(GameplanDto.serializer(), value)
            } else {
                JsonNull
            }

        try {
            je.encodeJsonElement(el)
        } catch (e: UnsupportedOperationException) {
            // Last resort: still avoid explosions
            runCatching { encoder.encodeNull() }
        }
    }
}
