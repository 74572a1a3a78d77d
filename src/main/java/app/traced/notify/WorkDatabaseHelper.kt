package app.traced.notify

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.os.RemoteException
import android.widget.TextView
/* Not built: Play services internal API-call / Api registry imports (used by accept, onComplete); see README "Not built".
import apicalls.CallbackKey
import apicalls.ServiceCall
import apicalls.ServiceHandler
import apis.ApiOptions
*/
import app.traced.database.AppDatabase
import app.traced.database.entities.Sync
import app.traced.model.app.App
import app.traced.model.event.EventType
import app.traced.ui.MainActivity
import app.traced.ui.fragments.PermissionAppHibernationFragment
/* Not built: smithy-kotlin serde, Play services base and Room schema-check imports (used by the left-out members); see README "Not built".
import aws.smithy.kotlin.runtime.serde.DeserializationException
import base.ParcelableRequest
import base.SchemaCheckResult
import base.ServiceClientBase
import binders.ParcelCodec
import callbacks.ErrorCallback
*/
import app.traced.channels.NotificationChannels
/* Not built: Compose LongKeyMap and play-services-auth SignInHubActivity imports (ctor(Int), loader callbacks); see README "Not built".
import collections.LongKeyMap
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
*/
import androidx.navigation.Navigation
/* Not built: Compose pointer-input imports (process); see README "Not built".
import common.PointerBatch
import common.ProcessedEvent
*/
import app.parsing.SyncQuery
/* Not built: smithy config/serde, Crashlytics and Play services FIDO imports (left-out members); see README "Not built".
import config.ClientConfig
import content.DocumentValue
import crash.CrashSettings
import descriptors.Descriptor
import fidoclient.FidoApiClient
import fidoclient.FidoParcels
import fidoclient.FidoServiceProxy
import helpers.SharedHelper
import app.traced.tasks.TaskContinuation
*/
/* Not built: Play services Identity/Credential IPC, Compose input/layout, Room and loader imports (left-out members); see README "Not built".
import holders.ValueBox
import identity.CredentialClient
import identity.CredentialServiceProxy
import identity.IdentityClient
import identity.IdentityServiceProxy
import identity.ParcelHelper
import identity.RemoteProxy
import identity.TaskCallbackStub
import input.InputNode
import keys.LookupKeys
import kinds.ElementKind
import layout.PositionMapper
import listeners.ResultListener
import listening.ApiClient
import listening.ListenerOwner
import loader.LoadCallbacks
import lookup.Lookups
*/
import androidx.core.app.NotificationCompat
/* Not built: library observer, platform helper, Compose pointer, Room query, smithy reader and Api registry imports (left-out members); see README "Not built".
import observers.ValueObserver
import platform.Api28Impl
import pointer.PointerChange
import pointer.PointerSample
import pointer.PointerSnapshot
import query.BoundQuery
import reader.PrimitiveReader
import registry.ApiDescriptor
import registry.ClientRegistry
*/
import app.traced.logging.ErrorLogger
/* Not built: Crashlytics uncaught-exception handler imports (handleUncaughtException); see README "Not built".
import reports.CrashHandler
import reports.CrashWriteTask
import reports.TaskAwaiter
*/
import auth.AuthRequest
/* Not built: Play services Identity CredentialRequest import (accept); see README "Not built".
import requests.CredentialRequest
*/
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
/* Not built: Room schema-check, smithy serde, Play services IPC, SQLite and ContextHolder imports (left-out members); see README "Not built".
import schema.ColumnSpec
import schema.ForeignKeySpec
import schema.IndexSpec
import schema.TableSpec
import serde.FieldCursor
import serde.ValueReader
import service.ServiceClient
import service.ServiceProxy
import signin.SignInTaskLoader
import sqldb.SqlDatabase
import sqlite.SqlProgram
import sqlite.SqlQuery
import state.ContextHolder
import stubs.ResultCallbackStub
*/
import sync.SyncResult
/* Not built: Play services Tasks, emoji2, Crashlytics thread checks, smithy time and Compose vector imports (left-out members); see README "Not built".
import tasks.PendingTask
import tasks.TaskCompletion
import text.TextViewHelper
import threads.ThreadChecks
import time.TimeFormat
import time.Timestamp
import vectors.ObjectVector
*/
import java.util.Locale
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

// Shared implementation of several callbacks; [kind] selects the behaviour and [target] holds its state.
// Not built: the library supertypes ValueProvider, LoadCallbacks, ResultListener, ErrorCallback, SqlQuery, ServiceCall,
// ValueObserver, FieldCursor, ValueReader, ServiceHandler (their members are left out below); see README "Not built".
class WorkDatabaseHelper {

    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    /**
     * kind picks the behaviour of the shared callback methods. target must be of the type that
     * kind's methods cast it to.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * flag is ignored and target stays null until set, as getInstance does.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /* Not built: Play services internals: ctor(ApiDescriptor, ApiOptions, kind), the Api options holder of a RemoteCall; no app caller; see README "Not built".
    /**
     * api is ignored. Only options is kept.
     */
    constructor(api: ApiDescriptor, options: ApiOptions, kind: Int) {
        this.kind = kind
        target = options
    }
    */

    /* Not built: smithy-kotlin internals: ctor(ClientConfig), kind 6 provider; no app caller; see README "Not built".
    constructor(config: ClientConfig) {
        kind = 6
        target = config
    }
    */

    constructor(context: Context) {
        kind = 3
        target = context.getSystemService("notification") as NotificationManager?
    }

    constructor(enabled: Boolean) {
        kind = 19
        target = AtomicBoolean(enabled)
    }

    /* Not built: emoji2 internals: ctor(TextView), kind 25 EmojiTextViewHelper holder; no app caller; see README "Not built".
    constructor(view: TextView) {
        kind = 25
        target = TextViewHelper(view)
    }
    */

    /* Not built: Compose/platform internals: ctor(Int), kinds 9 (MutableVector), 21 (Api28Impl) and the LongKeyMap of process; no app caller; see README "Not built".
    /**
     * Kind 9 starts with room for 16 nodes. Kind 21 picks its helper by SDK level. Every other
     * kind gets an empty LongKeyMap, which process relies on.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> target = ObjectVector(arrayOfNulls<InputNode>(16))
            21 -> target = if (Build.VERSION.SDK_INT >= 28) Api28Impl() else SharedHelper(29)
            else -> target = LongKeyMap(null)
        }
    }
    */

    companion object {

        @JvmField
        var instance: WorkDatabaseHelper? = null

        /**
         * This creates one kind-27 instance backed by AppDatabase and returns it on every later
         * call, whatever context is passed.
         */
        @JvmStatic
        fun getInstance(context: Context): WorkDatabaseHelper {
            if (instance == null) {
                val helper = WorkDatabaseHelper(27, false)
                helper.target = AppDatabase.getInstance(context)
                instance = helper
            }
            return instance!!
        }

        /* Not built: WorkManager internals: createSchema / validateSchema of WorkManager's own Room database (Room TableInfo checks); no app caller; see README "Not built".
        /**
         * Every statement uses IF NOT EXISTS or INSERT OR REPLACE, so running this on an existing
         * database changes nothing.
         */
        @JvmStatic
        fun createSchema(db: SqlDatabase) {
            // Dependency refers to WorkSpec before WorkSpec is created. SQLite checks foreign keys
            // only when rows are written, so this order works.
            db.execSql("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)")
            db.execSql("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)")
            db.execSql("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)")
            db.execSql("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSql("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)")
            db.execSql("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            db.execSql("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))")
            db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // The single row with id 42 holds the schema identity hash. REPLACE keeps it at one
            // row.
            db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')")
        }

        /**
         * Tables are checked in a fixed order, and the first mismatch is returned with both the
         * expected and the found description. These specs must change together with createSchema.
         */
        @JvmStatic
        fun validateSchema(db: SqlDatabase): SchemaCheckResult {
            val _columnsDependency = HashMap<String, ColumnSpec>(2)
            // The second argument is the column's place in the primary key, with 0 meaning not
            // part of it. The fifth argument is true for NOT NULL.
            _columnsDependency["work_spec_id"] = ColumnSpec("work_spec_id", 1, "TEXT", 1, true, null)
            _columnsDependency["prerequisite_id"] = ColumnSpec("prerequisite_id", 2, "TEXT", 1, true, null)
            val _foreignKeysDependency = HashSet<ForeignKeySpec>(2)
            _foreignKeysDependency.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            _foreignKeysDependency.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("prerequisite_id"), listOf("id")))
            val _indicesDependency = HashSet<IndexSpec>(2)
            _indicesDependency.add(IndexSpec("index_Dependency_work_spec_id", listOf("work_spec_id")))
            _indicesDependency.add(IndexSpec("index_Dependency_prerequisite_id", listOf("prerequisite_id")))
            val _infoDependency = TableSpec("Dependency", _columnsDependency, _foreignKeysDependency, _indicesDependency)
            val _existingDependency = TableSpec.read(db, "Dependency")
            if (_infoDependency != _existingDependency) {
                return SchemaCheckResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + _infoDependency + "\n Found:\n" + _existingDependency)
            }
            val _columnsWorkSpec = HashMap<String, ColumnSpec>(25)
            _columnsWorkSpec["id"] = ColumnSpec("id", 1, "TEXT", 1, true, null)
            _columnsWorkSpec["state"] = ColumnSpec("state", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["worker_class_name"] = ColumnSpec("worker_class_name", 0, "TEXT", 1, true, null)
            _columnsWorkSpec["input_merger_class_name"] = ColumnSpec("input_merger_class_name", 0, "TEXT", 1, false, null)
            _columnsWorkSpec["input"] = ColumnSpec("input", 0, "BLOB", 1, true, null)
            _columnsWorkSpec["output"] = ColumnSpec("output", 0, "BLOB", 1, true, null)
            _columnsWorkSpec["initial_delay"] = ColumnSpec("initial_delay", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["interval_duration"] = ColumnSpec("interval_duration", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["flex_duration"] = ColumnSpec("flex_duration", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["run_attempt_count"] = ColumnSpec("run_attempt_count", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["backoff_policy"] = ColumnSpec("backoff_policy", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["backoff_delay_duration"] = ColumnSpec("backoff_delay_duration", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["period_start_time"] = ColumnSpec("period_start_time", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["minimum_retention_duration"] = ColumnSpec("minimum_retention_duration", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["schedule_requested_at"] = ColumnSpec("schedule_requested_at", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["run_in_foreground"] = ColumnSpec("run_in_foreground", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["out_of_quota_policy"] = ColumnSpec("out_of_quota_policy", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["required_network_type"] = ColumnSpec("required_network_type", 0, "INTEGER", 1, false, null)
            _columnsWorkSpec["requires_charging"] = ColumnSpec("requires_charging", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["requires_device_idle"] = ColumnSpec("requires_device_idle", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["requires_battery_not_low"] = ColumnSpec("requires_battery_not_low", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["requires_storage_not_low"] = ColumnSpec("requires_storage_not_low", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["trigger_content_update_delay"] = ColumnSpec("trigger_content_update_delay", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["trigger_max_content_delay"] = ColumnSpec("trigger_max_content_delay", 0, "INTEGER", 1, true, null)
            _columnsWorkSpec["content_uri_triggers"] = ColumnSpec("content_uri_triggers", 0, "BLOB", 1, false, null)
            val _foreignKeysWorkSpec = HashSet<ForeignKeySpec>(0)
            val _indicesWorkSpec = HashSet<IndexSpec>(2)
            _indicesWorkSpec.add(IndexSpec("index_WorkSpec_schedule_requested_at", listOf("schedule_requested_at")))
            _indicesWorkSpec.add(IndexSpec("index_WorkSpec_period_start_time", listOf("period_start_time")))
            val _infoWorkSpec = TableSpec("WorkSpec", _columnsWorkSpec, _foreignKeysWorkSpec, _indicesWorkSpec)
            val _existingWorkSpec = TableSpec.read(db, "WorkSpec")
            if (_infoWorkSpec != _existingWorkSpec) {
                return SchemaCheckResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + _infoWorkSpec + "\n Found:\n" + _existingWorkSpec)
            }
            val _columnsWorkTag = HashMap<String, ColumnSpec>(2)
            _columnsWorkTag["tag"] = ColumnSpec("tag", 1, "TEXT", 1, true, null)
            _columnsWorkTag["work_spec_id"] = ColumnSpec("work_spec_id", 2, "TEXT", 1, true, null)
            val _foreignKeysWorkTag = HashSet<ForeignKeySpec>(1)
            _foreignKeysWorkTag.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            val _indicesWorkTag = HashSet<IndexSpec>(1)
            _indicesWorkTag.add(IndexSpec("index_WorkTag_work_spec_id", listOf("work_spec_id")))
            val _infoWorkTag = TableSpec("WorkTag", _columnsWorkTag, _foreignKeysWorkTag, _indicesWorkTag)
            val _existingWorkTag = TableSpec.read(db, "WorkTag")
            if (_infoWorkTag != _existingWorkTag) {
                return SchemaCheckResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + _infoWorkTag + "\n Found:\n" + _existingWorkTag)
            }
            val _columnsSystemIdInfo = HashMap<String, ColumnSpec>(2)
            _columnsSystemIdInfo["work_spec_id"] = ColumnSpec("work_spec_id", 1, "TEXT", 1, true, null)
            _columnsSystemIdInfo["system_id"] = ColumnSpec("system_id", 0, "INTEGER", 1, true, null)
            val _foreignKeysSystemIdInfo = HashSet<ForeignKeySpec>(1)
            _foreignKeysSystemIdInfo.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            val _indicesSystemIdInfo = HashSet<IndexSpec>(0)
            val _infoSystemIdInfo = TableSpec("SystemIdInfo", _columnsSystemIdInfo, _foreignKeysSystemIdInfo, _indicesSystemIdInfo)
            val _existingSystemIdInfo = TableSpec.read(db, "SystemIdInfo")
            if (_infoSystemIdInfo != _existingSystemIdInfo) {
                return SchemaCheckResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + _infoSystemIdInfo + "\n Found:\n" + _existingSystemIdInfo)
            }
            val _columnsWorkName = HashMap<String, ColumnSpec>(2)
            _columnsWorkName["name"] = ColumnSpec("name", 1, "TEXT", 1, true, null)
            _columnsWorkName["work_spec_id"] = ColumnSpec("work_spec_id", 2, "TEXT", 1, true, null)
            val _foreignKeysWorkName = HashSet<ForeignKeySpec>(1)
            _foreignKeysWorkName.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            val _indicesWorkName = HashSet<IndexSpec>(1)
            _indicesWorkName.add(IndexSpec("index_WorkName_work_spec_id", listOf("work_spec_id")))
            val _infoWorkName = TableSpec("WorkName", _columnsWorkName, _foreignKeysWorkName, _indicesWorkName)
            val _existingWorkName = TableSpec.read(db, "WorkName")
            if (_infoWorkName != _existingWorkName) {
                return SchemaCheckResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + _infoWorkName + "\n Found:\n" + _existingWorkName)
            }
            val _columnsWorkProgress = HashMap<String, ColumnSpec>(2)
            _columnsWorkProgress["work_spec_id"] = ColumnSpec("work_spec_id", 1, "TEXT", 1, true, null)
            _columnsWorkProgress["progress"] = ColumnSpec("progress", 0, "BLOB", 1, true, null)
            val _foreignKeysWorkProgress = HashSet<ForeignKeySpec>(1)
            _foreignKeysWorkProgress.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE", listOf("work_spec_id"), listOf("id")))
            val _indicesWorkProgress = HashSet<IndexSpec>(0)
            val _infoWorkProgress = TableSpec("WorkProgress", _columnsWorkProgress, _foreignKeysWorkProgress, _indicesWorkProgress)
            val _existingWorkProgress = TableSpec.read(db, "WorkProgress")
            if (_infoWorkProgress != _existingWorkProgress) {
                return SchemaCheckResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + _infoWorkProgress + "\n Found:\n" + _existingWorkProgress)
            }
            val _columnsPreference = HashMap<String, ColumnSpec>(2)
            _columnsPreference["key"] = ColumnSpec("key", 1, "TEXT", 1, true, null)
            _columnsPreference["long_value"] = ColumnSpec("long_value", 0, "INTEGER", 1, false, null)
            val _foreignKeysPreference = HashSet<ForeignKeySpec>(0)
            val _indicesPreference = HashSet<IndexSpec>(0)
            val _infoPreference = TableSpec("Preference", _columnsPreference, _foreignKeysPreference, _indicesPreference)
            val _existingPreference = TableSpec.read(db, "Preference")
            if (_infoPreference != _existingPreference) {
                return SchemaCheckResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + _infoPreference + "\n Found:\n" + _existingPreference)
            }
            return SchemaCheckResult(true, null)
        }
        */
    }

    /**
     * This overwrites target with the NotificationManager, so the instance is then usable only by
     * methods that expect one.
     */
    fun buildVpnNotification(context: Context): Notification {
        target = context.getSystemService("notification") as NotificationManager?
        val activity = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), 67108864)
        val builder = NotificationCompat.Builder(context, "quietChannel")
        builder.setContentTitle("On-device VPN Running")
        builder.setSmallIcon(2131230929)
        builder.setContentIntent(activity)
        builder.setGroup("TRACED_GROUP")
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setOngoing(true)
        NotificationChannels.getInstance()
        val summary = NotificationChannels.buildGroupSummary(context)
        (target as NotificationManager).notify(3, builder.build())
        (target as NotificationManager).notify(0, summary.build())
        // A fresh build is returned, separate from the one just posted.
        return builder.build()
    }

    /* Not built: library internals: longValue (ContextHolder) and accept, the Play services FIDO / Identity / Credential RemoteCalls over Binder (kinds 12, 20, 23, else); see README "Not built".
    override fun longValue(): Long {
        return (target as ContextHolder).value
    }

    @Throws(RemoteException::class)
    override fun accept(client: Any?, completion: Any?) {
        when (kind) {
            12 -> {
                val taskCompletion = completion as TaskCompletion
                val proxy: RemoteProxy = (client as ServiceClient).service() as ServiceProxy
                val request = target as ParcelableRequest?
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                ParcelCodec.marker
                // A leading 0 or 1 tells the remote side whether a request follows, so a null
                // request still sends a well-formed parcel.
                if (request == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    request.writeToParcel(parcel, 0)
                }
                try {
                    // There is no reply parcel, and the task is completed right after transact
                    // returns without waiting for the remote side. If transact throws, setResult
                    // is skipped and the RemoteException propagates.
                    proxy.remote.transact(1, parcel, null, 1)
                } finally {
                    // The parcel is recycled even when transact throws.
                    parcel.recycle()
                }
                taskCompletion.setResult(null)
            }
            20 -> {
                val fidoClient: ServiceClientBase = client as FidoApiClient
                val taskCompletion = completion as TaskCompletion
                val callback = ResultCallbackStub(taskCompletion)
                val proxy = fidoClient.service() as FidoServiceProxy
                val options = target as com.google.android.gms.fido.fido2.api.common.c_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                FidoParcels.marker
                // For this kind, the result reaches taskCompletion through the callback binder,
                // not through this method.
                parcel.writeStrongBinder(callback)
                parcel.writeInt(1)
                options.writeToParcel(parcel, 0)
                val reply = Parcel.obtain()
                try {
                    proxy.remote.transact(1, parcel, reply, 0)
                    // This rethrows an exception that the remote side wrote into the reply.
                    reply.readException()
                } finally {
                    parcel.recycle()
                    reply.recycle()
                }
            }
            23 -> {
                val identityClient: ServiceClientBase = client as IdentityClient
                val taskCompletion = completion as TaskCompletion
                val callback = TaskCallbackStub(0, taskCompletion)
                val proxy: RemoteProxy = identityClient.service() as IdentityServiceProxy
                val request = target as AuthRequest?
                val parcel = proxy.obtainData()
                ParcelHelper.marker
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                // Kind 23 sends code 2. Every other kind not listed above falls through to the
                // credential path with code 3.
                proxy.send(parcel, 2)
            }
            else -> {
                val credentialClient: ServiceClientBase = client as CredentialClient
                val taskCompletion = completion as TaskCompletion
                val callback = TaskCallbackStub(2, taskCompletion)
                val proxy: RemoteProxy = credentialClient.service() as CredentialServiceProxy
                val request = target as CredentialRequest?
                val parcel = proxy.obtainData()
                ParcelHelper.marker
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                proxy.send(parcel, 3)
            }
        }
    }
    */

    fun onResult(value: Any?) {
        // Only a result of 2 navigates. Any other value is ignored, and a non-Int value fails the
        // cast.
        if ((value as Int) == 2) {
            Navigation.findNavController((target as PermissionAppHibernationFragment).requireActivity(), 2131362378)
                .navigate(2131362390, null, null)
        }
    }

    /* Not built: smithy-kotlin PrimitiveDeserializer/FieldIterator members (readString, readInt, readInstant, readContent, nextFieldIndex, readBoolean, readLong), Play services ListenerHolder onComplete, play-services-auth SignInHubActivity loader callbacks (loaderReset, loadFinished, createLoader), Room RoomSQLiteQuery binding (bindArguments, queryText), ErrorCallback onError, smithy provider provide (kind 0 HttpDefaults, else ClientConfig lists); see README "Not built".
    override fun readString(): String {
        return (target as PrimitiveReader).readString()
    }

    override fun readInt(): Int {
        return (target as PrimitiveReader).readInt()
    }

    /**
     * active is cleared and the key is read under the registration lock, so the two stay
     * consistent. The unregister call is made outside the lock.
     */
    override fun onComplete(result: Any?) {
        val registration = (target as ListenerOwner).registration
        val key = synchronized(registration) {
            registration.active = false
            (registration.holder as ValueBox).value as CallbackKey?
        }
        // A null key means nothing was registered, so there is nothing to remove.
        if (key != null) {
            (registration.client as ApiClient).unregister(key, 2441)
        }
    }

    override fun loaderReset() {}

    override fun bindArguments(program: SqlProgram) {
        val query = target as BoundQuery
        val length = query.bindingTypes.size
        // Slot 0 is never bound, since bind indices start at 1 and the arrays are indexed the same
        // way. A type outside 1 to 5 leaves its slot unbound.
        for (i in 1 until length) {
            when (query.bindingTypes[i]) {
                1 -> program.bindLong(i, query.longBindings[i])
                2 -> program.bindDouble(query.doubleBindings[i], i)
                3 -> program.bindString(i, query.stringBindings[i]!!)
                4 -> program.bindBlob(query.blobBindings[i]!!, i)
                5 -> program.bindNull(i)
            }
        }
    }

    override fun loadFinished(data: Any?) {
        // The activity finishes with the result it already holds. The loaded data is not used.
        val activity = target as SignInHubActivity
        activity.setResult(activity.v, activity.w)
        activity.finish()
    }

    override fun readInstant(format: TimeFormat): Timestamp {
        return (target as PrimitiveReader).readInstant(format)
    }

    override fun readContent(): DocumentValue {
        return (target as PrimitiveReader).readContent()
    }

    /**
     * This never reports a field, so the reader sees an empty structure.
     */
    override fun nextFieldIndex(): Int? {
        return null
    }

    override fun readBoolean(): Boolean {
        return (target as PrimitiveReader).readBoolean()
    }

    override fun createLoader(): SignInTaskLoader {
        val activity = target as SignInHubActivity
        val clients = ClientRegistry.allClients
        synchronized(clients) {}
        return SignInTaskLoader(activity, clients)
    }

    override fun onError(error: Throwable) {
        error.localizedMessage
    }

    override fun queryText(): String? {
        return (target as BoundQuery).sql
    }

    override fun readLong(): Long {
        return (target as PrimitiveReader).readLong()
    }

    @Suppress("UNCHECKED_CAST")
    override fun provide(scope: ProviderScope, parameters: ProviderParameters): Any? {
        when (kind) {
            0 -> {
                val descriptors = target as Array<Descriptor>
                val list = ArrayList<Any?>(descriptors.size)
                // The output list keeps the order of the descriptor array.
                for (descriptor in descriptors) {
                    list.add(org.slf4j.helpers.j_2.a(descriptor.value(), ElementKind.DEFAULT))
                }
                return list
            }
            else -> {
                // The lookup key must be present in scope.source. If the map has no entry for it,
                // or maps it to null, the fallback list is returned.
                val key = Lookups.require(scope.source, LookupKeys.KEY) as String
                val lookup = (target as ClientConfig).listsByKey
                val found = (lookup.entries as Map<Any?, Any?>)[key]
                return (found ?: lookup.fallback) as List<*>
            }
        }
    }
    */

    @Suppress("UNCHECKED_CAST")
    fun findSyncsForApp(app: App): List<Any?> {
        val database = target as AppDatabase
        val syncDao = database.eventDao
        val appName = app.getAppName()
        val appVersion = app.getAppVersion()
        // This first query matches on name and version only, with no hash. Its result is what the
        // method returns.
        val syncs = performBlocking(syncDao.primary as RoomDatabase, true, false, SyncQuery(appName, null, 0, appVersion)) as List<Any?>
        if (!syncs.isEmpty()) {
            val syncDao2 = database.eventDao
            val appName2 = app.getAppName()
            val appVersion2 = app.getAppVersion()
            val shaFileHash = app.getApk().getShaFileHash()
            // This runs only when earlier syncs exist. Its own result is discarded.
            performBlocking(syncDao2.primary as RoomDatabase, false, true, SyncQuery(shaFileHash, appName2, 1, appVersion2))
        }
        return syncs
    }

    /* Not built: smithy-kotlin internals: skipValue (FieldIterator); see README "Not built".
    override fun skipValue() {
        throw DeserializationException("This should not be called during deserialization.")
    }
    */

    fun showHighRiskNotification(context: Context, type: EventType) {
        // The preference is written before the notification is posted, so it is set even if
        // posting fails.
        context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.dynamicHealth", true).apply()
        val activity = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), 67108864)
        val builder = NotificationCompat.Builder(context, "alertsChannel")
        val title = StringBuilder("High Risk ")
        var fieldName = type.getFieldName()
        try {
            // The first letter is upper-cased in the default locale, so "network" gives "High Risk
            // Network Event Detected". An empty name throws here and is kept as is.
            fieldName = fieldName.substring(0, 1).uppercase(Locale.getDefault()) + fieldName.substring(1)
        } catch (e: Exception) {
        }
        builder.setContentTitle(title.append(fieldName).append(" Event Detected").toString())
        builder.setContentText("Action Required!")
        builder.setSmallIcon(2131230929)
        builder.setContentIntent(activity)
        builder.setAutoCancel(true)
        builder.setGroup("TRACED_GROUP")
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        NotificationChannels.getInstance()
        val summary = NotificationChannels.buildGroupSummary(context)
        (target as NotificationManager).notify(4, builder.build())
        (target as NotificationManager).notify(0, summary.build())
    }

    fun showPremiumPromoNotification(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("promo_plus", true)
        intent.addFlags(603979776)
        val activity = PendingIntent.getActivity(context, 0, intent, 201326592)
        val builder = NotificationCompat.Builder(context, "alertsChannel")
        builder.setContentTitle("New! Premium protection")
        builder.setContentText("Block phishing and malicious websites.")
        builder.setSmallIcon(2131230929)
        builder.setContentIntent(activity)
        builder.setAutoCancel(true)
        builder.setGroup("TRACED_GROUP")
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        NotificationChannels.getInstance()
        val summary = NotificationChannels.buildGroupSummary(context)
        (target as NotificationManager).notify(8, builder.build())
        (target as NotificationManager).notify(0, summary.build())
    }

    /* Not built: Crashlytics internals: handleUncaughtException (uncaught-exception handler over the Crashlytics worker); Compose internals: process (PointerInputProcessor batch); see README "Not built".
    /**
     * The handler lock is taken first and worker.lock second. Any other path taking both must use
     * the same order.
     */
    fun handleUncaughtException(settings: CrashSettings, thread: Thread, error: Throwable) {
        val handler = target as CrashHandler
        synchronized(handler) {
            Objects.toString(error)
            thread.name
            ThreadChecks.check()
            val currentTimeMillis = System.currentTimeMillis()
            val worker = handler.workers.common
            val writeTask = CrashWriteTask(handler, currentTimeMillis, error, thread, settings)
            // Chain the write after the worker's pending task.
            val task: PendingTask = synchronized(worker.lock) {
                // Appending to the tail inside worker.lock makes crash writes run one after
                // another, after whatever the worker already had queued.
                val next = worker.tail.continueWith(worker.executor, TaskContinuation(5, writeTask))
                worker.tail = next
                next
            }
            // The thread blocks until the write finishes. A failed or interrupted write is
            // swallowed, so the handler always returns.
            try {
                TaskAwaiter.await(task)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * previous carries the pointers still pressed at the end of the last batch, keyed by id. It
     * persists across calls, so batches must arrive in order on one instance.
     */
    fun process(batch: PointerBatch, positionMapper: PositionMapper): ProcessedEvent {
        val previous = target as LongKeyMap
        val changes = batch.changes as List<*>
        val changeMap = LongKeyMap(changes.size)
        val size = changes.size
        for (i in 0 until size) {
            val sample = changes[i] as PointerSample
            val id = sample.id
            val snapshot = previous.get(id) as PointerSnapshot?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // For a pointer with no snapshot, the previous uptime and position equal the current
            // ones and previousDown is false. The change then reads as a fresh press with zero
            // movement.
            if (snapshot == null) {
                previousUptime = sample.uptime
                previousPosition = sample.position
                previousDown = false
            } else {
                previousUptime = snapshot.uptime
                previousDown = snapshot.down
                // The stored screen position is mapped again on each batch, so a layout shift
                // between batches is reflected in the previous position.
                previousPosition = positionMapper.mapPosition(snapshot.screenPosition)
            }
            // changeMap holds one entry per id. If a batch repeats an id, the later sample
            // replaces the earlier change, while the snapshot is updated for each.
            changeMap.put(
                id,
                PointerChange(
                    id, sample.uptime, sample.position, sample.down, sample.pressure, previousUptime,
                    previousPosition, previousDown, sample.type, sample.historical, sample.scrollDelta,
                    sample.originalPosition
                )
            )
            val down = sample.down
            // Remember pressed pointers for the next batch; forget released ones.
            if (down) {
                previous.put(id, PointerSnapshot(sample.uptime, sample.screenPosition, down))
            } else {
                previous.remove(id)
            }
        }
        return ProcessedEvent(2, changeMap, batch)
    }
    */

    @Suppress("UNCHECKED_CAST")
    fun evaluateAppRisk(context: Context, app: App): SyncResult {
        // sync starts false, so every early return reports "no change" unless a branch sets it.
        val returnVal = SyncResult(0)
        returnVal.sync = false
        ErrorLogger.getInstance()

        val sync = Sync()

        sync.setAppVersion(app.getAppVersion())
        sync.setRiskRating(app.getRiskRating().getOverallRiskRating())
        sync.setApkShaHash(app.getApk().getShaFileHash())
        sync.setAppName(app.getAppName())

        returnVal.syncDb = sync

        try {
            val currentRiskRating: Int = app.getRiskRating().getOverallRiskRating()

            // A larger resource value means fewer apps cross the threshold. The comparison is >=,
            // so a rating equal to it counts as above.
            val notificationThreshold: Int = context.getResources().getInteger(2131427331)
            val isAboveThreshold: Boolean = currentRiskRating >= notificationThreshold

            val syncDao = (target as AppDatabase).eventDao
            val appName = app.getAppName()
            val shaFileHash = app.getApk().getShaFileHash()
            val appVersion = app.getAppVersion()
            val syncs = performBlocking(syncDao.primary as RoomDatabase, true, false, SyncQuery(appName, shaFileHash, 0, appVersion)) as MutableList<Any?>
            // This falls back to the name-and-version lookup only for a base APK with no exact
            // name, hash and version match, so a base APK whose hash changed still finds its
            // earlier sync.
            if (app.getApk().isBaseAPK() && syncs.isEmpty()) {
                val baseSyncs = findSyncsForApp(app)
                if (!baseSyncs.isEmpty()) {
                    syncs.addAll(baseSyncs)
                }
            }
            if (!syncs.isEmpty()) {
                // Only the first matching row is compared, so with several earlier syncs the
                // result depends on the order the query returns them in.
                val previousSync = syncs[0] as Sync
                sync.setSyncNew(false)
                val wasAboveThreshold = previousSync.riskRating >= notificationThreshold
                val sameVersion = app.getAppVersion().equals(previousSync.getAppVersion())
                // The flag is raised only when something changed (rating or version) and at least
                // one side is at or above the threshold. With threshold 7: previous 8, current 5,
                // same version gives true, because the app dropped out of the high band. Previous
                // 3, current 5 gives false. Previous 8, current 8, same version gives false.
                returnVal.sync = (currentRiskRating != previousSync.getRiskRating() || !sameVersion) &&
                    (isAboveThreshold || wasAboveThreshold)
                return returnVal
            }

            // An app with no earlier sync is flagged only when it is at or above the threshold.
            // setSyncNew is left as Sync() created it.
            if (isAboveThreshold) {
                returnVal.sync = true
            }
            return returnVal
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return returnVal
        }
    }
}
