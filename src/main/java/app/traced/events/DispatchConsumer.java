/*
 * Bundles many unrelated callback bodies into one Consumer: the integer kind, fixed at
 * construction, picks which branch accept runs. Each instance captures a target and a payload;
 * accept casts them, with its own argument, to the types that branch needs, so a mismatched
 * combination only fails with ClassCastException when accept is called. The branches set
 * device-protection flags and post a notification, bind fragment views, clear enrolment or sync
 * flags before or after forwarding a result, download a file unless the cached copy already
 * matches a hash, and re-rate apps against block and allow definitions. Kinds 0 to 17 have their
 * own cases, and every other value falls to the app re-rating default.
 */
package app.traced.events;

import app.traced.notify.WorkDatabaseHelper;

import app.traced.channels.NotificationChannels;

import androidx.core.app.NotificationCompat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.traced.core.AuthCallback;
import app.traced.core.NamedCallback;
import app.traced.core.PolicyDocumentCallback;
import app.traced.core.PolicyType;
import app.traced.core.SecurityCheck;
import app.traced.core.StatusValue;
import app.traced.core.SyncType;
import app.traced.database.entities.Event;
import app.traced.database.entities.PolicyDocument;
import app.traced.model.Definitions;
import app.traced.model.PairofValues;
import app.traced.model.app.App;
import app.traced.model.app.AssociatedApp;
import app.traced.model.event.EventRisk;
import app.traced.model.risk.RiskCategory;
import app.traced.ui.MainActivity;
import app.traced.ui.fragments.AppFragment;
import app.traced.ui.fragments.EventFragment;
import app.traced.ui.fragments.PolicyDocumentsFragment;
import app.traced.ui.fragments.SettingsFragment;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;

import app.ui.adapter.MultiTypeAdapter;
import app.traced.alert.AlertNumeratorProvider;
import amplify.DownloadResultConsumer;
import amplify.EnrollmentResult;
import amplify.ItemFilter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.traced.apk.RiskStateHelper;
import q3.PolicyHolder;
import app.traced.enrolment.ControlEnrolment;
import app.billing.tasks.MultiFactory;
import app.traced.logging.ErrorLogger;
import app.parsing.MultiFunctionHolder;
import downloads.ParallelResultConsumer;
import app.parsing.TaggedHolder;
import app.traced.risk.AppRiskHelper;
import status.StatusRunnable;
import app.storage.AppDatabaseHelper;
import app.traced.sync.SyncManager;
import runnables.UiRunnable;
import app.purchase.AssociatedAppFragment;
import app.purchase.ResultConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Instances cannot change after construction, because the three fields are final and only the
 * constructors assign them.
 */
public final class DispatchConsumer implements Consumer {

    /**
     * Selects the branch of accept. Any value outside 0 to 17, negative ones included, runs the
     * default app re-rating branch.
     */
    public final int kind;
    /**
     * What the branch acts on, for example a helper, a fragment, a Context or an enrolment
     * controller. Its required type depends entirely on kind.
     */
    public final Object target;
    /**
     * Second captured value, also typed by kind. Examples are a preferences editor for kind 0, a
     * downstream Consumer for kinds 6 to 8, and the expected hash string for kind 13.
     */
    public final Object payload;

    public DispatchConsumer(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // The first argument is not stored.
    public DispatchConsumer(Object ignored, Context target, Object payload, int kind) {
        // Takes kind last and requires the target to be a Context; apart from that, the object it
        // builds is the same as the one the three-argument constructor builds.
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
        public final void accept(Object arg) {
                    // Each case returns on its own, so no branch falls through into the next.
                    switch (kind) {
                        case 0: {
                                WorkDatabaseHelper helper = (WorkDatabaseHelper) target;
                                SharedPreferences.Editor editor = (SharedPreferences.Editor) payload;
                                List<PairofValues> list = (List<PairofValues>) arg;
                                // The Context for the notification comes from the helper's own
                                // target field, not from this consumer. The editor is used only to
                                // write the two flags.
                                Context context = (Context) helper.target;
                                // Only the first pair is read. An empty list throws
                                // IndexOutOfBoundsException here, before any flag is written.
                                PairofValues highRiskResult = list.get(0);
                                // A name equal to the literal text "null", or a true boolean,
                                // clears both protection flags and returns without notifying.
                                if (highRiskResult.getName().equals("null") || highRiskResult.getBool()){
                                                editor.putBoolean("app.traced.deviceProtectionHigh", false).apply();
                                                editor.putBoolean("app.traced.deviceProtectionMed", false).apply();
                                                return;
                                }
                                // These two specific name values set only the medium flag and
                                // return, also without a notification.
                                if (highRiskResult.getName().equals("SAMSUNG")
                                || highRiskResult.getName().equals("HUAWEI")){
                                                editor.putBoolean("app.traced.deviceProtectionMed", true).apply();
                                                editor.putBoolean("app.traced.deviceProtectionHigh", false).apply();
                                                return;
                                }
                                // Any other name reaches this point. It posts an alert that opens
                                // MainActivity when tapped and auto-cancels, and posts a group
                                // summary alongside it.
                                NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
                                PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 67108864);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alertsChannel");
                                builder.setContentTitle("High Risk Configuration Detected");
                                builder.setContentText("Action Required!");
                                builder.setSmallIcon(2131230929);
                                builder.setContentIntent(activity);
                                builder.setAutoCancel(true);
                                builder.setGroup("TRACED_GROUP");
                                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                                NotificationChannels channels = NotificationChannels.getInstance();
                                channels.getClass();
                                NotificationCompat.Builder notif = NotificationChannels.buildGroupSummary(context);
                                // The alert uses id 4 and the summary uses id 0. Posting again
                                // with the same ids replaces the earlier notifications instead of
                                // adding new ones.
                                systemService.notify(4, builder.build());
                                systemService.notify(0, notif.build());
                                // This path ends with high set to true and medium set to false,
                                // the reverse of the branch above. Each apply call writes in the
                                // background and does not wait.
                                editor.putBoolean("app.traced.deviceProtectionHigh", true).apply();
                                editor.putBoolean("app.traced.deviceProtectionMed", false).apply();
                        return;
                        }
                        case 1: {
                                Fragment fragment = (AppFragment) target;
                                AtomicInteger counter = (AtomicInteger) payload;
                                // The argument is a permission key. The label, both view ids and
                                // the drawable name are all built from it and from counter.
                                String permission = (String) arg;
                                try {
                                    String label = fragment.getContext().getResources()
                                            .getString(fragment.getContext().getResources()
                                            .getIdentifier(permission + "Label", "string", fragment.getContext().getPackageName()));
                                    // Concatenating counter inserts its current value. For
                                    // example, with counter at 2 and key camera, the lookups are
                                    // cameraLabel, permission2Title, permission2ImageView and the
                                    // drawable twotone_camera.
                                    TextView titleView = (TextView) fragment.getView()
                                            .findViewById(fragment.getContext().getResources()
                                            .getIdentifier("permission" + counter + "Title", "id",
                                            fragment.getContext().getPackageName()));
                                    ImageView imageView = (ImageView) fragment.getView()
                                            .findViewById(fragment.getContext().getResources()
                                            .getIdentifier("permission" + counter + "ImageView", "id",
                                            fragment.getContext().getPackageName()));
                                    titleView.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.VISIBLE);
                                    titleView.setText(label);
                                    imageView.setImageResource(fragment.getContext().getResources()
                                            .getIdentifier("twotone_" + permission, "drawable", fragment.getContext().getPackageName()));
                                    // The counter advances only after every lookup and view update
                                    // has succeeded. If a resource is missing, getString or the
                                    // null view throws first, so the slot stays free for the next
                                    // permission.
                                    counter.getAndIncrement();
                                } catch (Exception e) {
                                    Objects.toString(counter);
                                    e.getMessage();
                                }
                                return;
                        }
                        case 2: {
                                Fragment fragment = (EventFragment) target;
                                Collection collection = (ArrayList) payload;
                                AssociatedApp associatedApp = (AssociatedApp) arg;
                                // ItemFilter with argument 9 chooses the first matching element of
                                // the captured collection; the match rule itself is defined in
                                // ItemFilter.
                                Optional optional = collection.stream().filter(new ItemFilter(9)).findFirst();
                                // A matching app, if there is one, replaces the content of the
                                // first child container. The argument app always replaces the
                                // second container, whether or not a match was found.
                                if (optional.isPresent()) {
                                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                    childFragmentManager.beginTransaction()
                                            .replace(2131362161, AssociatedAppFragment.newInstance(((AssociatedApp) optional.get()).getId()), null)
                                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                            .commit();
                                }
                                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                childFragmentManager.beginTransaction()
                                        .replace(2131362162, AssociatedAppFragment.newInstance(associatedApp.getId()), null)
                                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                        .commit();
                                return;
                        }
                        case 3: {
                                // Only posts work to the UI thread. The runnable receives the
                                // fragment and the progress bar, and the argument is not used.
                                ThreadUtils.runOnUiThread(new UiRunnable(5, (PolicyDocumentsFragment)target, (ProgressBar)payload));
                                return;
                        }
                        case 4: {
                                SettingsFragment fragment = (SettingsFragment) target;
                                Context context = (Context) payload;
                                List list = (List) arg;
                                // Builds a new adapter on every call, using the argument list as
                                // its data. The adapter gets an editor on the app.traced
                                // preferences file and is attached with a linear layout manager.
                                MultiTypeAdapter adapter = new MultiTypeAdapter(2);
                                adapter.recentApps = context.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit();
                                adapter.adapter = list;
                                fragment.recyclerView.setAdapter(adapter);
                                fragment.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                return;
                        }
                        case 5: {
                                // Forwards the StatusValue argument to a StatusRunnable on the UI
                                // thread, together with the fragment and progress bar captured at
                                // construction.
                                ThreadUtils.runOnUiThread(new StatusRunnable((SettingsFragment)target, (ProgressBar)payload, (StatusValue)arg, 2, false));
                                return;
                        }
                        // Clears the enrolling flag first, so it is already false when the
                        // downstream consumer receives the enrolment result.
                        case 6: {
                                    ((ControlEnrolment)target).enrolling = false;
                                    ((Consumer) payload).accept((EnrollmentResult) arg);
                                return;
                        }
                        case 7: {
                                Context context2 = (Context) target;
                                // Applies the JSON config to the application-level app.traced
                                // preferences, then forwards the same object. The downstream
                                // consumer therefore runs only after applyConfig has returned.
                                SyncManager.applyConfig(context2, (JSONObject)arg, context2.getApplicationContext().getSharedPreferences("app.traced", Context.MODE_PRIVATE), null);
                                ((Consumer) payload).accept((JSONObject) arg);
                                return;
                        }
                        // Same order as case 6: the sync-in-progress flag is cleared before the
                        // status is forwarded.
                        case 8: {
                                    ((SyncManager)target).syncInProgress = false;
                                    ((Consumer) payload).accept((StatusValue) arg);
                                    return;
                        }
                        // Marks the POLICY sync type as false on the holder, passing the captured
                        // Context. The argument is not used.
                        case 9: {
                                ((MultiFunctionHolder)target).setSyncState(SyncType.POLICY, false, (Context) payload, false);
                                return;
                        }
                        case 10: {
                                Context context = (Context)target;
                                // Two-step lookup. The prefKey plus SharedPrefBool names a string
                                // resource, and that string's value is the preference key to
                                // remove. For example, prefKey abc reads the resource
                                // abcSharedPrefBool. If no such resource exists, the identifier is
                                // 0, getString throws, and nothing is removed.
                                int k = context.getResources().getIdentifier(((SecurityCheck) arg).prefKey + "SharedPrefBool", "string", context.getPackageName());
                                ((SharedPreferences) payload).edit().remove(context.getResources().getString(k)).apply();
                                return;
                        }
                        case 11: {
                                ControlEnrolment enroll = (ControlEnrolment)target;
                                Consumer consumer = (Consumer) payload;
                                // Unlike case 6, the consumer runs first and the flag is cleared
                                // afterwards. The value passed is always TRUE, whatever the
                                // argument is.
                                consumer.accept(Boolean.TRUE);
                                enroll.enrolling = false;
                                return;
                        }
                        case 12: {
                                TaggedHolder setRetrievedState = (TaggedHolder)target;
                                // The argument is not used. The policy type captured at
                                // construction is the one that gets marked.
                                setRetrievedState.markStateAndNotify((PolicyType) payload);
                                return;
                        }
                        case 13: {
                                Context context = (Context)target;
                                // The captured hash may arrive wrapped in quotes. The quotes are
                                // stripped for the comparison, but the original string is what
                                // goes to DownloadResultConsumer.
                                String sha256 = (String)payload;
                                NamedCallback namedCallback = (NamedCallback) arg;
                                String fileName = namedCallback.name;
                                Consumer listener = namedCallback.listener;
                                // Throws NullPointerException before any file work if the callback
                                // carries no listener.
                                Objects.requireNonNull(listener);
                                String expectedHash = sha256.replace("\"", "");
                                RiskStateHelper.getInstance();
                                // Skip the download when the cached file's MD5 already matches the expected hash.
                                InputStream inputStream = null;
                                String fileMD5 = null;
                                // The cached copy lives at filesDir/download/name. The download
                                // further down writes to the same relative path under the
                                // application context's files directory.
                                File ytFile = new File(context.getFilesDir() + "/" + "download/".concat(fileName));
                                if (ytFile.exists()){
                                    try {
                                        inputStream = new FileInputStream(context.getFilesDir() + "/" + "download/".concat(fileName));
                                        byte[] buffer = new byte[1024];
                                        MessageDigest complete = MessageDigest.getInstance("MD5");
                                        int numRead = 0;
                                        // read returns -1 at end of stream, which ends the loop.
                                        // The greater-than-zero check keeps that final -1, and any
                                        // empty read, out of the digest.
                                        while (numRead != -1) {
                                            numRead = inputStream.read(buffer);
                                            if (numRead > 0)
                                                complete.update(buffer, 0, numRead);
                                        }
                                        byte[] md5Bytes = complete.digest();
                                        // fileMD5 stays null if the file is missing or if reading
                                        // or digesting fails, which sends control to the download
                                        // branch below.
                                        fileMD5 = RiskStateHelper.bytesToHex(md5Bytes);
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (Exception e) {
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }
                                        }
                                    }
                                }
                                // Compares without regard to hex letter case. A null fileMD5 never
                                // matches, because equalsIgnoreCase returns false for null.
                                if (expectedHash.equalsIgnoreCase(fileMD5)) {
                                    // On a cache hit the listener receives null, the same value
                                    // the failure path below passes.
                                    listener.accept(null);
                                } else {
                                    try {
                                        // The download runs asynchronously: success goes to
                                        // DownloadResultConsumer and failure to AuthCallback. This
                                        // branch returns before the file arrives.
                                        Amplify.Storage.downloadFile(
                                                "download/" + fileName,
                                                new File(context.getApplicationContext().getFilesDir() + "/" + "download/" + fileName),
                                                StorageDownloadFileOptions.defaultInstance(),
                                                new DownloadResultConsumer(context, sha256, listener),
                                                new AuthCallback(fileName, listener));
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                        // As AuthCallback does for a failure reported later.
                                        listener.accept(null);
                                    }
                                }
                                return;
                        }
                        case 14: {
                                ControlEnrolment enrolment = (ControlEnrolment)target;
                                ResultConsumer resultConsumer = (ResultConsumer)payload;
                                File file = (File) arg;
                                // A null file reports false. Otherwise the result is whether the
                                // file exists on disk, or false if checking throws.
                                if (file == null) {
                                    resultConsumer.accept(false);
                                    enrolment.enrolling = false;
                                } else {
                                    try {
                                        file.getName();
                                        boolean success = file.exists();
                                        resultConsumer.accept(success);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        resultConsumer.accept(false);
                                    }
                                    // The enrolling flag is cleared on every path, always after
                                    // the result consumer has run.
                                    enrolment.enrolling = false;
                                }
                                return;
                        }
                        case 15: {
                                ControlEnrolment wEnroll = (ControlEnrolment)target;
                                PolicyDocumentCallback c = (PolicyDocumentCallback)payload;
                                // Same order as case 11, but the callback is a policy document
                                // callback. TRUE is sent regardless of the argument.
                                c.accept(Boolean.TRUE);
                                wEnroll.enrolling = false;
                                return;
                        }
                        case 16:{
                                ParallelResultConsumer iHolder = (ParallelResultConsumer)target;
                                PolicyDocument policyDocument = (PolicyDocument) payload;
                                File file2 = (File) arg;
                                // Records the outcome for this document on the holder: false for a
                                // null file or an exception, otherwise whether the file exists.
                                if (file2 == null) {
                                    iHolder.setup(policyDocument, false);
                                } else {
                                    try {
                                        file2.getName();
                                        boolean zExists = file2.exists();
                                        iHolder.setup(policyDocument, zExists);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        iHolder.setup(policyDocument, false);
                                    }
                                }
                                return;
                        }
                        // Hands the document argument and the captured Context to the holder's
                        // bindAgreement.
                        case 17: {
                            ((PolicyHolder)target).bindAgreement((Context)payload, (PolicyDocument) arg);
                            return;
                        }
                        default: {
                            // Re-rates an app against the captured definitions. A blocked app
                            // rated below 99 is raised to 99 and reported as high risk. An allowed
                            // app rated 65 or more is reset to 0 and logged as low risk.
                            Definitions definitions = (Definitions) target;
                            Context context = (Context)payload;
                            App app = (App) arg;
                            // The below-99 check stops repeats. For example, a blocked app at 70
                            // is set to 99, an event is recorded and the notify helper is called;
                            // a later call with the app at 99 skips this branch.
                            if (definitions.isBlocked(app)
                                    && app.getRiskRating().getOverallRiskRating() < 99) {
                                AlertNumeratorProvider.getInstance().getClass();
                                AppDatabaseHelper.getInstance(context).updateOverallRiskRating(app, 99);
                                Event highRisk = new Event();
                                highRisk.setIndicator(app.getAppName());
                                highRisk.setRiskRating(EventRisk.HIGH);
                                highRisk.setRiskCategory(RiskCategory.APP_INSTALLED);
                                MultiFactory listFactory2 = MultiFactory.getListFactory();
                                listFactory2.getClass();
                                MultiFactory.copyEventAsAppScan(context, highRisk);
                                // Creates the shared helper instance lazily on first use, before
                                // the static notify call runs.
                                if (AppRiskHelper.typeInstance == null) {
                                    AppRiskHelper.typeInstance = new AppRiskHelper(15);
                                }
                                AppRiskHelper.typeInstance.getClass();
                                // Only the blocked branch reaches a notify call. The allowed
                                // branch below records its event without one.
                                AppRiskHelper.notifyIfHighRisk(context, highRisk, app);
                            } else if (definitions.isAllowed(app)
                                    && app.getRiskRating().getOverallRiskRating() >= 65) {
                                AlertNumeratorProvider.getInstance().getClass();
                                // For example, an allowed app at 80 drops to 0, while one at 64
                                // fails the check and stays as it is.
                                AppDatabaseHelper.getInstance(context).updateOverallRiskRating(app, 0);
                                Event lowRisk = new Event();
                                lowRisk.setIndicator(app.getAppName());
                                lowRisk.setRiskRating(EventRisk.LOW);
                                lowRisk.setRiskCategory(RiskCategory.APP_INSTALLED);
                                MultiFactory aFactory = MultiFactory.getListFactory();
                                aFactory.getClass();
                                MultiFactory.copyEventAsAppScan(context, lowRisk);
                            }
                            return;
                        }
                    }
        }
}
