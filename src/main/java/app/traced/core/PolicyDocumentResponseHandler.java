/*
 * Turns a policy-document response into a local sync and a POLICY_DOCUMENT sync report. apply
 * parses the JSONObject with Gson into a PolicyDocumentsList, stores its documents via
 * SyncManager.syncPolicyDocuments, then asks ControlEnrolment to check them. Success is reported
 * only through the PolicyDocumentCallback handed to that check. A null response, a null parse
 * result or any exception reports false instead.
 */
package app.traced.core;

import android.content.Context;

import app.parsing.MultiFunctionHolder;
import app.traced.database.AppDatabase;
import app.traced.database.entities.PolicyDocument;
import app.traced.enrolment.ControlEnrolment;
import app.traced.apk.RiskStateHelper;
import app.traced.model.PolicyDocumentsList;
import app.traced.sync.SyncManager;

import java.util.List;
import java.util.function.Function;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Lambda class for the policy document response handler.
 */
public final class PolicyDocumentResponseHandler implements Function {

	public final AppDatabase database;
	public final Context context;
	public final boolean showNotification;
	public final MultiFunctionHolder callback;

	/**
	 * Constructor.
	 *
	 * @param sm                SyncManager
	 * @param ctx               Context
	 * @param db                AppDatabase
	 * @param listener          MultiFunctionHolder
	 * @param showNotification  boolean
	 */
	public PolicyDocumentResponseHandler(SyncManager sm, final Context ctx, final AppDatabase db,
			MultiFunctionHolder listener, final boolean showNotification) {
		this.context = ctx;
		this.database = db;
		this.callback = listener;
		this.showNotification = showNotification;
	}

	@Override
	public Object apply(Object response) {
		JSONObject json = (JSONObject) response;
		if (json != null) {
			try {
				json.toString();
				// Gson reads JSON text, so the object is rendered to a string first.
				PolicyDocumentsList list = new Gson().fromJson(json.toString(), PolicyDocumentsList.class);
				if (list != null) {
					List<PolicyDocument> policyDocuments = list.getPolicyDocumentList();
					policyDocuments.size();
					SyncManager.syncPolicyDocuments(context, policyDocuments, database);

					// Check the policy documents after we have synced the latest list
					if (ControlEnrolment.instance == null) {
						// Creates the shared instance if none exists yet, marked as not enrolling,
						// so the check below always has a target.
						ControlEnrolment enrolment = new ControlEnrolment();
						enrolment.enrolling = false;
						ControlEnrolment.instance = enrolment;
					}
					ControlEnrolment.instance.checkPolicyDocuments(context,
							new PolicyDocumentCallback(context, callback, showNotification));
				} else {
					callback.setSyncState(SyncType.POLICY_DOCUMENT, false, context, showNotification);
				}
			} catch (Exception e) {
				callback.setSyncState(SyncType.POLICY_DOCUMENT, false, context, showNotification);
				RiskStateHelper.getInstance().logException(e);
			}
		} else {
			callback.setSyncState(SyncType.POLICY_DOCUMENT, false, context, showNotification);
		}
		// Always returns null; the outcome travels only through the callback.
		return null;
	}
}
