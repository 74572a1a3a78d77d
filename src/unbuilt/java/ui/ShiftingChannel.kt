/*
 * Works either as an index table or as a read channel. As a table, indices holds an IntArray in
 * which -1 means unset, and delegate holds a list of PositionedItem kept in step with it. As a
 * channel, indices holds a String label and delegate holds a ChannelWrapper. Gap insertion and
 * range removal both call ensureCapacity first, then move each listed item's index by the same
 * amount the array entries shift.
 */
package ui

import channels.ChannelWrapper
import channels.ReadChannel
import channels.ReadScope
import channels.reading.ReadErrorReporter
import kotlin.math.max
import util.CauseMapper

/**
 * Either an index lookup (an int array plus tracked items whose indices shift with it) or a wrapper
 * around a read channel that reports once the end of the channel is reached.
 */
class ShiftingChannel : ReadChannel {
    @JvmField
    var indices: Any? = null

    @JvmField
    var delegate: Any? = null

    fun reset() {
        (indices as IntArray?)?.fill(-1)
        delegate = null
    }

    fun ensureCapacity(indexToEnsure: Int) {
        val arr = indices as IntArray?

        if (arr == null) {
            // The first allocation has at least 11 slots: index 3 gives max(3, 10) + 1 = 11, and
            // index 25 gives 26.
            val newSize = max(indexToEnsure, 10) + 1

            indices = IntArray(newSize)
            (indices as IntArray).fill(-1)
            return
        }
        if (indexToEnsure >= arr.size) {
            var doubleArrSize = arr.size
            // Doubling repeats until the index fits: size 11 with index 30 grows to 22, then 44.
            while (indexToEnsure >= doubleArrSize) {
                doubleArrSize *= 2
            }

            val newArr = IntArray(doubleArrSize)
            System.arraycopy(arr, 0, newArr, 0, arr.size)
            indices = newArr

            // new slots start unset
            (indices as IntArray).fill(-1, arr.size, newArr.size)
        }
    }

    fun insertGap(startIndex: Int, size: Int) {
        val current = indices as IntArray?
        if (current == null || startIndex >= current.size) return

        val endPosition = startIndex + size
        ensureCapacity(endPosition)
        val arr = indices as IntArray
        // Moves entries from startIndex up by size, and entries pushed past the end of the array
        // are dropped. With startIndex 2 and size 3, the old entry at 2 lands at 5 and slots 2 to
        // 4 become -1.
        System.arraycopy(arr, startIndex, arr, endPosition, arr.size - startIndex - size)
        arr.fill(-1, startIndex, endPosition)

        (delegate as ArrayList<*>?)?.let {
            for (i in it.size - 1 downTo 0) {
                val findInfo = it[i] as PositionedItem
                if (findInfo.index >= startIndex) {
                    findInfo.index += size
                }
            }
        }
    }

    fun removeRange(startIndex: Int, size: Int) {
        val current = indices as IntArray?
        if (current == null || startIndex >= current.size) return

        val endPosition = startIndex + size
        ensureCapacity(endPosition)
        val arr = indices as IntArray
        System.arraycopy(arr, endPosition, arr, startIndex, arr.size - endPosition)
        arr.fill(-1, arr.size - size, arr.size)

        (delegate as ArrayList<*>?)?.let {
            // Walking backwards keeps removeAt from skipping the next element. With startIndex 2
            // and size 3, an item at 4 is dropped and one at 7 moves to 4.
            for (i in it.size - 1 downTo 0) {
                val findInfo = it[i] as PositionedItem
                if (findInfo.index >= startIndex) {
                    if (findInfo.index < endPosition) {
                        it.removeAt(i)
                    } else {
                        findInfo.index -= size
                    }
                }
            }
        }
    }

    override fun cancel(cause: Throwable?): Boolean {
        return (delegate as ChannelWrapper).channel.cancel(cause)
    }

    override val availableForRead: Int
        get() = (delegate as ChannelWrapper).channel.availableForRead

    override val closedCause: Throwable?
        get() = (delegate as ChannelWrapper).channel.closedCause

    override val isClosedForRead: Boolean
        get() = (delegate as ChannelWrapper).channel.isClosedForRead

    override val isClosedForWrite: Boolean
        get() = (delegate as ChannelWrapper).channel.isClosedForWrite

    override suspend fun read(scope: ReadScope, minBytesCount: Long): Long {
        val result = (delegate as ChannelWrapper).read(scope, minBytesCount)

        // On end of stream, the String in indices and the mapped cause of the source snapshot are
        // reported before -1 is returned.
        if (result == -1L) {
            ReadErrorReporter.report(
                indices as String,
                CauseMapper.map((delegate as ChannelWrapper).source.snapshot()),
            )
        }

        return result
    }
}
