/*
 * One click handler serves several screens: the type given at construction picks which action
 * onClick runs, and the three Object fields carry that action's inputs, cast back only when the
 * click arrives. Type 0 opens an associated app's detail screen. Type 1 accepts the licence during
 * sign-in, type 2 carries out a suggested event action, and type 3 submits the in-app survey. Type
 * 4 opens a settings screen for a security check key and then posts the adapter's callback; any
 * other type posts an adapter task and updates an app's acknowledged flag. The fields are final
 * and set only by the constructors, so a given listener always runs the same branch.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.traced.support.RunnableTask;

import app.traced.events.ResultCallback;

import callbacks.AdapterCallback;

import app.traced.alert.AlertNumeratorProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.traced.R;
import app.traced.core.ScanTarget;
import app.traced.model.SuggestedAction;
import app.traced.model.app.App;
import app.traced.model.app.AssociatedApp;
import app.traced.model.survey.SurveyResponse;
import app.traced.ui.fragments.AuthenticationFragment;
import app.traced.ui.fragments.EventFragment;
import app.traced.ui.fragments.SurveyFragment;
import app.traced.device.WebProtectionHelper;
import app.traced.apk.RiskStateHelper;
import app.storage.AppDatabaseHelper;
import androidx.navigation.Navigation;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.traced.logging.ErrorLogger;
import viewmodels.SurveyViewModel;
import q3.SecurityCheckAdapter;
import q3.EventListAdapter;

import java.util.HashMap;
import java.util.Objects;


public final class AppActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 4 have their own cases and every other value
     * falls to the default case.
     */
    public final int type;
    /**
     * recentApps, adapter and context are read in onClick as first, second and third, and their
     * real types depend on type; for type 0 they are a Context, an AssociatedApp and an
     * AppViewHolder, and a mismatch only shows up as a ClassCastException when the view is
     * clicked.
     */
    public final Object recentApps;
    public final Object adapter;
    public final Object context;

    /**
     * Stores appContext as the first item and adapter as the second, so with this form the first
     * value read in onClick is the Context.
     */
    public AppActionClickListener(RecyclerView.Adapter<?> adapter, Object context, Context appContext, int type) {
        this.type = type;
        this.adapter = adapter;
        this.context = context;
        this.recentApps = appContext;
    }

    /**
     * Stores the three inputs in argument order; AssociatedAppAdapter's call with a Context, an
     * app and a holder resolves here because a Context is not a RecyclerView.Adapter.
     */
    public AppActionClickListener(Object recentApps, Object adapter, Object context, int type) {
        this.type = type;
        this.recentApps = recentApps;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        Object third = this.context;
        Object second = this.adapter;
        Object first = this.recentApps;
        switch (this.type) {
            case 0:
                Context context = (Context) first;
                AssociatedApp associatedApp = (AssociatedApp) second;
                AppViewHolder viewHolder = (AppViewHolder) third;
                // Only apps already in the local database have a detail screen; the app name is
                // both the lookup key and the targetApp argument passed on.
                if (AppDatabaseHelper.getInstance(context).isAppPresent(associatedApp.getAppName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("targetApp", associatedApp.getAppName());

                    // Navigation starts from the row's view; if no controller is found or the
                    // navigation fails, the user gets a toast and the exception goes to
                    // Crashlytics instead of crashing the app.
                    try {
                        Navigation.findNavController(viewHolder.itemView).navigate(R.id.detailed_result, bundle, null);
                    } catch (Exception ae){
                        Toast.makeText(context, "apps failed to load, try again", Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().recordException(ae);
                    }

                } else {
                    Toast.makeText(context, associatedApp.getAppName() + " is yet to be analysed by us locally", Toast.LENGTH_SHORT).show();
                }

                return;

            case 1:
                AuthenticationFragment authenticationFragment = (AuthenticationFragment) first;
                ProgressBar progressBar = (ProgressBar) second;
                Button button = (Button) third;
                if (authenticationFragment.getArguments() == null
                        || !authenticationFragment.getArguments().getBoolean("traced.intent.extra.enrol")) {
                    if (authenticationFragment.getArguments() != null) {
                        authenticationFragment.getArguments().getBoolean("traced.intent.extra.auto.enrol");
                    }
                }

                // The spinner replaces the button before the licence is accepted, so the hidden
                // button cannot be pressed again while the view model works.
                progressBar.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                authenticationFragment.viewModel.acceptEula(authenticationFragment.getContext());
                // The helper is created on first use with the value 15 and kept in the static
                // authInstance field for later clicks.
                if (RiskStateHelper.authInstance == null) {
                    RiskStateHelper.authInstance = new RiskStateHelper(15);
                }
                RiskStateHelper riskStateHelper = RiskStateHelper.authInstance;
                Context context2 = authenticationFragment.getContext();
                riskStateHelper.getClass();
                RiskStateHelper.markPrivacyPolicyUpdated(context2);
                return;

            case 2:
                EventFragment eventFragment = (EventFragment) first;
                SuggestedAction suggestedAction = (SuggestedAction) second;
                View view = (View) third;
                HashMap hashMap = EventFragment.levelScores;
                // Only these three suggestions act; any other suggestion leaves the click without
                // effect.
                switch (suggestedAction) {
                    case WIFI_LOCATION_PERMISSION_NEEDED:
                        Navigation.findNavController(view).navigate(R.id.allowWifiPermissions, null, null);
                        return;
                    case GOOGLE_PLAY_ENABLE:
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.syncRemoteConfig(eventFragment.getContext());
                        return;
                    case DEVICE_UPDATE_REQUIRED:
                        // Starting the system update screen throws on devices that lack it, so the
                        // general settings screen is opened instead.
                        try {
                            eventFragment.getContext().startActivity(new Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS));
                            return;
                        } catch (Exception unused) {
                            eventFragment.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                            return;
                        }
                    default:
                        return;
                }

            case 3:
                SurveyFragment surveyFragment = (SurveyFragment) first;
                SurveyViewModel surveyViewModel = (SurveyViewModel) second;
                View view2 = (View) third;
                // Answers to questions 1 to 6 are gathered from their answer groups into the view
                // model, in order, before the survey response is read below.
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q1_answers, 1);
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q2_answers, 2);
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q3_answers, 3);
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q4_answers, 4);
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q5_answers, 5);
                SurveyFragment.collectCheckedAnswers(surveyViewModel, view2, R.id.q6_answers, 6);

                if (WebProtectionHelper.instance == null) {
                    WebProtectionHelper.instance = new WebProtectionHelper();
                }
                WebProtectionHelper scanInstance = WebProtectionHelper.instance;
                Context context3 = surveyFragment.getContext();
                SurveyResponse surveyResponse = (SurveyResponse) surveyViewModel.surveyResponse.getValue();
                scanInstance.getClass();
                // Without a context or a response nothing is uploaded or marked complete, but the
                // screen still moves on to the settings page.
                if (context3 != null && surveyResponse != null) {
                    // The finally block stores the completion flag whether or not conversion or
                    // upload throws; a thrown error is only logged.
                    try {
                        String surveyToJson = WebProtectionHelper.surveyToJson(surveyResponse);
                        // The survey helper is a separate lazily created instance, built with the
                        // value 22 and kept in surveyInstance.
                        if (RiskStateHelper.surveyInstance == null) {
                            RiskStateHelper.surveyInstance = new RiskStateHelper(22);
                        }
                        RiskStateHelper riskStateHelper2 = RiskStateHelper.surveyInstance;
                        ScanTarget scanTarget = ScanTarget.SURVEY_1;
                        ResultCallback resultCallback = new ResultCallback(5);
                        riskStateHelper2.getClass();
                        RiskStateHelper.uploadJsonFile(context3, surveyToJson, scanTarget, resultCallback);
                    } catch (Exception e) {
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.logException(e);
                    } finally {
                        context3.getSharedPreferences("app.traced", Context.MODE_PRIVATE).edit().putBoolean("app.traced.inAppSurvey.complete", true).apply();
                    }
                }

                Navigation.findNavController(view2).navigate(R.id.setting_page, null, null);
                return;

            case 4:
                SecurityCheckAdapter securityCheckAdapter = (SecurityCheckAdapter) second;
                String key = (String) third;
                Context context4 = (Context) first;

                // Keys not listed start nothing, but the callback below is still posted; a switch
                // on a null String throws NullPointerException.
                switch (key) {
                    case "outdatedSecurityPatch":
                    case "unsupportedOS":
                        // Both OS age keys share the system update screen, with the general
                        // settings screen as fallback.
                        try {
                            context4.startActivity(new Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS));
                        } catch (Exception e) {
                            context4.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                        break;

                    case "passwordProtected":
                        RiskStateHelper.getInstance().getClass();

                        try {
                            context4.startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        break;

                    // This intent is checked with resolveActivity before starting, so a device
                    // without developer settings gets a toast instead of an exception.
                    case "adb":
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        if (intent.resolveActivity(context4.getPackageManager()) == null) {
                            Toast
                                    .makeText(context4.getApplicationContext(), "No Activity to handle Intent action", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            context4.startActivity(intent);
                            Toast
                                    .makeText(context4.getApplicationContext(), context4.getString(R.string.enable_adb_toast), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                    case "GPPS":
                        RiskStateHelper.getInstance().getClass();
                        RiskStateHelper.syncRemoteConfig(context4);
                        break;

                    case "HUAWEI":
                        context4.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        break;
                }
                // After any key the callback is posted to the adapter's handler, so it runs as a
                // separate message on that handler's thread; requireNonNull makes a missing
                // callback fail here rather than inside the posted task.
                Handler handler = securityCheckAdapter.handler;
                AdapterCallback callback = securityCheckAdapter.callback;
                Objects.requireNonNull(callback);
                handler.post(new RunnableTask(28, callback));
                return;

            default:
                // Any type other than 0 to 4 lands here: a task for the adapter is posted to the
                // Handler kept in its extra field, then the app's acknowledged flag is set to
                // false through AlertNumeratorProvider.
                EventListAdapter adapter2 = (EventListAdapter) second;
                App app = (App) third;
                Context context5 = (Context) first;
                ((Handler) adapter2.extra).post(new RunnableTask(29, adapter2));
                AlertNumeratorProvider.getInstance().getClass();
                AlertNumeratorProvider.setAcknowledged(app, false, context5);
                return;
        }
    }
}
