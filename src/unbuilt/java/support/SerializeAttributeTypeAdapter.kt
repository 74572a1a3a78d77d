/*
 * Wraps AttributeTypeSerde.serializeAttributeTypeDocument as a two-argument callback. invoke casts
 * its arguments to Serializer and AttributeType, calls the function, and returns Unit. The shared
 * INSTANCE carries the target's arity, owner, name and JVM signature.
 */
package support

import functions.BiCallback
import identity.AttributeType
import serde.Serializer

class SerializeAttributeTypeAdapter(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.j_2(arity, owner, name, signature, flags), BiCallback {

    override fun invoke(serializer: Any?, attribute: Any?): Any {
        AttributeTypeSerde.serializeAttributeTypeDocument(serializer as Serializer, attribute as AttributeType)
        return Unit
    }

    companion object {
        @JvmField
        val INSTANCE = SerializeAttributeTypeAdapter(
            2,
            AttributeTypeSerde::class.java,
            "serializeAttributeTypeDocument",
            "serializeAttributeTypeDocument(Laws/smithy/kotlin/runtime/serde/Serializer;Laws/sdk/kotlin/services/cognitoidentityprovider/model/AttributeType;)V",
            1
        )
    }
}
