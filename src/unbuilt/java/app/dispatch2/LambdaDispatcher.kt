/*
 * Chooses one of thirty one-argument behaviours by the id fixed at construction, so a single class
 * can serve as many different lambdas. Each call casts its argument to the type that branch
 * expects, so a wrong type throws ClassCastException, and then returns a value or Unit. The
 * branches register JSON element names on a descriptor, render map entries as key:value text, read
 * rows from a Statement, re-time a running transition when its duration changes, and convert
 * between floats, lengths and 64-bit values that pack two floats. No state is kept between calls
 * beyond the id, and any id above 28 takes the last branch.
 */
package app.dispatch2

import android.support.v4.media.session.b_2
import androidx.datastore.core.CorruptionException
import animation.AnimationSpecs
import animation.TransitionEvent
import animation.TransitionObservers
import animation.TransitionState
import animation.Vector1
import animation.Vector2
import app.data.content.ContentItem
import attributes.AttributeFormatter
import builders.BuilderLambdas
import common.CommonLambdas
import containers.CollectionBuilder
import database.Statement
import defaults.StoreDefaults
import descriptors.DescriptorBuilder
import dsl.DslBuilderScope
import engine.EngineConfig
import geometry.PackedOffset
import json.DeferredDescriptor
import json.JsonLambdas
import json.JsonValue
import math.MathHelpers
import options.OptionKind
import strings.StringCompare
import text.QuotedStrings
import transitions.TransitionScope
import transitions.Transitions
import transitions.TransitionPair
import units.Length
import units.PackedSize
import values.ValueNode

@Suppress("unused")
class LambdaDispatcher(val id: Int) : (Any?) -> Any? {
    /**
     * Since id never changes, every call on one instance takes the same branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (id) {
            0 -> {
                val eventData = p1 as DispatchEvent?
                DispatcherHolder.dispatcher
                return Unit
            }
            1 -> {
                val chatScreen = p1 as DslBuilderScope
                val target = chatScreen.target()
                return BuilderLambdas(11, target)
            }

            2 -> {
                p1 as CorruptionException
                // Every CorruptionException maps to the same StoreDefaults.empty value, whatever
                // it carries.
                return StoreDefaults.empty
            }

            3 -> {
                return Unit
            }

            4 -> {
                val builder = p1 as DescriptorBuilder
                // The five element names are registered in this order, and each one wraps its
                // descriptor in a DeferredDescriptor built from another indexed lambda.
                DescriptorBuilder.element(builder, "JsonPrimitive", DeferredDescriptor(CommonLambdas(29)))
                DescriptorBuilder.element(builder, "JsonNull", DeferredDescriptor(JsonLambdas(0)))
                DescriptorBuilder.element(builder, "JsonLiteral", DeferredDescriptor(JsonLambdas(1)))
                DescriptorBuilder.element(builder, "JsonObject", DeferredDescriptor(JsonLambdas(2)))
                DescriptorBuilder.element(builder, "JsonArray", DeferredDescriptor(JsonLambdas(3)))
                return Unit
            }
            5 -> {
                // The key goes through appendQuoted and the value is appended through its
                // toString, giving quoted key, a colon, then the value text.
                val (key, value) = p1 as Map.Entry<*, *>
                key as String
                value as JsonValue
                return buildString {
                    QuotedStrings.appendQuoted(key, this)
                    append(':')
                    append(value)
                }
            }

            6 -> {
                return p1 as String
            }

            7 -> {
                val contentItem = p1 as ContentItem
                // Pairing the runtime class with the key keeps equal keys from different item
                // classes distinct.
                val itemKey = Pair(contentItem::class, contentItem.key)
                return itemKey
            }

            8 -> {
                // The argument is only cast; enter and exit both use timed(700, 6, null), so cases
                // 8 and 9 return equal pairs.
                val valueStr = p1 as TransitionScope?
                return TransitionPair(
                    Transitions.enter(AnimationSpecs.timed(700, 6, null)),
                    Transitions.exit(AnimationSpecs.timed(700, 6, null))
                )
            }

            9 -> {
                val valueStr = p1 as TransitionScope?
                return TransitionPair(
                    Transitions.enter(AnimationSpecs.timed(700, 6, null)),
                    Transitions.exit(AnimationSpecs.timed(700, 6, null))
                )
            }

            10 -> {
                val entry = p1 as Map.Entry<*, *>
                // The key sits between literal quote characters as it is, and a null key or value
                // prints as null.
                return "\"${entry.key as String?}\":${entry.value as ValueNode?}"
            }

            11-> {
                // The callback's own result is discarded and Unit is returned.
                val chatDetailsScreen = p1 as Function0<*>
                chatDetailsScreen.invoke()
                return Unit
            }

            12 -> {
                p1 as String
                // Returns true for every String, while a non-String argument throws.
                return true
            }

            13 -> {
                val enum = p1 as OptionKind
                // Kotlin's lowercase() ignores locale, so a constant named FOO_BAR gives foo_bar.
                return enum.name.lowercase()
            }

            14 -> {
                p1 as EngineConfig
                return Unit
            }

            15 -> {
                p1 as EngineConfig
                return Unit
            }

            16 -> {
                val encoder = p1 as Statement
                return encoder.step()
            }

            17 -> {
                val decoder = p1 as Statement
                val items = CollectionBuilder<Int>()
                // Loops while step() returns true, and the first column of each row is read as a
                // Long and narrowed to Int, so values outside the Int range wrap.
                while (decoder.step()) {
                    items.add(decoder.getLong(0).toInt())
                }
                return b_2.c(items)
            }

            18 -> {
                return (p1 as Map.Entry<*, *>).let {
                    val name = it.key as String
                    val value = it.value as String?
                    // A value of "true" is passed on as null
                    AttributeFormatter.format("md", name, if (!StringCompare.isSame(value, "true")) value else null)
                }
            }
            19->{
                val dispatcher = p1 as TransitionEvent?
                return Unit
            }
            20 -> {
                val view = p1 as TransitionState
                // The duration is captured before the observed re-read so a change can be
                // detected.
                val oldTime = view.totalDuration

                // Re-read the total duration while observing the state it depends on
                val trigger = TransitionObservers.observer.value
                trigger.observeReads(view, TransitionObservers.durationChanged, view.durationBlock)
                val newTime = view.totalDuration
                // Nothing is adjusted unless the duration actually changed.
                if (oldTime != newTime) {
                    val job = view.currentAnimation
                    if (job != null) {
                        // If the animation has already run past the new duration, onOverrun
                        // handles it instead of stretching the job.
                        if (job.progress > newTime) {
                            view.onOverrun()
                        } else {
                            job.duration = newTime
                            if (job.spec == null) {
                                // The start is (1 - curve value at 0) times the duration, so a
                                // value of 0.25 with a 400 duration gives 300.
                                job.start = MathHelpers.roundToLong((1.0 - job.curve.valueAt(0)) * view.totalDuration)
                            }
                        }
                    } else {
                        // With no running animation, one is created only when the new duration is
                        // non-zero.
                        if (newTime != 0L) view.createAnimation()
                    }
                }
                return Unit
            }

            21 -> {
                val onClick = p1 as Function0<*>
                onClick.invoke()
                return Unit
            }

            22 -> {
                return Vector1(p1 as Float)
            }

            23 -> {
                return Vector1((p1 as Int).toFloat())
            }

            24 -> {
                // toInt truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
                return (p1 as Vector1).value.toInt()
            }

            25 -> {
                val size = p1 as Length
                return Vector1(size.value)
            }

            26 -> {
                val size = (p1 as Vector1).value
                return Length(size)
            }

            27 -> {
                // The high 32 bits hold the first float and the low 32 bits the second, so
                // 0x3F800000_40000000 unpacks to (1.0, 2.0).
                val size = p1 as PackedSize
                return Vector2(
                    Float.fromBits((size.packed shr 32).toInt()),
                    Float.fromBits((size.packed and 0xFFFF_FFFFL).toInt())
                )
            }

            28 -> {
                // This reverses case 27, and masking y's bits stops a negative raw value from
                // sign-extending into x's half.
                val size = p1 as Vector2
                return PackedSize(
                    (size.x.toRawBits().toLong() shl 32) or
                        (size.y.toRawBits().toLong() and 0xFFFF_FFFFL)
                )
            }

            else -> {
                // PackedOffset is unpacked the same way as PackedSize, high half first.
                val density = p1 as PackedOffset
                return Vector2(
                    Float.fromBits((density.packed shr 32).toInt()),
                    Float.fromBits((density.packed and 0xFFFF_FFFFL).toInt())
                )
            }
        }
    }
}
