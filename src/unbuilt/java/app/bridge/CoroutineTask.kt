/*
 * Implements one two-argument suspend lambda that serves many unrelated coroutine bodies: the
 * constructor's kind picks a branch of invokeSuspend, and receiver is the object that branch works
 * on. invoke builds a fresh instance through create and starts it with a Unit result. Each branch
 * is a small state machine: it stores its resume point in label before a suspending call, returns
 * COROUTINE_SUSPENDED if that call suspends, and on resumption reads the awaited value from
 * result. Kind 5 breaks the pattern: it keeps a captured index in label and runs straight through
 * without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bridge

import android.app.Application
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import animation.AnimationEndState
import animation.Animations
import animation.ContextHolder
import app.albums.ErrorState
import app.albums.ListViewModel
import app.albums.LoadedState
import app.concurrency.DispatcherHolder
import app.control.TaskSource
import app.coroutines.CollectorLambda
import app.coroutines.CollectorNode
import app.coroutines.SuspendingNode
import app.dispatch.PointerInputProcessor
import app.dispatch2.LambdaDispatcher
import app.loading.LoadLambda
import app.parsing.MultiFunctionHolder
import app.requests.DefinitionsRequest
import app.storage.DatabaseAction
import app.store.StoreOwner
import app.support.NodeRunner
import app.trace.core.SchedulerBootstrap
import app.trace.startup.StartupTask
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import pager.RangePair
import animation.ThresholdKeys

/**
 * Suspend lambda shared by several call sites: [kind] selects the body and
 * [receiver] is the captured value.
 */
class CoroutineTask(
    @JvmField val receiver: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the state machine. It is 0 before the first step and 1 after a suspending
     * call, or 2 for kind 4; any other value makes a branch throw. For kind 5 it is never a state.
     */
    @JvmField
    var label = 0

    // For kind 5 the label field carries the captured index instead of a state.
    constructor(range: RangePair, index: Int, completion: Continuation<Any?>?) :
        this(range, completion, 5) { label = index }

    /**
     * Copies receiver and kind into a new instance bound to the given completion. Kind 5 goes
     * through the secondary constructor so the captured index in label carries over, while every
     * other kind restarts at label 0. The value argument is ignored because no branch reads a
     * first parameter.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return if (kind == 5) {
            CoroutineTask(receiver as RangePair, label, completion as Continuation<Any?>)
        } else {
            CoroutineTask(receiver, completion as Continuation<Any?>, kind)
        }
    }

    /**
     * The second argument must be the caller's Continuation. Running a new instance leaves this
     * one untouched, and the returned value is either the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as CoroutineTask).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED
        // Each kind calls getOrThrow on result before its first step and again on resumption, so a
        // failure delivered to the continuation propagates out of the lambda.
        when (kind) {
            0 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val c: Z9.i0_2 = receiver as Z9.m_2
                        label = 1
                        val invoqued = c.j(this)
                        // Kinds 0, 3 and 10 return the callee's value directly when it completes
                        // at once, or the same value through result after resuming at label 1.
                        return if (invoqued == COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else invoqued
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            1 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The three new objects and the node go into the collector that receives
                        // the node's source flow.
                        val first = kotlin.jvm.internal.u_2()
                        val second = kotlin.jvm.internal.u_2()
                        val third = kotlin.jvm.internal.u_2()
                        val c = receiver as CollectorNode
                        val a = c.source.flow
                        val collector = CollectorLambda(first, second, third, c, 0)
                        label = 1
                        // Whether collection ends at once or after resumption, control falls
                        // through to the final return Unit, discarding the call's value.
                        val invoqued = ca.c0_2.l(a, collector, this)
                        if (invoqued == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val i = receiver as SuspendingNode
                        label = 1
                        // The run's value is discarded; this kind ends with Unit.
                        val invoqued = NodeRunner.run(i, null, this)
                        if (invoqued == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The payload is wrapped in a ScopedBlock of kind 5, and the outcome of
                        // the call becomes the lambda's result.
                        val f = (receiver as TaskSource).payload as ba.c_2
                        label = 1
                        val invoqued = Z9.z_2.i(ScopedBlock(f, null, 5), this)
                        return if (invoqued == COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else invoqued
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            4 -> {
                val a = receiver as PointerInputProcessor
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val invoquedAttachment = a.handler
                        label = 2
                        // The handler's invoke runs as a nested suspend block started
                        // uninterceptedly on this continuation, so if it suspends, its completion
                        // resumes this lambda directly.
                        val invoqued = suspend { invoquedAttachment.run { a.invoke() } }
                            .startCoroutineUninterceptedOrReturn(this)
                        if (invoqued == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Resumption accepts label 1 or 2, and the first step stores 2.
                    1, 2 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Target index r comes from label. Afterwards the position is always set to (r, 0),
            // its anchor cleared, and a measure requested if a trigger exists.
            5 -> {
                result.getOrThrow()
                val a = receiver as RangePair
                val r = label
                val b = a.position
                // The cache is reset and its current entry cleared only when the position moves.
                // For example, index 3 and offset 0 with r = 3 skips the reset, while offset 5 or
                // index 2 triggers it.
                if ((b.indexState as ThresholdKeys).value() != r || (b.offsetState as ThresholdKeys).value() != 0) {
                    val v = a.cache
                    v.reset()
                    v.current = null
                }
                b.update(r, 0)
                b.anchor = null
                a.measureTrigger?.request()
            }
            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val state = (receiver as MultiFunctionHolder).state as AnimationEndState
                        val start = 0.0f
                        val animationSpec = Animations.spec(0.0f, 400.0f, 0.5f, 1)
                        label = 1
                        // The animation starts from 0 with a fixed spec; the lambda finishes with
                        // Unit once the call completes.
                        if (Animations.animate(state, start, animationSpec, LambdaDispatcher(19), this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            7 -> {
                val obter: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val d = (receiver as DatabaseAction).source.store.data
                        label = 1
                        obter = ca.d0_2.o(d, this)
                        if (obter == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> obter = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The value arrives either directly or through result after resuming. A null falls
                // back to B9.v_2.s; otherwise the owner's snapshot is returned.
                val store = obter as StoreOwner?
                return if (store != null) store.snapshot() else B9.v_2.s
            }
            8 -> {
                val a = receiver as DefinitionsRequest
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        label = 1
                        if (Z9.z_2.j(5000L, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Once the 5000L call completes, a lifecycle target whose field c is zero or less
                // has its stored job given l(null), and the job field is cleared.
                if ((a.lifecycleTarget as androidx.lifecycle.g_2).c <= 0) {
                    val job: Z9.i0_2? = a.job as Z9.q0_2?
                    job?.l(null)
                    a.job = null
                }
            }
            9 -> {
                // Connects doWork to the worker's future. The future completes with the returned
                // ListenableWorker.Result, and any exception at start, on resumption or from set
                // goes to setException instead.
                val a = receiver as CoroutineWorker
                val invoqued: Any? = when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            label = 1
                            val started = suspend { a.doWork() }.startCoroutineUninterceptedOrReturn(this)
                            if (started == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            // If doWork finished without suspending, its value is used at once.
                            started
                        } catch (e: Throwable) {
                            a.future.setException(e)
                            return Unit
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow()
                        } catch (e: Throwable) {
                            a.future.setException(e)
                            return Unit
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // A value that is not a Result makes the cast throw, which also ends in
                    // setException.
                    a.future.set(invoqued as ListenableWorker.Result)
                } catch (e: Throwable) {
                    a.future.setException(e)
                }
            }
            10 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val h = (receiver as SchedulerBootstrap).task as StartupTask
                        label = 1
                        // The startup task's value, immediate or resumed, becomes the lambda's
                        // result.
                        val invoqued = h.start(this)
                        return if (invoqued == COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else invoqued
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            11 -> {
                // Loads the album list on DispatcherHolder.context with a LoadLambda of kind 3
                // built from the application, then posts LoadedState holding the list.
                val a = receiver as ListViewModel
                // Only the first step checks result outside the try. On resumption, getOrThrow
                // runs inside the try, so an IOException from the load still reaches the catch.
                if (label == 0) result.getOrThrow()
                try {
                    val obterAlbum_ = when (label) {
                        0 -> {
                            val application = a.getApplication<Application>()
                            val context = DispatcherHolder.context
                            val loader = LoadLambda(application, null, 3)
                            label = 1
                            val obterAlbum_ = Z9.z_2.H(context, loader, this)
                            if (obterAlbum_ == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            obterAlbum_
                        }
                        else -> result.getOrThrow()
                    }
                    @Suppress("UNCHECKED_CAST")
                    a.state.k(null, LoadedState(obterAlbum_ as ArrayList<String>))
                } catch (e: IOException) {
                    // When the exception carries no message, a string resource from the
                    // application is shown instead.
                    val errorMessage = e.message ?: a.getApplication<Application>().getString(2132017701)
                    a.state.k(null, ErrorState(errorMessage))
                }
            }
            else -> {
                // Any kind outside 0 to 11 runs ContextHolder.execute on the receiver.
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val a = receiver as ContextHolder
                        label = 1
                        if (ContextHolder.execute(a, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
        // Branches that do not return earlier finish with Unit.
        return Unit
    }
}
