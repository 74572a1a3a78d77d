package app.parsing;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import animation.DatabaseQueryFunction;
import app.state.DatabaseQueryRunner;
import app.traced.database.entities.WebBlockingURL;
import kotlin.Unit;
/* Not built: import of a library-internal Action type, used only by the left-out cancellable type 16 below; see README "Not built".
import actions.Action;
*/

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.work.impl.WorkDatabase_Impl;

/* Not built: imports of Play services API-call internals (ClientHolder, Key, ResultListener), used only by the left-out location accept() below; see README "Not built".
import apicalls.ClientHolder;
import apicalls.Key;
import apicalls.ResultListener;
*/

import app.traced.core.StatusValue;
import app.traced.core.SyncType;
import app.traced.database.AppDatabase_Impl;

/* Not built: import of smithy auth attributes, used only by the left-out int constructor below; see README "Not built".
import auth.AuthAttributes;
*/

/* Not built: import of a Play services binder proxy, used only by the left-out location accept() below; see README "Not built".
import binder.ProxyBase;
*/

/* Not built: imports of play-services-location callback internals, used only by the left-out accept() below; see README "Not built".
import callbacks.LocationCallbackInterface;
import callbacks.LocationCallbackProxy;
*/

/* Not built: import of CardView internals, used only by the left-out type 29 below; see README "Not built".
import cards.ViewHolderState;
*/

/* Not built: imports of smithy/Compose collection helpers, used only by the left-out members below; see README "Not built".
import collect.CollectionOps;
import collect.MapBuilder;
*/

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.play.core.review.ReviewException;

/* Not built: import of a Play services callback holder, used only by the left-out location accept() below; see README "Not built".
import common.CallbackHolder;
*/
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/* Not built: imports of library internals (atomic flag, request extras, containers), used only by the left-out members below; see README "Not built".
import concurrency.AtomicFlag;

import connection.RequestExtras;

import containers.Container;
*/

import amplify.DateUtils;

import app.traced.dispatch.TaggedDispatcher;

/* Not built: imports of library internals (Compose elements and matrix math, Crashlytics stack trimming, Firebase Rpc, smithy flows and functions, item providers), used only by the left-out members below; see README "Not built".
import elements.Element;

import fallback.ColorResolver;

import features.ExtraEntry;

import filters.ProviderFilter;

import flow.ObservableValue;
import flow.ValueFlows;

import functions.BinaryFunction;
import functions.UnaryFunction;

import graphics.MatrixMath;

import helpers.ItemLists;

import items.ItemsProvider;
*/

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/* Not built: imports of library internals (Compose layout state, smithy converters and options, play-services-location client, Play logger, Firebase messaging, flow callback), used only by the left-out members below; see README "Not built".
import layout.TransformAccumulator;
import layout.ViewState;

import app.storage.s3.RectConverter;

import location.CallbackStub;
import location.ClientService;
import location.ClientSession;
import location.FusedCallbackInterface;
import location.FusedCallbackProxy;
import location.LocationClient;
import location.LocationRequestWrapper;
import location.ParcelConstants;
import location.ResultStub;

import logging.PlayLogger;

import maps.ClientMap;

import messaging.ClientSettings;
import messaging.ContinuationHolder;
import messaging.ExecutorHolder;

import observers.FlowCallback;

import options.OptionSet;
*/

import app.purchase.DownloadEntry;

/* Not built: imports of library internals (pairs, parcel writer helpers, cancellable, matrix ops), used only by the left-out members below; see README "Not built".
import pairs.KeyFloatPair;

import app.trace.core.MiscHelpers;

import platform.Cancellable;
import platform.MatrixOps;
*/

import com.android.billingclient.api.BillingResult;

/* Not built: imports of Play In-App Review internals, used only by the left-out type 18 below; see README "Not built".
import review.ReviewCallback;
import review.ReviewManagerHolder;

import reviewerrors.ReviewErrorCodes;

import reviewservice.ReviewService;
import reviewservice.ReviewTask;
*/

import androidx.room.RoomSQLiteQuery;

/* Not built: imports of a library invoker, used only by the left-out invokeWith below; see README "Not built".
import saving.CallContext;
import saving.Invoker;
*/

import app.storage.AppDatabaseHelper;

/* Not built: imports of the Play services Tasks internals, used only by the left-out members below; see README "Not built".
import tasks.Promise;
import tasks.PromiseSource;
import app.traced.tasks.TaskContinuation;
*/

/* Not built: imports of library internals (Firebase token holder, Crashlytics stack trimmer, WorkManager PreferenceDao), used only by the left-out members below; see README "Not built".
import tokens.ClientTokenHolder;

import trimming.StackTrimmer;

import workdb.PreferenceDao;
*/

/**
 * One holder whose two fields mean different things per type code. Each constructor sets the code
 * and stores objects that the matching methods cast back, so calling a method on an instance built
 * by another constructor throws ClassCastException.
 */
public final class MultiFunctionHolder {
    public final int type;

    public Object primary;
    public Object secondary;

    public MultiFunctionHolder(int type, Object primary, Object secondary) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    /* Not built: WorkManager internals (type 25 constructor with the generated PreferenceDao adapter); no app caller; see README "Not built".
    public MultiFunctionHolder(WorkDatabase_Impl database) {
        this.type = 25;
        this.primary = database;
        this.secondary = new PreferenceDao(database, 0);
    }
    */

    /* Not built: Play In-App Review internals (type 18 constructor); no app caller; see README "Not built".
    public MultiFunctionHolder(ReviewManagerHolder manager) {
        this.type = 18;
        this.secondary = new Handler(Looper.getMainLooper());
        this.primary = manager;
    }
    */

    public MultiFunctionHolder(Object owner) {
        this.type = 10;
        this.secondary = owner;
        this.primary = new ArrayList();
    }

    public MultiFunctionHolder(AppDatabase_Impl database) {
        this.type = 0;
        this.primary = database;
        this.secondary = new EntityInserter(6);
    }

    /** blocking_urls DAO (type 0): the row stored under exactly this url, or null. */
    public final WebBlockingURL getURLByFullPath(String url) {
        return (WebBlockingURL) DBUtil.performBlocking((RoomDatabase) primary, true, false, new DatabaseQueryRunner(url, 8));
    }

    public final void deleteAllWebBlockingUrls() {
        DBUtil.performBlocking((RoomDatabase) primary, false, true, new DatabaseQueryFunction(28));
    }

    public final void insertWebBlockingUrls(final List<WebBlockingURL> urls) {
        DBUtil.performBlocking((RoomDatabase) primary, false, true, connection -> {
            ((EntityInserter) secondary).insert(connection, urls);
            return Unit.INSTANCE;
        });
    }

    // Same as the three-argument constructor, but with the two values taken in reverse order.
    public MultiFunctionHolder(int type, Object secondary, Object primary, boolean reversed) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Type 27 keeps only the context. Every other type stores the package manager and database
     * helper used by getAppLabel.
     */
    public MultiFunctionHolder(Context context, int type) {
        this.type = type;
        switch (type) {
        case 27:
            this.secondary = null;
            this.primary = context;
            return;
        default:
            this.primary = context.getPackageManager();
            this.secondary = AppDatabaseHelper.getInstance(context);
            return;
        }
    }

    /**
     * Both value fields stay null.
     */
    public MultiFunctionHolder(int type, boolean flag) {
        this.type = type;
    }

    /* Not built: smithy auth-scheme maps, flow counter and containers (int constructor, types 5/14/26/28); no app caller; see README "Not built".
    public MultiFunctionHolder(int type) {
        this.type = type;
        switch (type) {
            case 5: {
                KeyFloatPair[] pairs = new KeyFloatPair[4];
                AuthAttributes attributes = AuthAttributes.DEFAULT;
                List list = RectConverter.listOf(org.slf4j.helpers.j_2.a("smithy.api#noAuth", attributes));
                pairs[0] = new KeyFloatPair("GetCredentialsForIdentity", list);
                List list1 = RectConverter.listOf(org.slf4j.helpers.j_2.a("smithy.api#noAuth", attributes));
                pairs[1] = new KeyFloatPair("GetId", list1);
                List list2 = RectConverter.listOf(org.slf4j.helpers.j_2.a("smithy.api#noAuth", attributes));
                pairs[2] = new KeyFloatPair("GetOpenIdToken", list2);
                List list3 = RectConverter.listOf(org.slf4j.helpers.j_2.a("smithy.api#noAuth", attributes));
                pairs[3] = new KeyFloatPair("UnlinkIdentity", list3);
                this.primary = MapBuilder.fromPairs(pairs);
                this.secondary = RectConverter.listOf(OptionSet.create(null, null, null, 31));
                return;
            }
            case 14:
                this.primary = new ArrayList();
                this.secondary = new LinkedHashSet();
                return;
            case 26: {
                List list = RectConverter.listOf(org.slf4j.helpers.j_2.a("smithy.api#noAuth", AuthAttributes.DEFAULT));
                this.primary = MapBuilder.fromPair(new KeyFloatPair("AssumeRoleWithWebIdentity", list));
                this.secondary = RectConverter.listOf(OptionSet.create(null, null, null, 31));
                return;
            }
            case 28: {
                // The counter starts at Integer.MIN_VALUE, so the first update stores MIN_VALUE +
                // 1.
                ObservableValue counter = (ObservableValue) ValueFlows.create(new KeyFloatPair(Integer.MIN_VALUE, null));
                this.primary = counter;
                this.secondary = new FlowCallback(5, counter);
                return;
            }
            default:
                this.primary = new Container();
                this.secondary = new Container();
                return;
        }
    }
    */

    public MultiFunctionHolder(Consumer consumer) {
        this.type = 20;
        HashMap states = new HashMap();
        this.primary = states;
        this.secondary = consumer;
    }

    public MultiFunctionHolder(float[] matrix) {
        this.type = 9;
        this.primary = matrix;
        this.secondary = new int[2];
    }

    /* Not built: Crashlytics stack trimming (type 12) and a library cancellable (type 16) constructors; no app caller; see README "Not built".
    public MultiFunctionHolder(StackTrimmer[] trimmers) {
        this.type = 12;
        this.primary = trimmers;
        this.secondary = new ColorResolver(22);
    }

    public MultiFunctionHolder(Action action) {
        this.type = 16;
        this.primary = action;
        this.secondary = new AtomicFlag(0);
    }
    */

    /**
     * Only secondary is set. setBounds reads it, and primary stays null.
     */
    /* Not built: CardView bounds (type 29 constructor); no app caller; see README "Not built".
    public MultiFunctionHolder(ViewHolderState state) {
        this.type = 29;
        this.secondary = state;
    }
    */

    /**
     * Takes an exclusive lock on a file in the app's files directory. It returns a type 19 holder
     * with the channel in primary and the lock in secondary, the layout close2 expects. On any
     * failure it releases whatever was acquired and returns null, so callers must check for null.
     */
    public static MultiFunctionHolder acquireFidLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            // Blocks until no other process holds the lock. It throws OverlappingFileLockException
            // when this process already holds it.
            lock = channel.lock();
            return new MultiFunctionHolder(19, channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /* Not built: library invoker (invokeWith), play-services-location requestLocationUpdates internals (accept), library unary function (invokeSingle); see README "Not built".
    @Override
    public Object invokeWith(CallContext context, Object b) {
        return ((BinaryFunction) this.primary).invoke(context, b);
    }

    @Override
    public void accept(Object a, Object b) throws RemoteException {
        PromiseSource resultSource = (PromiseSource) b;
        LocationClient client = (LocationClient) a;
        ClientHolder holder = (ClientHolder) this.primary;
        LocationRequest loc = (LocationRequest) this.secondary;
        CallbackHolder callbackHolder = holder.getCallbackHolder();
        Key key = (Key) callbackHolder.key;
        Objects.requireNonNull(key);
        RequestExtras requestStream = client.connectionInfo;
        ExtraEntry[] extras;
        if (requestStream == null) {
            extras = null;
        } else {
            extras = requestStream.entries;
        }
        boolean enableStreamProtection = false;
        if (extras != null) {
            ExtraEntry requestMessageStream = null;
            for (ExtraEntry entry : extras) {
                if ("location_updates_with_callback".equals(entry.name)) {
                    requestMessageStream = entry;
                    break;
                }
            }
            if (requestMessageStream != null && requestMessageStream.getVersion() >= 1L) {
                enableStreamProtection = true;
            }
        }

        ClientMap listeners = client.listeners;
        // Holding the listener map lock makes the lookup and any insert for this key atomic.
        synchronized (listeners) {
            ClientSession session = (ClientSession) client.listeners.get(key);
            ClientSession requestQueue;
            // On the older path an existing session for the key is reused. Its callback holder is
            // swapped in, and the replaced holder's key is cleared. On the newer path a fresh
            // session is always stored.
            if (session != null && !enableStreamProtection) {
                ClientHolder sessionHolder = session.clientHolder;
                synchronized (sessionHolder) {
                    CallbackHolder current = (CallbackHolder) sessionHolder.callbackHolder;
                    if (current != callbackHolder) {
                        current.key = null;
                        sessionHolder.callbackHolder = callbackHolder;
                    }
                    requestQueue = session;
                    session = null;
                }
            } else {
                requestQueue = new ClientSession(holder);
                client.listeners.put(key, requestQueue);
            }
            if (enableStreamProtection) {
                ProxyBase request2 = (ClientService) client.getService();
                String attributionTag = key.getTag();
                // Null when no session was registered for this key. When present, it is sent with
                // the new session so both are in the request.
                ClientSession previous = session;
                ResultStub resultStub = new ResultStub(null, resultSource);
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(request2.descriptor);
                int parcelMarker = ParcelConstants.marker;
                // A leading 1 marks the following parcelable as non-null.
                parcel.writeInt(1);
                // Every field between beginObject and finishObject belongs to the object opened at
                // start. Fields must be written inside that span.
                int start = MiscHelpers.beginObject(parcel, 20293);
                MiscHelpers.writeHeader(parcel, 1, 4);
                parcel.writeInt(2);
                MiscHelpers.writeBinder(parcel, 2, previous);
                MiscHelpers.writeBinder(parcel, 3, requestQueue);
                MiscHelpers.writeString(parcel, 6, attributionTag);
                MiscHelpers.finishObject(parcel, start);
                parcel.writeInt(1);
                loc.writeToParcel(parcel, 0);
                parcel.writeStrongBinder(resultStub);
                // Each path uses its own transaction code, and each code must match the parcel
                // layout written just above it.
                request2.transact(parcel, 88);
            } else {
                ProxyBase request2 = (ClientService) client.getService();
                LocationRequestWrapper wrapper = new LocationRequestWrapper(loc, null, false, false, false, false, Long.MAX_VALUE);
                IBinder callbackStub = new CallbackStub(resultSource, requestQueue);
                String attributionTag = key.getTag();
                int sessionMarker = ClientSession.marker;
                // Uses the local implementation when the binder lives in this process; otherwise
                // it wraps the binder in a proxy.
                IInterface localInterface = requestQueue.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
                IInterface locationCallback;
                if (localInterface instanceof LocationCallbackInterface) {
                    locationCallback = (LocationCallbackInterface) localInterface;
                } else {
                    locationCallback = new LocationCallbackProxy(requestQueue, "com.google.android.gms.location.ILocationCallback", 2);
                }
                localInterface = callbackStub.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
                IInterface fusedCallback;
                if (localInterface instanceof FusedCallbackInterface) {
                    fusedCallback = (FusedCallbackInterface) localInterface;
                } else {
                    fusedCallback = new FusedCallbackProxy(callbackStub, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 2);
                }

                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(request2.descriptor);
                int parcelMarker = ParcelConstants.marker;
                parcel.writeInt(1);
                int start = MiscHelpers.beginObject(parcel, 20293);
                MiscHelpers.writeHeader(parcel, 1, 4);
                parcel.writeInt(1);
                MiscHelpers.writeParcelable(parcel, 2, wrapper, 0);
                MiscHelpers.writeBinder(parcel, 5, locationCallback.asBinder());
                MiscHelpers.writeBinder(parcel, 6, fusedCallback.asBinder());
                MiscHelpers.writeString(parcel, 8, attributionTag);
                MiscHelpers.finishObject(parcel, start);
                request2.transact(parcel, 59);
            }
        }
    }

    @Override
    public Object invokeSingle(Object b) {
        return ((UnaryFunction) this.secondary).invoke(b);
    }
    */

    /**
     * A failed task is returned unchanged. Only a result bundle containing "google.messenger"
     * causes options to be sent again, with that send's continuation returned instead.
     */
    /* Not built: Firebase Rpc continuation (then), Firebase token type 6 constructor, library cancel, Crashlytics trimStackTrace; see README "Not built".
    @Override
    public Object then(Promise task) {
        ClientSettings helper = (ClientSettings) this.primary;
        Bundle options = (Bundle) this.secondary;
        if (!task.isSuccessful()) {
            return task;
        } else {
            Bundle result = (Bundle) task.getResult();
            return result != null && result.containsKey("google.messenger") ? helper.send(options).continueWith(ExecutorHolder.executor, ContinuationHolder.continuation) : task;
        }
    }

    public MultiFunctionHolder(String token, ClientTokenHolder tokenHolder, ProviderFilter filter) {
        this.type = 6;
        this.secondary = token;
        this.primary = tokenHolder;
    }

    @Override
    public void cancel() {
        AtomicFlag flag = (AtomicFlag) this.secondary;
        int state = 1;
        if (!flag.compareAndSet(state, state)) {
            ((Action) this.primary).invoke();
        }
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // Traces of at most 1024 frames are returned as they are.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        } else {
            StackTrimmer[] trimmers = (StackTrimmer[]) this.primary;
            StackTraceElement[] trimmed = stackTrace;

            for (int i = 0; i < 1; i++) {
                StackTrimmer trimmer = trimmers[i];
                if (trimmed.length <= 1024) {
                    break;
                }

                trimmed = trimmer.trimStackTrace(stackTrace);
            }

            // Falls back to the secondary trimmer when more than 1024 frames remain.
            if (trimmed.length > 1024) {
                trimmed = ((ColorResolver) this.secondary).trimStackTrace(trimmed);
            }

            return trimmed;
        }
    }
    */

    /**
     * The matrix is reset to identity first, so the result holds only this view's chain of
     * transforms.
     */
    /* Not built: Compose matrix-to-window (accumulateTransform); see README "Not built".
    @Override
    public void accumulateTransform(View view, float[] matrix) {
        MatrixMath.reset(matrix);
        this.accumulateViewTransform(view, matrix);
    }
    */

    /**
     * A negative index means there is no current entry, so only the provider's items are returned.
     * Otherwise the built entry is placed before them.
     */
    /* Not built: Compose lazy-layout item list (getItemsWithIds); see README "Not built".
    @Override
    public List getItemsWithIds(Integer key) {
        List items = ((ItemsProvider) this.primary).getItemsWithIds(null);
        ViewState state = (ViewState) this.secondary;
        int index = state.index;
        if (index < 0) {
            return items;
        } else {
            return CollectionOps.plus(ItemLists.build(state, key, index, state.keyAt(state.items, index)), items);
        }
    }
    */

    /**
     * Appends "name=value" for toString. A null value becomes "null".
     */
    public void addKeyValue(Object value, String name) {
        String text = String.valueOf(value);
        String entry = new StringBuilder(name.length() + 1 + text.length()).append(name).append("=").append(text).toString();
        ((ArrayList) this.primary).add(entry);
    }

    /* Not built: library element list (addElement); see README "Not built".
    public void addElement(Element element) {
        ArrayList elements = (ArrayList) this.primary;
        int size = elements.size();
        // The index is set before adding, so it equals the element's list position as long as
        // elements are only appended.
        element.index = size;
        elements.add(element);
    }
    */

    /**
     * On the first call, builds and caches a name-to-class map from this service's manifest
     * metadata. Flag 128 is PackageManager.GET_META_DATA. Missing metadata caches an empty map, so
     * the lookup is not retried.
     */
    public CctBackendFactory createBackendFactory(String name) {
        if ((Map) this.secondary == null) {
            Context context = (Context) this.primary;

            Bundle metaData;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        metaData = serviceInfo.metaData;
                    } else {
                        metaData = null;
                    }
                } else {
                    metaData = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                metaData = null;
            }

            Map backends;
            if (metaData == null) {
                backends = Collections.emptyMap();
            } else {
                HashMap found = new HashMap();
                for (String key : metaData.keySet()) {
                    Object value = metaData.get(key);
                    if (value instanceof String && key.startsWith("backend:")) {
                        // A metadata key "backend:com.x.F" with value "cct, a," maps "cct" and "a"
                        // to "com.x.F". Empty names are skipped, and a later key wins for a
                        // repeated name.
                        String[] names = ((String) value).split(",", -1);
                        for (String entry : names) {
                            String trimmed = entry.trim();
                            if (!trimmed.isEmpty()) {
                                // substring(8) drops the 8-character "backend:" prefix.
                                found.put(trimmed, key.substring(8));
                            }
                        }
                    }
                }
                backends = found;
            }
            this.secondary = backends;
        }
        String className = (String) ((Map) this.secondary).get(name);
        if (className == null) {
            return null;
        }
        // Any reflective failure yields null, the same as an unknown name.
        try {
            return (CctBackendFactory)
                    Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException ex) {
            new StringBuilder("Class ").append(className).append(" is not found.");
        } catch (IllegalAccessException ex) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
        } catch (InstantiationException ex) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
        } catch (NoSuchMethodException ex) {
            "Could not instantiate ".concat(className);
        } catch (InvocationTargetException ex) {
            "Could not instantiate ".concat(className);
        }
        return null;
    }

    /**
     * Tries the package manager label first. When that fails, it reads the first PRETTYNAME row
     * for the package, and returns null when neither has a value.
     */
    public String getAppLabel(String packageName) {
        String label;
        label = null;
        try {
            label = (String) ((PackageManager) primary).getApplicationLabel(((PackageManager) primary).getApplicationInfo(packageName, 0));
        } catch (Exception exception) {
        }
        if (label == null)
            try {
                SQLiteDatabase sql = (((AppDatabaseHelper) this.secondary).getReadableDatabase());
                Cursor c = sql.query("APPS", new String[]{"PRETTYNAME"}, "APP=?", new String[]{packageName}, null, null, null);
                if (c.moveToNext()) label = c.getString(0);
                c.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        return label;
    }

    public ArrayList getDependentWorkIds(String id) {
        RoomDatabase database = (WorkDatabase_Impl) this.primary;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);

        // A null id binds SQL NULL, and "prerequisite_id=?" never matches NULL, so the result is
        // empty.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        // Throws when called on the main thread.
        database.assertNotMainThread();
        Cursor cursor = DBUtil.query(database, query, false);

        ArrayList ids;
        try {
            ids = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }

        return ids;
    }

    public void handleResult(BillingResult result) {
        // The token is saved only for result code 0.
        if (result.getResponseCode() == 0) {
            TaggedDispatcher.getInstance().getClass();
            TaggedDispatcher.savePurchaseToken(((DownloadEntry) this.secondary).getContext(),
                    (String) this.primary);
        }

    }

    /**
     * Only valid on type 19 holders. The lock is released before its channel is closed, and an
     * IOException from either step is ignored.
     */
    public void close2() {
        try {
            ((FileLock) this.secondary).release();
            ((FileChannel) this.primary).close();
        } catch (IOException ex) {
        }

    }

    /* Not built: Play In-App Review internals (requestInAppReview); see README "Not built".
    public Promise requestInAppReview() {
        ReviewManagerHolder manager = (ReviewManagerHolder) primary;
        PlayLogger logger = ReviewManagerHolder.logger;
        logger.log("requestInAppReview (%s)", new Object[]{manager.packageName});
        ReviewService service = manager.service;
        // Without a review service it returns an already failed task with error code -1. The
        // message text is added only when that code has an entry.
        if (service == null) {
            Object[] args = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                PlayLogger.logError(logger.tag, "Play Store app is either not installed or not the official version", args);
            }
            HashMap messages = ReviewErrorCodes.messages;
            Integer errorCode = -1;
            String message = String.format(Locale.getDefault(), "Review Error(%d): %s", errorCode,
                    !messages.containsKey(errorCode) ? ""
                    : (String) messages.get(errorCode)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) ReviewErrorCodes.anchors.get(errorCode) + ")");
            return MiscHelpers.failedTask(new ReviewException(new Status(-1, message, null, null)));
        }
        PromiseSource delegateFrom = new PromiseSource();
        ReviewCallback callback = new ReviewCallback(manager, delegateFrom, delegateFrom);
        ReviewTask task = new ReviewTask(service, delegateFrom, delegateFrom, callback);
        // The returned promise completes when the posted task reports through the callback.
        service.getHandler().post(task);
        return delegateFrom.promise;
    }
    */

    /**
     * Each call stores a new pair with the counter plus one. Observers therefore see a distinct
     * value even when the flag repeats. The int wraps around after 2^32 updates.
     */
    /* Not built: smithy flow counter (updateCounter); see README "Not built".
    public void updateCounter(Boolean value) {
        ObservableValue flow = ((ObservableValue) primary);
        int _value = ((Number) ((KeyFloatPair) flow.getValue()).first).intValue();
        flow.updateState(null, new KeyFloatPair(_value + 1, value));
    }
    */

    @Override
    public String toString() {
        // Type 10 prints as the owner's simple name followed by its entries, e.g. "Owner{a=1,
        // b=2}".
        switch (this.type) {
        case 10:
            StringBuilder builder = new StringBuilder(100);
            builder.append(this.secondary.getClass().getSimpleName());
            builder.append('{');
            ArrayList entries = (ArrayList) this.primary;
            int size = entries.size();

            for (int i = 0; i < size; ++i) {
                builder.append((String) entries.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }

            builder.append('}');
            return builder.toString();
        default:
            return super.toString();
        }
    }

    /**
     * Stores the raw bounds, then applies them with padding added to each edge. For left 0 and
     * padding.left 4 the applied left is 4; for right 100 and padding.right 4 it is 104.
     */
    /* Not built: CardView bounds (setBounds); see README "Not built".
    public void setBounds(int left, int top, int right, int bottom) {
        ViewHolderState state = (ViewHolderState) secondary;
        state.bounds.set(left, top, right, bottom);
        Rect padding = state.padding;
        ViewHolderState.applyBounds(state, left + padding.left, top + padding.top, right + padding.right, bottom + padding.bottom);
    }
    */

    /**
     * Recurses to the root before applying this view's own terms, so ancestors contribute first.
     * Matrix products depend on order. Each level adds its negated scroll, then its offset
     * (left/top, or window location at the root), then its own matrix when that is not identity.
     */
    /* Not built: Compose matrix-to-window (accumulateViewTransform); see README "Not built".
    public void accumulateViewTransform(View view, float[] matrix) {
        // This scratch array is shared with the recursive call. That works because the call
        // returns before this level resets it, but one instance must not be used from two threads
        // at once.
        float[] mTmpMatrix = (float[]) this.primary;
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            accumulateViewTransform((View) parent, matrix);
            float scrollX = (float) (-view.getScrollX());
            float scrollY = (float) (-view.getScrollY());
            MatrixMath.reset(mTmpMatrix);
            MatrixMath.translate(mTmpMatrix, scrollX, scrollY);
            MatrixOps.multiply(matrix, mTmpMatrix);
            float left = view.getLeft();
            float top = view.getTop();
            MatrixMath.reset(mTmpMatrix);
            MatrixMath.translate(mTmpMatrix, left, top);
            MatrixOps.multiply(matrix, mTmpMatrix);
        } else {
            int[] mTmpLocation = (int[]) this.secondary;
            view.getLocationInWindow(mTmpLocation);
            float scrollX = (float) (-view.getScrollX());
            float scrollY = (float) (-view.getScrollY());
            MatrixMath.reset(mTmpMatrix);
            MatrixMath.translate(mTmpMatrix, scrollX, scrollY);
            MatrixOps.multiply(matrix, mTmpMatrix);
            float locationX = (float) mTmpLocation[0];
            float locationY = (float) mTmpLocation[1];
            MatrixMath.reset(mTmpMatrix);
            MatrixMath.translate(mTmpMatrix, locationX, locationY);
            MatrixOps.multiply(matrix, mTmpMatrix);
        }

        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            MatrixMath.setFrom(mTmpMatrix, viewMatrix);
            MatrixOps.multiply(matrix, mTmpMatrix);
        }
    }
    */

    /**
     * Synchronized because every sync type reports into the same map.
     */
    public synchronized void setSyncState(SyncType syncType, boolean on, Context context, boolean importantLog) {
        ((HashMap) primary).put(syncType, on);

        // Nothing is reported until every sync type has a result, unless importantLog forces a
        // report from the results so far.
        if (((HashMap) primary).size() != SyncType.values().length && !importantLog) {
            Objects.toString((HashMap) primary);
        } else {
            // Faulty syncs are the types whose latest result is false.
            Set faultySyncs = (Set) ((HashMap) primary).keySet().stream().filter(a -> !(Boolean) ((HashMap) primary).get(a)).collect(Collectors.toSet());
            // The last-sync time is stored only when no recorded sync failed.
            if (faultySyncs.isEmpty())
                context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putString("app.traced.controlled.lastSync", DateUtils.nowIsoString()).apply();
            Objects.toString((HashMap) primary);
            ((Consumer) secondary).accept(new StatusValue(faultySyncs.isEmpty()));
        }
    }

}
