package viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Z_2
import androidx.work.s_2

import blocks.SuspendBlock

import channels.OverflowPolicy

import core.CatchLambda

import coroutinecontext.EmptyContext
import coroutinecontext.ExecutionContext

import coroutines.StartOption
import coroutines.launch

import app.parsing.TypedHolder

import flow.CallbackFlow
import flow.CatchFlow
import flow.CountedFlow
import flow.NO_VALUE
import flow.ReadonlyShared
import flow.ScopeLambda
import flow.StartFlow
import flow.StartModes
import flow.Stream
import flow.TransformFlow
import flow.buffer
import flow.configureSharing
import flow.mutableSharedFlow

import flows.FlowWrapper

import androidx.lifecycle.LiveData

import tasks.ContextProvider
import tasks.LiveDataBlock

import ui.UiLambda

import worker.StateLambda
import worker.WorkQuery
import worker.WorkSource
import worker.adaptFlow

/**
 * Builds the shared work-status flow when the view model is created, running in the view model
 * scope.
 */
open class StartupViewModel(application: Application) : AndroidViewModel(application) {
    val mutableState = MutableLiveData<Any>()
    val repository = TypedHolder(application = application)
    val dataSource = repository.secondary as LiveData<List<app.traced.database.entities.WebAllowingURL>>

    init {
        val scope = Z_2.j(this)
        val constraints = s_2()
        val provider = ContextProvider(12, application)
        val query = WorkQuery(provider, null)
        val liveData = Z_2.a(WorkSource(query, constraints).flow)
        val liveDataBlock = LiveDataBlock(liveData, null, 23)
        val overflow = OverflowPolicy.SUSPEND
        val emptyContext = EmptyContext.INSTANCE
        val conflated = buffer(CallbackFlow(liveDataBlock, emptyContext, -2, overflow), -1)
        val scopeLambda = ScopeLambda(null, scope, 2)
        val scoped = adaptFlow(TransformFlow(conflated, scopeLambda, null, 2))
        val stateLambda = StateLambda(3, null)
        val transformed = TransformFlow(scoped, stateLambda, null, 1)
        val wrapped = FlowWrapper(transformed)
        val counted = CountedFlow(wrapped, 1)
        val uiLambda = UiLambda(2, null, 2)
        val started = StartFlow(uiLambda, counted)
        val catchLambda = CatchLambda(3, null, 3)
        // Share the resulting flow in the view model scope, replaying the latest value.
        val sharing = configureSharing(CatchFlow(started, catchLambda))
        // A replay of 1 gives each new collector the latest value. Buffer size and overflow policy
        // come from the sharing configuration.
        val shared = mutableSharedFlow(1, sharing.bufferCapacity, sharing.overflow as OverflowPolicy)
        val sharingContext = sharing.context as ExecutionContext
        val upstream = sharing.upstream as Stream
        val noValue = NO_VALUE
        val eagerly = StartModes.Eagerly
        val lazily = StartModes.Lazily
        // UNDISPATCHED is used unless the two start modes compare equal.
        launch(
            scope,
            sharingContext,
            if (lazily == eagerly) StartOption.DEFAULT else StartOption.UNDISPATCHED,
            SuspendBlock(lazily, upstream, shared, noValue, null)
        )
        Z_2.a(ReadonlyShared(shared))
    }
}
