/*
 * Builds around one tag string that serves three roles: the prefix for formatted log messages, the
 * SQL text of a Query, and the service part of a request's X-Amz-Target header. The constructor
 * chosen decides the tag. addAfter must run first to register this instance as an after-phase hook
 * on an operation. apply2 then stamps each outgoing request.
 */
package app.traced.support

import android.text.TextUtils
import android.util.Log
import app.database.ProgramBinder
import app.database.Query
import app.http.EmptyRequestBody
import app.http.RequestPayload
import app.traced.notify.Hook
import app.traced.notify.HookPhase
import app.traced.notify.Operation
import app.traced.notify.RequestContext
import attrs.AttributeLookup
import keys.OperationKeys
import pipeline.Callback
import pipeline.Order
import request.RequestBuilder
import text.StringBytes
import java.io.IOException
import java.util.IllegalFormatException
import java.util.Locale

class PlayCoreLogger : Query, Hook {

    val level: Int
    var tag: String? = null

    /**
     * Leaves tag null, so formatted messages start with "null : " and appendTo separates items
     * with "null".
     */
    constructor(level: Int) {
        this.level = level
    }

    /**
     * Keeps s as the tag unchanged, whatever the level.
     */
    constructor(s: String?, level: Int, flag: Boolean) {
        this.level = level
        tag = s
    }

    constructor(s: String, level: Int) {
        this.level = level
        // Only level 5 keeps s bare; for example, level 3 with s "Net" gives "UID: [10123]  PID:
        // [456] Net", with two spaces before PID.
        tag = when (level) {
            5 -> s
            else -> "UID: " + "[" + android.os.Process.myUid() + "]" + "  PID: " + "[" + android.os.Process.myPid() + "] " + s
        }
    }

    // Appends the items of the iterator to the builder, separated by the tag.
    fun appendTo(builder: StringBuilder, iterator: Iterator<*>) {
        // Puts the tag only between items, so ["a", "b"] with tag ", " gives "a, b". An empty
        // iterator appends nothing, and a null item throws at the !!.
        try {
            if (iterator.hasNext()) {
                val first = iterator.next()!!
                builder.append(if (first is CharSequence) first else first.toString())
                while (iterator.hasNext()) {
                    builder.append(tag)
                    val next = iterator.next()!!
                    builder.append(if (next is CharSequence) next else next.toString())
                }
            }
        } catch (e: IOException) {
            throw AssertionError(e)
        }
    }

    fun addAfter(operation: Operation) {
        // Throws ClassCastException if the operation's mutate phase is not a HookPhase.
        val hook = operation.execution.mutate as HookPhase
        hook.addHook(HookPhase(2, this), Order.After)
    }

    fun logInfo(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", 4)) {
            formatMessage(tag, format, *args)
        }
    }

    fun logWithLevel(format: String, vararg args: Any?) {
        // Level 3 is gated at priority 4 (INFO) and every other level at 5 (WARN), both under the
        // "PlayCore" tag.
        when (level) {
            3 -> {
                if (Log.isLoggable("PlayCore", 4)) {
                    formatMessageTagged(tag, format, *args)
                }
            }
            else -> {
                if (Log.isLoggable("PlayCore", 5)) {
                    formatMessage(tag, format, *args)
                }
            }
        }
    }

    override fun bindTo(binder: ProgramBinder) {
        // no arguments to bind
    }

    /**
     * bindTo binds nothing, so this SQL must have no placeholders.
     */
    override fun getSql(): String? {
        return tag
    }

    override fun apply2(obj: Any, callback: Callback): Any? {
        val chain = obj as RequestContext
        // Casting to String throws if the operation name attribute is missing.
        val result = AttributeLookup.get(chain.attributes, OperationKeys.NAME)
        val str = result as String
        val builder = chain.element as RequestBuilder
        // A tag "Svc" and operation "Run" give "Svc.Run".
        builder.headers.add("X-Amz-Target", tag + "." + str)
        builder.headers.setContentType("application/x-amz-json-1.1")
        val requestBody = builder.body
        // Replaces an empty body with "{}", so the JSON request always carries an object.
        if (requestBody is EmptyRequestBody) {
            val companion = RequestPayload.Companion
            val str2 = "{}"
            builder.body = companion.fromBytes(StringBytes.encode(str2))
        }
        return chain
    }

    companion object {

        @JvmStatic
        fun formatMessage(tag: String?, format: String, vararg obj: Any?): String {
            var msgFormat = format
            if (obj.isNotEmpty()) {
                try {
                    // With no args the format is kept verbatim and any % in it is left as is.
                    msgFormat = java.lang.String.format(Locale.US, format, *obj)
                } catch (e: IllegalFormatException) {
                    "Unable to format " + msgFormat
                    // A bad format keeps the raw text and appends the args, so "%d items" with "x"
                    // becomes "%d items [x]".
                    val sb = StringBuilder()
                    sb.append(msgFormat)
                    sb.append(" [")
                    sb.append(TextUtils.join(", ", obj))
                    sb.append("]")
                    msgFormat = sb.toString()
                }
            }
            val sb2 = StringBuilder()
            sb2.append(tag)
            sb2.append(" : ")
            sb2.append(msgFormat)
            return sb2.toString()
        }

        @JvmStatic
        fun formatMessageTagged(tag: String?, format: String, vararg obj: Any?): String {
            var msgFormat = format
            if (obj.isNotEmpty()) {
                try {
                    msgFormat = java.lang.String.format(Locale.US, format, *obj)
                } catch (e: IllegalFormatException) {
                    "Unable to format " + msgFormat
                    val sb = StringBuilder()
                    sb.append(msgFormat)
                    sb.append(" [")
                    sb.append(TextUtils.join(", ", obj))
                    sb.append("]")
                    msgFormat = sb.toString()
                }
            }
            val sb2 = StringBuilder()
            sb2.append(tag)
            sb2.append(" : ")
            sb2.append(msgFormat)
            return sb2.toString()
        }
    }
}
