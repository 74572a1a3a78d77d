package app.trace.core

import android.content.Context
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
/* Not built: imports of Compose foundation pointer-input internals, used only by the left-out members below; see README "Not built".
import animation.AnimationState
import animation.Orientation
*/
import app.proxy.Dispatcher
/* Not built: imports for the left-out Compose smoothing and aws-sdk-kotlin Arn members below; see README "Not built".
import app.traced.bridge.TaggedDispatcher
import app.traced.notify.ArnBuilder
*/
import app.traced.tasks.AllTasksCounter
import app.traced.tasks.ListenerForwarder
/* Not built: import of the Play services Tasks internal Task, used only by the left-out Tasks members below; see README "Not built".
import app.traced.tasks.Task
*/
import app.traced.tasks.TaskExecutors
import app.traced.tasks.TaskRunnable
/* Not built: imports of aws-sdk-kotlin (Arn, S3 ServerSideEncryption), Play services Preconditions, AppCompat ResourceManagerInternal, Compose vector/geometry/pointer internals, used only by the left-out members below; see README "Not built".
import arn.Arn
import checks.Checks
import drawable.DrawableLoader
import encryption.Aes256Encryption
import encryption.CustomKmsEncryption
import encryption.EncryptionType
import encryption.KmsDsseEncryption
import encryption.KmsEncryption
import geometry.OffsetFormat
import paths.PathData
import pointer.Axis
*/
import pointer.IndirectPointerInputChange
/* Not built: imports of savedstate/Guava/Compose vector/velocity internals, used only by the left-out members below; see README "Not built".
import savedstate.SavedStateOwner
import stream.SourceInputStream
import vector.Close
import vector.HorizontalLineTo
import vector.LineTo
import vector.MoveTo
import vector.PathNode
import vector.RelativeLineTo
import vector.RelativeVertical
import velocity.Emitter
import viewtree.ViewCompatHelper
*/
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.NoWhenBranchMatchedException

/**
 * Subclasses decode and encode strings over byte ranges; schemaDescriptor only affects toString.
 * The companion holds static helpers used on their own.
 */
abstract class MiscHelpers(@JvmField val schemaDescriptor: Int) {
    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeFrom(bytes: ByteArray, index: Int, size: Int): String
    abstract fun encodeStringInto(str: String, out: ByteArray, offset: Int, length: Int): Int

    override fun toString(): String {
        return when (this.schemaDescriptor) {
            // Descriptor 4 reports the simple class name. Anonymous classes have none, so
            // "SerialKind" is used instead.
            4 -> this::class.simpleName ?: "SerialKind"
            else -> {
                super.toString()
            }
        }
    }

    companion object {
        /* Not built: computeAnimatedOffset, computeAnimatedLimit, applyAnimationFrame: Compose foundation indirect-pointer smoothing (internal Orientation/Axis/AnimationState, the merged TaggedDispatcher's Emitter); no app caller; see README "Not built".
        @JvmStatic
        fun computeAnimatedOffset(
            change: IndirectPointerInputChange,
            orientation: Orientation?,
            axis: Axis,
        ): Long {
            // With no orientation, the position passes through unprojected.
            if (orientation == null) {
                return change.position
            }
            val component: Float
            // Axis 1 reads x and axis 2 reads y. Any other axis returns the position unchanged.
            if (axis.value == 1) {
                component = java.lang.Float.intBitsToFloat((change.position shr 32).toInt())
            } else {
                if (axis.value != 2) {
                    return change.position
                }
                component = java.lang.Float.intBitsToFloat((change.position and 4294967295L).toInt())
            }
            if (orientation == Orientation.Horizontal) {
                // Positions pack two floats, with x in the high 32 bits and y in the low 32. The
                // selected component moves onto the orientation's axis and the other is zeroed.
                // The raw bits of 0.0f are 0, so the added term contributes nothing. Example: (3,
                // 5) with axis 2 and Horizontal gives (5, 0).
                return (component.toRawBits().toLong() shl 32) + (java.lang.Float.floatToRawIntBits(0.0f)
                    .toLong() and 4294967295L)
            }
            return (4294967295L and component.toRawBits()
                .toLong()) + (java.lang.Float.floatToRawIntBits(0.0f).toLong() shl 32)
        }

        @JvmStatic
        fun computeAnimatedLimit(
            change: IndirectPointerInputChange,
            orientation: Orientation?,
            axis: Axis,
        ): Long {
            // This is the same projection as computeAnimatedOffset, applied to the previous
            // position.
            val previous = change.previousPosition
            if (orientation == null) {
                return previous
            }
            val component: Float
            if (axis.value == 1) {
                component = java.lang.Float.intBitsToFloat((previous shr 32).toInt())
            } else {
                if (axis.value != 2) {
                    return previous
                }
                component = java.lang.Float.intBitsToFloat((previous and 4294967295L).toInt())
            }
            if (orientation == Orientation.Horizontal) {
                return (java.lang.Float.floatToRawIntBits(component)
                    .toLong() shl 32) + (java.lang.Float.floatToRawIntBits(0.0f)
                    .toLong() and 4294967295L)
            }
            return (java.lang.Float.floatToRawIntBits(0.0f)
                .toLong() shl 32) + (java.lang.Float.floatToRawIntBits(component)
                .toLong() and 4294967295L)
        }

        @JvmStatic
        fun applyAnimationFrame(
            dispatcher: TaggedDispatcher,
            change: IndirectPointerInputChange,
            orientation: Orientation?,
            axis: Axis,
            state: AnimationState,
            offset: Long,
        ) {
            // dispatcher.target must be an Emitter, or the emit casts throw.
            val list = state.history
            var position = change.position
            var x = java.lang.Float.intBitsToFloat((position shr 32).toInt())
            var y = java.lang.Float.intBitsToFloat((position and 4294967295L).toInt())
            // A fresh press starts a new gesture, so the history and ring index are reset.
            if (!change.previousPressed && change.pressed) {
                state.index = 0
                list.clear()
            }
            if (!isSettled(change)) {
                // The press frame and the release frame emit the raw position. Only frames while
                // held, or while not pressed at all, are averaged.
                if (change.previousPressed || !change.pressed) {
                    // Keeps the last three changes in a ring buffer and averages their positions.
                    if (list.size == 3) {
                        // Once the list is full, entries are overwritten at index, which cycles 0,
                        // 1, 2. While the list is filling, index stays 0. Example: x values 1, 2
                        // and 6 average to 3.
                        list[state.index++] = change
                    } else {
                        list.add(change)
                    }
                    if (state.index == 3) {
                        state.index = 0
                    }
                    val xs = ArrayList<Float>(
                        list.size
                    )
                    var i = 0
                    while (i < list.size) {
                        xs.add(
                            java.lang.Float.intBitsToFloat(
                                (list[i]
                                    .position shr 32).toInt()
                            )
                        )
                        i++
                    }
                    x = xs.average().toFloat()
                    val ys = ArrayList<Float>(
                        list.size
                    )
                    var i2 = 0
                    while (i2 < list.size) {
                        ys.add(
                            java.lang.Float.intBitsToFloat(
                                (list[i2]
                                    .position and 4294967295L).toInt()
                            )
                        )
                        i2++
                    }
                    y = ys.average().toFloat()
                }
            }
            position = (x.toRawBits().toLong() shl 32) + (java.lang.Float.floatToRawIntBits(y)
                .toLong() and 4294967295L)
            if (orientation != null) {
                val component = if (axis.value == 1) {
                    java.lang.Float.intBitsToFloat((position shr 32).toInt())
                } else {
                    // Axes other than 1 and 2 emit the smoothed position without projecting it.
                    if (axis.value != 2) {
                        (dispatcher.target as Emitter).emit(change.uptimeMillis,
                            OffsetFormat.computeOffset(position, offset))
                        return
                    }
                    java.lang.Float.intBitsToFloat((position and 4294967295L).toInt())
                }
                position = if (orientation == Orientation.Horizontal) {
                    (component.toRawBits()
                        .toLong() shl 32) + (java.lang.Float.floatToRawIntBits(
                        0.0f
                    )
                        .toLong() and 4294967295L)
                } else {
                    (java.lang.Float.floatToRawIntBits(0.0f)
                        .toLong() shl 32) + (component.toRawBits().toLong() and 4294967295L)
                }
            }
            (dispatcher.target as Emitter).emit(change.uptimeMillis, OffsetFormat.computeOffset(position, offset))
        }
        */

        @JvmStatic
        fun isSettled(change: IndirectPointerInputChange): Boolean {
            // True only on the release transition: pressed on the previous event and not pressed
            // now.
            return change.previousPressed && !change.pressed
        }

        @JvmStatic
        fun format(str: String, vararg objArr: Any?): String {
            val length = objArr.size
            // Reserves 16 characters per argument as an estimate; the builder grows if needed.
            val sb = StringBuilder((length * 16) + str.length)
            var i = 0
            var i2 = 0
            while (true) {
                if (i >= length) {
                    break
                }
                // Placeholders are filled in order, and once the arguments run out, any remaining
                // %s stays literal. Example: format("a %s b %s", 1) gives "a 1 b %s".
                val indexOf: Int = str.indexOf("%s", i2)
                if (indexOf == -1) {
                    break
                }
                sb.append(str, i2, indexOf)
                sb.append(safeToString(objArr[i]))
                i += 1
                i2 = indexOf + "%s".length
            }
            sb.append(str, i2, str.length)
            // Surplus arguments are appended in brackets, so format("x", 1, 2) gives "x [1, 2]".
            if (i < length) {
                var separator = " ["
                while (i < objArr.size) {
                    sb.append(separator)
                    sb.append(safeToString(objArr[i]))
                    i++
                    separator = ", "
                }
                sb.append(']')
            }
            return sb.toString()
        }

        @JvmStatic
        fun safeToString(obj: Any?): String {
            if (obj == null) {
                return "null"
            }
            // A throwing toString must not break formatting. The failure is logged, and a
            // placeholder naming the class, identity hash and exception type is returned instead.
            try {
                return obj.toString()
            } catch (e: Exception) {
                val str = obj.javaClass.name + "@" + Integer.toHexString(
                    System.identityHashCode(obj)
                )
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING,
                        "com.google.common.base.Strings",
                        "lenientToString",
                        "Exception during lenientFormat for $str",
                        e)
                return "<$str threw ${e.javaClass.name}>"
            }
        }

        @JvmStatic
        fun assembleChunks(deque: ArrayDeque<ByteArray>, length: Int): ByteArray? {
            if (deque.isEmpty()) {
                return ByteArray(0)
            }
            val remove = deque.remove()
            if (remove.size == length) {
                // The chunk itself is returned, not a copy.
                return remove
            }
            // copyOf truncates or zero-pads the first chunk to length, and the loop then
            // overwrites the padding from later chunks. Example: length 200 with chunks of 128 and
            // 512 copies 72 bytes from the second chunk.
            val copyOf = Arrays.copyOf(remove, length)
            var i = length - remove.size
            while (true) {
                if (i <= 0) {
                    return copyOf
                }
                val remove2 = deque.remove()
                val min = Math.min(i, remove2.size)
                remove2.copyInto(copyOf, length - i, 0, min)
                i -= min
            }
        }

        /* Not built: getDrawable (AppCompat ResourceManagerInternal), readAllBytes (Guava ByteStreams over a missing stream type), drawPath (a Compose vector icon path), parseArn (aws-sdk-kotlin Arn.parse), callAsync/getTaskResult/awaitTask/awaitTaskTimed/completedTask/failedTask (Play services Tasks internals on the in-tree Task copy); no app caller; see README "Not built".
        @JvmStatic
        fun getDrawable(context: Context?, i: Int): Drawable? {
            return DrawableLoader.get().getDrawable(context, i)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(input: SourceInputStream): ByteArray? {
            val deque = ArrayDeque<ByteArray>(20)
            // Integer.highestOneBit(0) is 0, so the first chunk is always 128 bytes.
            var bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2))
            var i = 0
            // 2147483639 caps the total. Once the cap is reached, one extra read tells a stream
            // that ended exactly at the cap from one that is too large.
            while (i < 2147483639) {
                val min = Math.min(bufferSize, 2147483639 - i)
                val bArr = ByteArray(min)
                deque.add(bArr)
                var i2 = 0
                while (i2 < min) {
                    val read: Int = input.read(bArr, i2, min - i2)
                    if (read == -1) {
                        // i counts only bytes actually read, so the unfilled tail of the last
                        // chunk is dropped when the chunks are joined.
                        return assembleChunks(deque, i)
                    }
                    i2 += read
                    i += read
                }
                // Chunks grow fourfold below 4096 bytes and double after that: 128, 512, 2048,
                // 8192, 16384, and so on. Widening to Long keeps the product from overflowing
                // before it is clamped.
                val j = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
                bufferSize =
                    if (j > 2147483647L) {
                        Int.MAX_VALUE
                    } else {
                        if (j < -2147483648L) {
                            Int.MIN_VALUE
                        } else {
                            j.toInt()
                        }
                    }
            }
            if (input.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return assembleChunks(deque, 2147483639)
        }

        @JvmStatic
        fun drawPath(list: List<PathNode>, pathData: PathData) {
            // Only even-odd survives the rewind. Any other fill type, including the inverse ones,
            // becomes winding.
            val fillType = pathData.path.fillType
            val evenOdd = Path.FillType.EVEN_ODD
            val isEvenOdd = fillType == evenOdd
            pathData.path.rewind()
            if (isEvenOdd) {
                pathData.path.setFillType(evenOdd)
            } else {
                pathData.path.setFillType(Path.FillType.WINDING)
            }
            // currentY tracks the pen's y so that HorizontalLineTo can keep it. Close returns it
            // to the subpath's starting y.
            var startY = 0.0f
            var currentY = 0.0f
            for (node in list) {
                when (node) {
                    is Close -> {
                        pathData.path.close()
                        currentY = startY
                    }
                    is MoveTo -> {
                        currentY = 11.0f
                        pathData.path.moveTo(20.0f, 11.0f)
                        startY = 11.0f
                    }
                    is RelativeLineTo -> {
                        val dy = node.dy
                        pathData.path.rLineTo(node.dx, dy)
                        currentY += dy
                    }
                    is LineTo -> {
                        currentY = node.y
                        pathData.path.lineTo(node.x, currentY)
                    }
                    is HorizontalLineTo -> {
                        pathData.path.lineTo(node.x, currentY)
                    }
                    is RelativeVertical -> {
                        pathData.path.rLineTo(0.0f, -2.0f)
                        currentY += -2.0f
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        @JvmStatic
        fun parseArn(arn: String): Arn {
            // Limit 6 keeps any further colons inside the resource. Example:
            // "arn:aws:s3:::bucket/key" has a blank region and account, and both become null.
            val split = arn.split(':', limit = 6)
            if (split.size != 6) {
                throw IllegalArgumentException("Malformed ARN ($arn) does not have the expected number of components")
            }
            if (split[0] != "arn") {
                throw IllegalArgumentException("Malformed ARN - does not start with `arn:`")
            }
            if (split[1].isBlank()) {
                throw IllegalArgumentException("Malformed ARN - no AWS partition specified")
            }
            if (split[2].isBlank()) {
                throw IllegalArgumentException("Malformed ARN - no AWS service specified")
            }
            val builder = ArnBuilder(8)
            builder.partition = split[1]
            builder.service = split[2]
            builder.region = if (split[3].isBlank()) null else split[3]
            builder.accountId = if (!split[4].isBlank()) split[4] else null
            builder.resource = split[5]
            val partition = builder.partition as String?
            if (partition == null || partition.isBlank()) {
                throw IllegalArgumentException("ARN partition must not be null or blank")
            }
            val service = builder.service as String?
            if (service == null || service.isBlank()) {
                throw IllegalArgumentException("ARN service must not be null or blank")
            }
            // Only null is rejected; an empty resource passes.
            if ((builder.resource as String?) == null) {
                throw IllegalArgumentException("ARN resource must not be null")
            }
            return Arn(builder)
        }

        @JvmStatic
        fun <T> callAsync(executor: Executor?, callable: Callable<T>?): Task<T>? {
            Checks.checkNotNull(executor, "Executor must not be null")
            val task = Task<T>()
            // The task is returned at once and completes when the runnable runs on executor.
            executor!!.execute(TaskRunnable(1, task, callable, false))
            return task
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getTaskResult(task: Task<*>): Any? {
            // Expects a completed task. Success is checked before cancellation, and any other
            // outcome is wrapped in ExecutionException.
            if (task.isSuccessful) {
                return task.result
            }
            if (task.canceled) {
                throw CancellationException("Task is already canceled")
            }
            throw ExecutionException(task.getException())
        }

        @JvmStatic
        fun awaitTask(task: Task<*>?): Any? {
            // Blocking is refused on the main looper thread and on the named handler thread.
            if (Looper.getMainLooper() === Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            val looper = Looper.myLooper()
            if (looper != null && looper.thread.name == "GoogleApiHandler") {
                throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
            }
            Checks.checkNotNull(task, "Task must not be null")
            // An already completed task returns without attaching listeners.
            if (task!!.isComplete) {
                return getTaskResult(task)
            }
            // Holds a latch that is released once the task finishes.
            val dispatcher = Dispatcher(15, 0.toByte())
            val executor = TaskExecutors.backgroundExecutor
            // Success, failure and the forwarded listener all run on the background executor, away
            // from the waiting thread. The wait has no timeout, so if none of them fires, the
            // caller blocks indefinitely.
            task.addOnSuccessListener(executor, dispatcher)
            task.addOnFailureListener(executor, dispatcher)
            val forwarder = ListenerForwarder(executor, dispatcher)
            task.queue.enqueue(forwarder)
            task.flush()
            (dispatcher.payload as CountDownLatch).await()
            return getTaskResult(task)
        }

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun awaitTaskTimed(task: Task<*>?, timeout: Long, timeUnit: TimeUnit?): Any? {
            if (Looper.getMainLooper() === Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            val looper = Looper.myLooper()
            if (looper != null && looper.thread.name == "GoogleApiHandler") {
                throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
            }
            Checks.checkNotNull(task, "Task must not be null")
            Checks.checkNotNull(timeUnit, "TimeUnit must not be null")
            if (task!!.isComplete) {
                return getTaskResult(task)
            }
            val dispatcher = Dispatcher(15, 0.toByte())
            val executor = TaskExecutors.backgroundExecutor
            task.addOnSuccessListener(executor, dispatcher)
            task.addOnFailureListener(executor, dispatcher)
            val forwarder = ListenerForwarder(executor, dispatcher)
            task.queue.enqueue(forwarder)
            task.flush()
            // On timeout only this wait gives up and the task keeps running. An interrupt during
            // the wait propagates as InterruptedException.
            if (!(dispatcher.payload as CountDownLatch).await(timeout, timeUnit!!)) {
                throw TimeoutException("Timed out waiting for Task")
            }
            return getTaskResult(task)
        }

        @JvmStatic
        fun <T> completedTask(t: T?): Task<T>? {
            val task = Task<T>()
            task.setResult(t)
            return task
        }

        @JvmStatic
        fun <T> failedTask(exc: Exception): Task<T>? {
            val task = Task<T>()
            task.setException(exc)
            return task
        }
        */

        /* Not built: setViewTag/findAncestorTag (savedstate ViewTreeSavedStateRegistryOwner internals), whenAllTasks (Play services Tasks.whenAll internals), encryptionForName (S3 ServerSideEncryption.fromValue); no app caller; see README "Not built".
        // The owner is stored as a view tag under this id.
        @JvmStatic
        fun View.setViewTag(owner: SavedStateOwner?) {
            setTag(2131362741, owner)
        }

        @JvmStatic
        fun findAncestorTag(view: View?): SavedStateOwner? {
            var parent = view
            while (parent != null) {
                val tag: Any? = parent.getTag(2131362741)
                val `value`: SavedStateOwner? = if (tag is SavedStateOwner) {
                    tag
                } else {
                    null
                }
                if (`value` != null) {
                    return `value`
                }
                val parentViewParent = ViewCompatHelper.getParent(parent)
                parent = if (parentViewParent is View) {
                    parentViewParent
                } else {
                    null
                }
            }
            return null
        }

        @JvmStatic
        fun whenAllTasks(list: List<Task<*>>?): Task<Void>? {
            // Null or empty input yields an already completed task with a null result.
            if (list == null || list.isEmpty()) {
                return completedTask<Void>(null)
            }
            // Every entry is checked first, so a null rejects the whole list before any listener
            // is attached.
            for (task in list) {
                if (task == null) {
                    throw NullPointerException("null tasks are not accepted")
                }
            }
            val task2 = Task<Void>()
            // The counter is sized to the list, and each entry registers its own listeners, so a
            // task listed twice is counted twice.
            val allTasksCounter = AllTasksCounter(list.size, task2)
            for (task3 in list) {
                val executor = TaskExecutors.backgroundExecutor
                task3.addOnSuccessListener(executor, allTasksCounter)
                task3.addOnFailureListener(executor, allTasksCounter)
                val forwarder = ListenerForwarder(executor, allTasksCounter)
                task3.queue.enqueue(forwarder)
                task3.flush()
            }
            return task2
        }

        @JvmStatic
        fun encryptionForName(str: String): EncryptionType {
            // Names match exactly and case-sensitively. Any other string becomes a
            // CustomKmsEncryption carrying that name.
            return when (str) {
                "AES256" -> Aes256Encryption
                "aws:kms:dsse" -> KmsDsseEncryption
                "aws:kms" -> KmsEncryption
                else -> CustomKmsEncryption(str)
            }
        }
        */

        @JvmStatic
        fun writeParcelableArray(
            out: Parcel,
            i: Int,
            array: Array<Parcelable?>?,
            i2: Int
        ) {
            // A null array writes nothing, not even a header, so the field is absent rather than
            // empty.
            if (array == null) {
                return
            }
            val headerPosition = beginObjectHeader(out, i)
            val length = array.size
            out.writeInt(length)
            var i4 = 0
            while (i4 < length) {
                val parcelable = array[i4]
                // 0 marks a null element. For a present element, the 1 written below is
                // overwritten by its byte length.
                if (parcelable == null) {
                    out.writeInt(0)
                } else {
                    // Each element is prefixed with its size, patched in after it is written.
                    val dataPosition = out.dataPosition()
                    out.writeInt(1)
                    val start = out.dataPosition()
                    parcelable.writeToParcel(out, i2)
                    val end = out.dataPosition()
                    out.setDataPosition(dataPosition)
                    out.writeInt(end - start)
                    out.setDataPosition(end)
                }
                i4++
            }
            finishObjectHeader(out, headerPosition)
        }

        @JvmStatic
        fun writeBundle(out: Parcel, i: Int, bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            val pos = beginObjectHeader(out, i)
            out.writeBundle(bundle)
            finishObjectHeader(out, pos)
        }

        @JvmStatic
        fun writeByteArray(out: Parcel, i: Int, bArr: ByteArray?) {
            if (bArr == null) {
                return
            }
            val pos = beginObjectHeader(out, i)
            out.writeByteArray(bArr)
            finishObjectHeader(out, pos)
        }

        @JvmStatic
        fun writeParcelableList(
            out: Parcel,
            i: Int,
            list: MutableList<Parcelable?>?,
        ) {
            if (list == null) {
                return
            }
            val headerPosition = beginObjectHeader(out, i)
            val size = list.size
            out.writeInt(size)
            var i2 = 0
            while (i2 < size) {
                val parcelable = list[i2]
                if (parcelable == null) {
                    out.writeInt(0)
                } else {
                    val dataPosition = out.dataPosition()
                    out.writeInt(1)
                    val start = out.dataPosition()
                    // Elements here are always written with flags 0, unlike in
                    // writeParcelableArray.
                    parcelable.writeToParcel(out, 0)
                    val end = out.dataPosition()
                    out.setDataPosition(dataPosition)
                    out.writeInt(end - start)
                    out.setDataPosition(end)
                }
                i2++
            }
            finishObjectHeader(out, headerPosition)
        }

        @JvmStatic
        fun writeBinder(out: Parcel, i: Int, iBinder: IBinder?) {
            if (iBinder == null) {
                return
            }
            val pos = beginObjectHeader(out, i)
            out.writeStrongBinder(iBinder)
            finishObjectHeader(out, pos)
        }

        @JvmStatic
        fun writeString(out: Parcel, i: Int, str: String?) {
            if (str == null) {
                return
            }
            val pos = beginObjectHeader(out, i)
            out.writeString(str)
            finishObjectHeader(out, pos)
        }

        @JvmStatic
        fun writeParcelable(out: Parcel, i: Int, parcelable: Parcelable?, i2: Int) {
            if (parcelable == null) {
                return
            }
            val pos = beginObjectHeader(out, i)
            parcelable.writeToParcel(out, i2)
            finishObjectHeader(out, pos)
        }

        @JvmStatic
        fun writeIntegerObject(out: Parcel, i: Int, num: Int?) {
            if (num == null) {
                return
            }
            // A fixed four-byte Int fits in the inline header, so no length placeholder is needed.
            writeHeaderWithSize(out, i, 4)
            out.writeInt(num)
        }

        // Writes the id with a placeholder length; finishObjectHeader fills the length in.
        @JvmStatic
        fun beginObjectHeader(out: Parcel, i: Int): Int {
            // OR-ing with -65536 sets the high 16 bits to 0xFFFF, which marks that a separate
            // length int follows. Ids must fit in 16 bits, or their upper bits are lost.
            out.writeInt(i or -65536)
            out.writeInt(0)
            // The returned position is where the payload starts, just after the zero placeholder.
            return out.dataPosition()
        }

        @JvmStatic
        fun finishObjectHeader(out: Parcel, i2: Int) {
            val dataPosition = out.dataPosition()
            // The placeholder sits four bytes before the payload start. Example: a payload from
            // 108 to 140 writes 32 at 104.
            out.setDataPosition(i2 - 4)
            out.writeInt(dataPosition - i2)
            out.setDataPosition(dataPosition)
        }

        @JvmStatic
        fun writeHeaderWithSize(out: Parcel, i: Int, i2: Int) {
            // Packs the size into the high 16 bits and the id into the low 16, so id 3 with size 4
            // gives 0x00040003. Sizes must stay below 0xFFFF, which beginObjectHeader uses as its
            // marker.
            out.writeInt(i or (i2 shl 16))
        }
    }
}
