/*
 * Plays one of three roles, chosen by how it is built: a layout-bounds finder, a read channel, or
 * a result holder. As a bounds finder, target is a LayoutManagerHelper and delegate a
 * ViewBoundsCheck. As a channel, reads are forwarded to a ChannelWrapper delegate, and a holder
 * with kind 1 prints delegate and target. Each method casts to the type its own role needs, so a
 * method of another role fails with a cast error. Both bounds methods write edges and mode into
 * the one shared ViewBoundsCheck before checking it.
 */
package ui

import android.view.View
import channels.ChannelWrapper
import channels.ReadChannel
import channels.ReadScope
import util.CauseMapper

/**
 * Depending on [kind], checks child views against layout bounds, forwards reads to a wrapped channel,
 * or describes the result of an animation.
 */
class AnimationResult(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val delegate: Any?,
) : ReadChannel {

    /**
     * Builds the bounds-finder role with kind 0 and a fresh ViewBoundsCheck whose mode starts at
     * 0.
     */
    constructor(target: LayoutManagerHelper) : this(0, target, ViewBoundsCheck().apply { mode = 0 })

    override fun cancel(cause: Throwable?): Boolean {
        return (delegate as ChannelWrapper).cancel(cause)
    }

    override val availableForRead: Int
        get() = (delegate as ChannelWrapper).availableForRead

    override val closedCause: Throwable?
        get() = (delegate as ChannelWrapper).closedCause

    override val isClosedForRead: Boolean
        get() = (delegate as ChannelWrapper).isClosedForRead

    override val isClosedForWrite: Boolean
        get() = (delegate as ChannelWrapper).isClosedForWrite

    override suspend fun read(scope: ReadScope, minBytesCount: Long): Long {
        val result = (delegate as ChannelWrapper).read(scope, minBytesCount)

        // At end of stream (-1), the mapped cause of the source snapshot is passed to target, and
        // -1 is still returned to the caller.
        if (result == -1L) {
            (target as Z9.m_2).K(
                CauseMapper.map((delegate as ChannelWrapper).source.snapshot()),
            )
        }

        return result
    }

    override fun toString(): String {
        return when (kind) {
            1 -> "AnimationResult(endReason=$delegate, endState=$target)"
            else -> super.toString()
        }
    }

    fun findMatchingView(startChild: Int, endChild: Int, boundsFlag: Int, acceptableBorders: Int): View? {
        val rvStart = (target as LayoutManagerHelper).startAfterPadding
        val rvEnd = target.endAfterPadding
        // Walks from startChild toward endChild, excluding endChild, stepping +1 or -1. Equal
        // bounds visit no child and return null.
        val next = if (endChild > startChild) 1 else -1
        var weakCandidate: View? = null
        var i = startChild
        while (i != endChild) {
            val child = target.getChildAt(i)
            val childStart = target.getDecoratedStart(child)
            val childEnd = target.getDecoratedEnd(child)
            (delegate as ViewBoundsCheck).parentStart = rvStart
            (delegate as ViewBoundsCheck).parentEnd = rvEnd
            (delegate as ViewBoundsCheck).childStart = childStart
            (delegate as ViewBoundsCheck).childEnd = childEnd
            if (boundsFlag != 0) {
                (delegate as ViewBoundsCheck).mode = boundsFlag
                if ((delegate as ViewBoundsCheck).check()) {
                    return child
                }
            }
            // Each later match overwrites weakCandidate, so the fallback is the last acceptable
            // child in walk order. It is used only when no child meets boundsFlag.
            if (acceptableBorders != 0) {
                (delegate as ViewBoundsCheck).mode = acceptableBorders
                if ((delegate as ViewBoundsCheck).check()) {
                    weakCandidate = child
                }
            }
            i += next
        }
        return weakCandidate
    }

    fun matchesView(view: View?): Boolean {
        val rvStart = (target as LayoutManagerHelper).startAfterPadding
        val rvEnd = target.endAfterPadding
        val childStart = target.getDecoratedStart(view)
        val childEnd = target.getDecoratedEnd(view)
        (delegate as ViewBoundsCheck).parentStart = rvStart
        (delegate as ViewBoundsCheck).parentEnd = rvEnd
        (delegate as ViewBoundsCheck).childStart = childStart
        (delegate as ViewBoundsCheck).childEnd = childEnd
        // mask of accepted relations between child and parent bounds
        (delegate as ViewBoundsCheck).mode = 24579
        return (delegate as ViewBoundsCheck).check()
    }
}
