/*
 * Handles the File produced by a policy download and tells a TaggedHolder which PolicyType has
 * finished. Kinds 0, 1 and 2 are web lists: a non-null file records the web-definitions update
 * time and starts a WebListImportThread with the same kind. Any other kind, including 3 from the
 * ControlEnrolment constructor, parses app definitions and reports them through
 * InstallSourceReporter. The listener is told in every branch, even when the file is null.
 */
package app.traced.core;

import android.content.Context;

import app.traced.model.Definitions;

import app.traced.device.WebProtectionHelper;

import app.traced.apk.RiskStateHelper;

import app.traced.enrolment.ControlEnrolment;

import app.install.source.InstallSourceReporter;

import app.traced.logging.ErrorLogger;

import app.parsing.TaggedHolder;

import java.io.File;
import java.util.function.Consumer;

public final class PolicyDownloadConsumer implements Consumer {

    public final int kind;
    public final Context context;
    public final TaggedHolder listener;

    /**
     * Sets kind 3, which takes the default app-definitions branch.
     */
    public PolicyDownloadConsumer(ControlEnrolment controlEnrolment, Context context, TaggedHolder listener) {
        this.kind = 3;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The kind picks the type that is reported: 0 gives WEB_BLOCK, 1 WEB_DOMAIN_BLOCK, 2 WEB_ALLOW
     * and any other value APP_DEFS.
     */
    public PolicyDownloadConsumer(Context context, TaggedHolder listener, int kind) {
        this.kind = kind;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void accept(Object o) {
        final Context localContext = context;
        switch (kind) {
            case 0: {
                File file = (File) o;
                // A null file means there is nothing to import, but the branch still goes on to
                // notify the listener.
                if (file != null) {
                    WebProtectionHelper.getInstance().saveLastWebDefinitionsUpdate(localContext);
                    WebProtectionHelper.getInstance();
                    // Creates the shared web-list helper lazily, before the import thread starts.
                    if (RiskStateHelper.webListInstance == null) {
                        RiskStateHelper.webListInstance = new RiskStateHelper(11);
                    }
                    // Import the downloaded list on a background thread
                    new WebListImportThread(file, localContext, 0).start();
                }
                // The listener is told right after the import thread starts, so it learns that the
                // download finished, not that the import did.
                listener.markStateAndNotify(PolicyType.WEB_BLOCK);
                break;
            }
            case 1: {
                File file = (File) o;
                if (file != null) {
                    WebProtectionHelper.getInstance().saveLastWebDefinitionsUpdate(localContext);
                    WebProtectionHelper.getInstance();
                    if (RiskStateHelper.webListInstance == null) {
                        RiskStateHelper.webListInstance = new RiskStateHelper(11);
                    }
                    // Import the downloaded list on a background thread
                    new WebListImportThread(file, localContext, 1).start();
                }
                listener.markStateAndNotify(PolicyType.WEB_DOMAIN_BLOCK);
                break;
            }
            case 2: {
                File file = (File) o;
                if (file != null) {
                    WebProtectionHelper.getInstance().saveLastWebDefinitionsUpdate(localContext);
                    WebProtectionHelper.getInstance();
                    if (RiskStateHelper.webListInstance == null) {
                        RiskStateHelper.webListInstance = new RiskStateHelper(11);
                    }
                    // Import the downloaded list on a background thread
                    new WebListImportThread(file, localContext, 2).start();
                }
                listener.markStateAndNotify(PolicyType.WEB_ALLOW);
                break;
            }
            default: {
                File file = (File) o;
                // This branch needs the file to exist as well as be non-null, while the web
                // branches pass any non-null file to the import thread.
                if (file != null && file.exists()) {
                    String path = file.toString();
                    if (path != null) {
                        // Errors from loading or reporting are logged and swallowed, so APP_DEFS
                        // is still reported below.
                        try {
                            Definitions definitions = (Definitions) WebProtectionHelper.getInstance().loadJsonFile(
                                    path, localContext, 2131951620, Definitions.class
                            );
                            if (InstallSourceReporter.instance == null) {
                                InstallSourceReporter.instance = new InstallSourceReporter();
                            }
                            InstallSourceReporter.instance.reportAll(
                                    definitions, localContext
                            );
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
                listener.markStateAndNotify(PolicyType.APP_DEFS);
                break;
            }
        }
    }
}
