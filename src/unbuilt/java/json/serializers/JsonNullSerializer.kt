/*
 * Reads and writes JsonNull through JSON coders only, describing it with an ENUM-kind descriptor.
 */
package json.serializers

import json.internal.JsonCoders
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.internal.JsonDecodingException

internal object JsonNullSerializer : KSerializer<JsonNull> {

    @OptIn(InternalSerializationApi::class)
    override val descriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonNull", SerialKind.ENUM)

    override fun deserialize(decoder: Decoder): JsonNull {
        // Called only for its effect; the returned decoder is not kept.
        JsonCoders.asJsonDecoder(decoder)
        // decodeNotNullMark is false when the next value is null, which yields JsonNull; any other
        // value throws JsonDecodingException.
        if (!decoder.decodeNotNullMark()) return JsonNull
        else throw JsonDecodingException("Expected 'null' literal")
    }

    override fun serialize(encoder: Encoder, value: JsonNull) {
        JsonCoders.verifyJsonEncoder(encoder)
        encoder.encodeNull()
    }
}
