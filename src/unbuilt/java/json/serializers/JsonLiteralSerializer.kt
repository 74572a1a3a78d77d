/*
 * Reads and writes JsonLiteral through JSON coders only: decoding accepts a whole element only if
 * it is a literal, and encoding emits the first primitive type the content parses as.
 */
package json.serializers

import json.exceptions.JsonExceptions
import json.internal.JsonCoders
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonLiteral

internal object JsonLiteralSerializer : KSerializer<JsonLiteral> {
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonLiteral {
        val element = JsonCoders.asJsonDecoder(decoder).decodeJsonElement()
        // JsonNull is not a JsonLiteral, so null input fails too; the position passed is -1.
        if (element !is JsonLiteral) {
            throw JsonExceptions.decodingException(
                -1,
                element.toString(),
                "Unexpected JSON element, expected JsonLiteral, had ${element::class}"
            )
        }
        return element
    }

    override fun serialize(encoder: Encoder, value: JsonLiteral) {
        val content: String = value.content
        JsonCoders.verifyJsonEncoder(encoder)

        // Quoted literals stay strings even if numeric; Long is tried before ULong before Double.
        // 18446744073709551615 fails toLongOrNull, so its bits go out as a Long through the ULong
        // inline descriptor; 1.5 reaches encodeDouble; unquoted true becomes a boolean.
        when {
            value.isString -> encoder.encodeString(content)
            content.toLongOrNull() != null -> {
                encoder.encodeLong(content.toLong())
            }
            content.toULongOrNull() != null -> {
                encoder.encodeInline(ULong.serializer().descriptor).encodeLong(content.toULong().toLong())
            }
            content.toDoubleOrNull() != null -> {
                encoder.encodeDouble(content.toDouble())
            }
            content == "true" || content == "false" -> {
                encoder.encodeBoolean(content.toBoolean())
            }
            else -> {
                encoder.encodeString(content)
            }
        }
    }
}
