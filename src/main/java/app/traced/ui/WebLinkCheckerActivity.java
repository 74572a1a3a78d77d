/*
 * Takes a link handed to the app and decides where it goes. Enrol links are sent to MainActivity
 * with an enrol extra. They are recognised by a fixed host, by the tracedapp scheme, or by a link
 * inside the q query parameter. When web protection is off, other links open in a browser.
 * Otherwise TypedHolder.checkUrlSafety rates the link: safe links open in the browser and risky
 * ones go to MainActivity. With no usable link, the incoming intent is forwarded to MainActivity,
 * and each branch ends by calling finish().
 */
package app.traced.ui;

import app.traced.device.WebProtectionHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import app.traced.R;
import app.traced.core.FeatureSettings;
import app.traced.core.AuthManager;
import app.traced.core.ProtectionFeature;
import app.traced.core.ScanVerdict;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.traced.logging.ErrorLogger;

import app.parsing.TypedHolder;

public class WebLinkCheckerActivity extends AppCompatActivity {

    public final void openMainActivity(Uri toLoad) {
        final Intent intent = new Intent(this, MainActivity.class)
                .setData(toLoad)
                .setAction(Intent.ACTION_SEND);
        // getReferrer can return null, so the referrerHost extra is added only when a referrer is
        // known.
        final var referrer = this.getReferrer();
        if(referrer != null) {
            intent.putExtra("referrerHost", referrer.getHost());
        }

        this.startActivity(intent);
    }

    public final void openMainActivityForEnrol(boolean launchFromBrowser, Uri toLoad) {
        startActivity(new Intent(this, MainActivity.class)
                .setData(toLoad)
                .putExtra("traced.intent.extra.enrol", launchFromBrowser)
                .setAction(Intent.ACTION_SEND)
        );
    }

    // Opens the link in the default browser; retries without a package if that browser fails
    private void openInBrowser(Uri toLoad) {
        ArrayList<String> packages = WebProtectionHelper.getBrowserInstance().getBrowserPackages(this);
        // With no browser package found nothing is opened, yet onCreate still finishes, so the
        // link is not shown anywhere.
        if (packages.isEmpty()) {
            return;
        }
        final String packageName = WebProtectionHelper.selectDefaultBrowser(this, packages);
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, toLoad);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setPackage(packageName);
        try {
            startActivity(browserIntent);
        } catch (Exception e) {
            // Clearing the package lets the system resolve any activity that handles ACTION_VIEW
            // for the link.
            browserIntent.setPackage(null);
            startActivity(browserIntent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var incomingIntent = getIntent();

        Uri intentData = null;
        try {
            // A missing data URI throws a NullPointerException here, which leaves intentData null
            // and sends control to the forwarding branch at the end.
            intentData = Uri.parse(incomingIntent.getData().toString());
        } catch (Exception e) {}

        if (intentData != null) {
            try {
                String click = intentData.getQueryParameter("q");
                var redirectedUrl = intentData;
                // q is used only when it is itself a full web URL; otherwise redirectedUrl stays
                // equal to intentData, so the last check re-tests the link itself.
                if(click != null){
                    if(Patterns.WEB_URL.matcher(click).matches()) {
                        redirectedUrl = Uri.parse(click);
                    }
                }
                final var host = intentData.getHost();
                // This host is checked before any scheme or URL pattern, and its enrol intent
                // carries false.
                if(host != null && host.equals("default-browser.control.company.example")) {
                    openMainActivityForEnrol(false, intentData);
                    finish();
                    return;
                }

                // tracedapp links are enrol links; their payload is the last path segment
                if("tracedapp".equals(intentData.getScheme())) {
                    openMainActivityForEnrol(true, intentData);
                    finish();
                    return;
                }

                // Links with the app's own scheme are matched as https URLs
                if(Patterns.WEB_URL.matcher(intentData.toString().replace("exampleapp://","https://")).matches()) {
                    final var locallyFrom = intentData.getHost();
                    if(locallyFrom != null && locallyFrom.equals("enrol.control.company.example")) {
                        openMainActivityForEnrol(true, intentData);
                        finish();
                        return;
                    }
                }

                // Enrol link passed in the "q" query parameter
                if(Patterns.WEB_URL.matcher(redirectedUrl.toString()).matches()) {
                    final var fromEmail = redirectedUrl.getHost();
                    if(fromEmail != null && fromEmail.equals("enrol.control.company.example")) {
                        openMainActivityForEnrol(true, redirectedUrl);
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            FeatureSettings mFS = FeatureSettings.getInstance();
            if (!mFS.isFeatureEnabled(getApplicationContext(), ProtectionFeature.WEB)) {
                openInBrowser(intentData);
                finish();
                return;
            }

            final var visitState = new TypedHolder(this, intentData).checkUrlSafety();
            // Any verdict other than BLOCKED or SUSPICIOUS is treated as safe.
            if (visitState != ScanVerdict.BLOCKED && visitState != ScanVerdict.SUSPICIOUS) {
                // Until the EULA is accepted, even safe links go to MainActivity rather than the
                // browser, with no toast.
                if(!AuthManager.getInstance().isEulaAccepted(getApplicationContext()))
                {
                    openMainActivity(intentData);
                    finish();
                    return;
                }

                openInBrowser(intentData);
                Toast.makeText(this, getString(R.string.all_is_safe_url), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The threat toast appears only after EULA acceptance, but the link reaches
                // MainActivity either way.
                if(AuthManager.getInstance().isEulaAccepted(getApplicationContext())) {
                    Toast.makeText(this, getString(R.string.threat_dangerous_webpage), Toast.LENGTH_LONG).show();
                }
                openMainActivity(intentData);
                finish();
                return;
            }
        } else {
            // No link to check: forward the incoming intent to the main screen
            Intent mainIntent = new Intent(this, MainActivity.class);
            if (incomingIntent != null) {
                mainIntent.setAction(incomingIntent.getAction());
                mainIntent.setData(incomingIntent.getData());
                if (incomingIntent.getCategories() != null) {
                    for (String category : incomingIntent.getCategories()) {
                        mainIntent.addCategory(category);
                    }
                }
                if (incomingIntent.getExtras() != null) {
                    mainIntent.putExtras(incomingIntent.getExtras());
                }
            }
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task. It clears the
            // screens above that instance and delivers the intent to its onNewIntent rather than
            // creating a new instance.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        }
    }
}
