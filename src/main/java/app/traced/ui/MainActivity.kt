/*
 * The main screen: it hosts a navigation graph behind a bottom navigation bar and toolbar, and
 * routes incoming links to link-check or enrolment destinations. onCreate applies a theme chosen
 * from the launch URI and builds the views, then sets the alert badges, runs the launch-count
 * review prompt and the capped update check, asks for notification permission and stores an
 * anonymous ID once. onResume repeats the update check, checks the subscription and re-arms the
 * install-referrer check, which the next window-focus gain runs. Most state lives in the
 * "app.traced" SharedPreferences, shared by all these steps and by onActivityResult, which counts
 * declined updates.
 */
package app.traced.ui

import app.traced.alert.AlertNumeratorProvider
import android.Manifest
import android.app.ActionBar
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import app.traced.R
import app.traced.core.ProtectionManager
import app.traced.core.StatusActionListener
import app.traced.services.ListenerService
import app.traced.dispatch.TaggedDispatcher
import callbacks.MainActivityListener
import callbacks.ReferrerAction
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.review.ReviewManagerFactory
import app.traced.enrolment.ControlEnrolment
import app.traced.enrolment.PreferenceChangeListener
import app.traced.device.WebProtectionHelper
import host.ActivityHost
import app.traced.logging.ErrorLogger
import purchase.PurchaseCheckCallback
import referrer.InstallReferrerListener
import review.ReviewFlowListener
import com.android.billingclient.api.BillingClient
import app.traced.util.resolveThemeResId
import app.traced.apk.RiskStateHelper
import viewmodel.MainViewModel

/**
 * The lateinit view and controller fields are assigned in onCreate, so setNavigationVisibility,
 * applyTheme or updateAlertBadges called before then throws UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity(), ActivityHost {
    lateinit var viewModel: MainViewModel
    /**
     * Latest intent: set in onCreate and replaced in onNewIntent; onCreate reads its data URI to
     * pick the theme.
     */
    var launchIntent: Intent? = null
    lateinit var navController: NavController
    lateinit var bottomNavigation: BottomNavigationView
    /**
     * Theme resource id applied in onCreate; applyTheme compares a newly resolved theme against
     * it.
     */
    var currentTheme = 0
    lateinit var preferences: SharedPreferences
    var pendingSetup = false
    lateinit var toolbar: Toolbar
    /**
     * Allows one install-referrer connection per resume: onResume clears it and the first focus
     * gain after that sets it.
     */
    var referrerChecked = false

    /**
     * Registered as a field initializer so registration happens at construction, before the
     * activity is started, as the Activity Result API requires.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        MainActivityListener(this)
    )
    /**
     * Kept in a field so the instance registered in onCreate is the one unregistered in onDestroy;
     * SharedPreferences holds listeners weakly, so this reference also keeps it alive.
     */
    val preferenceListener = PreferenceChangeListener(this, 1)

    companion object {
        // Mode passed to every getSharedPreferences call here; 0 is the value of
        // Context.MODE_PRIVATE.
        const val defaultMode =
            0
    }

    /**
     * Reports up navigation as handled whatever the superclass returned.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onSupportNavigateUp()
        return true
    }

    public override fun onCreate(bundle: Bundle?) {
        launchIntent = intent
        val data = launchIntent?.data

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        preferences = getSharedPreferences("app.traced", defaultMode)
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        currentTheme = resolveThemeResId(this, data)
        setTheme(this.currentTheme)

        super.onCreate(bundle)

        setContentView(R.layout.nav_layout)
        bottomNavigation = (findViewById(R.id.bottom_navigation))
        toolbar = (findViewById(R.id.main_toolbar))
        // The title is cleared before setSupportActionBar so the toolbar shows no text.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        // This is the platform ActionBar, not the support one; the ?. below skips the block when
        // none exists.
        val platformActionBar: ActionBar? = actionBar
        // Must follow setContentView because it looks up ivPartnerLogo.
        loadPartnerLogo()
        platformActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }

        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        NavigationUI.setupWithNavController(
            bottomNavigation,
            navController
        )
        // BottomNavigationView keeps one item-selected listener, so this replaces the one
        // NavigationUI just installed and selections go to MainActivityListener.
        bottomNavigation.setOnItemSelectedListener(MainActivityListener(this))

        // Runs only after preferences and bottomNavigation are assigned, which it reads.
        updateAlertBadges()

        ControlEnrolment.getInstance()
        if (!ControlEnrolment.isControlled(this)) {
            val prefs = getSharedPreferences("app.traced", defaultMode)
            // The launch counter stops at 12, so the review flow is requested only on the launch
            // that moves it to exactly 6: stored 5 becomes 6 and prompts, stored 12 stays 12 and
            // never prompts again.
            var launchCount = prefs.getInt("app.traced.inAppReview.appLaunchCount", 0)
            if (launchCount < 12) {
                launchCount++
                prefs.edit().putInt("app.traced.inAppReview.appLaunchCount", launchCount)
                    .apply()
            }
            if (launchCount == 6) {
                try {
                    // Inside apply, this is the ReviewManager, passed as the third listener
                    // argument.
                    ReviewManagerFactory.create(this@MainActivity).apply {
                        requestReviewFlow().addOnCompleteListener(
                            ReviewFlowListener(
                                1,
                                this@MainActivity,
                                this
                            )
                        )
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
        }

        // Creates the shared instance lazily; onResume and onActivityResult repeat the same check.
        if (WebProtectionHelper.contextInstance == null) {
            WebProtectionHelper.contextInstance = WebProtectionHelper()
        }
        val updateHelper = WebProtectionHelper.contextInstance
        try {
            // The count is incremented in onActivityResult each time request 444 ends without
            // RESULT_OK, so counts 0, 1 and 2 still check for updates here and 3 or more skip it.
            val count = getSharedPreferences("app.traced", defaultMode).getInt(
                "app.traced.app_update.count", 0
            )
            if (count <= 2) {
                val appUpdateManager = AppUpdateManagerFactory.create(this)
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                val listener = StatusActionListener(updateHelper, this, appUpdateManager, 0)
                // Delivered on the main-thread executor so the listener can touch the UI.
                appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }

        // Permissions & Protection
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= 33) {
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
            preferences.getInt("app.traced.location.LOCATION_PERMISSION_REQUEST_COUNT", 0)
            notificationManager.areNotificationsEnabled()
        }

        // On API 33 and above notifications need the runtime POST_NOTIFICATIONS permission,
        // requested through the launcher; below that no such permission exists, so protection
        // starts directly.
        if (!notificationManager.areNotificationsEnabled()) {
            try {
                if (Build.VERSION.SDK_INT >= 33)
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                else
                    ProtectionManager.getInstance().startProtection(this)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }

        // Paired with the unregister call in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)

        if (WebProtectionHelper.anyInstance == null) {
            WebProtectionHelper.anyInstance = WebProtectionHelper()
        }
        // An ID is generated only when the stored value is still the default "1", so it is written
        // once and reused on every later launch.
        applicationContext.getSharedPreferences("app.traced", defaultMode).let { preferences ->
            val uuid = preferences.getString("app.traced.anonymousuuid", "1")
            if (uuid == "1") {
                preferences.edit().putString(
                    "app.traced.anonymousuuid",
                    java.util.UUID.randomUUID().toString()
                ).apply()
            }
        }
    }

    /**
     * Items of this menu are handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.map_settings_menu, menu)
        return true
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in onCreate so it outlives nothing.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        val billingManager = TaggedDispatcher.getInstance()
        // A failing cast or endConnection call is caught and logged, so onDestroy always
        // completes.
        try {
            (billingManager.delegate as BillingClient).endConnection()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * setIntent is not called, so getIntent still returns the first intent and only launchIntent
     * holds the new one.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.launchIntent = intent
        intent.toString()
    }

    /**
     * After navigating, the superclass result is still returned for every item, matched or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.map_info_menu -> navController.navigate(R.id.infoFragment, null, null)
            R.id.map_settings_menu -> navController.navigate(R.id.filterFragment, null, null)
            R.id.settings_menu -> navController.navigate(R.id.reportsFragment, null, null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        super.onPrepareOptionsMenu(menu)
        return true
    }

    /**
     * A null argument throws at visible!!; true starts protection and shows both bars, false hides
     * them with GONE so they take no space.
     */
    fun setNavigationVisibility(visible: Boolean?) {
        if (visible!!) {
            ProtectionManager.getInstance().startProtection(this)
            bottomNavigation.visibility = View.VISIBLE
            toolbar.visibility = View.VISIBLE
            return
        }
        bottomNavigation.visibility = View.GONE
        toolbar.visibility = View.GONE
    }

    /**
     * Returns true only when it navigated. Inside apply, this is the Uri. With enrol false the
     * link goes to the link-check screen flagged as a scan; with enrol true it restyles and starts
     * enrolment only when the device is not already controlled. A null uri, an already controlled
     * device or any exception gives false.
     */
    fun handleDeepLink(enrol: Boolean, uri: Uri?): Boolean {
        try {
            uri.toString()
            uri?.apply {
                if (!enrol) {
                    val bundle = Bundle()
                    bundle.putString("url", this.toString())
                    bundle.putBoolean("traced.intent.extra.scanLink", true)
                    navController.navigate(R.id.linkCheckFragment, bundle, null)
                    return true
                }
                ControlEnrolment.getInstance()
                if (!ControlEnrolment.isControlled(applicationContext)) {
                    applyTheme(this)
                    startEnrolment(this)
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return false
        }
    }

    /**
     * The url extra is added only for a non-null uri, but the payload is decoded either way.
     */
    fun startEnrolment(uri: Uri?) {
        val bundle = Bundle()
        uri?.apply {
            toString()
            bundle.putString("url", toString())
        }
        ControlEnrolment.getInstance()
        // optBoolean yields false when the key is absent, and any decode exception also yields
        // false, so every doubtful case takes the web enrolment path.
        val skipTerms = try {
            ControlEnrolment.decodeLinkPayload(uri).optBoolean("skipTerms")
        } catch (e: Exception) {
            ErrorLogger.log(e)
            false
        }

        // skipTerms true goes to the auto-enrol screen; otherwise enrolment goes through the web
        // screen.
        if (skipTerms) {
            bundle.putBoolean("traced.intent.extra.auto.enrol", true)
            navController.navigate(R.id.autoEnrolFragment, bundle, null)
        } else {
            bundle.putBoolean("traced.intent.extra.enrol", true)
            navController.navigate(R.id.webFragment, bundle, null)
        }
    }

    /**
     * setTheme after inflation does not restyle views already shown, so when the resolved theme
     * differs the surface colour is read from the new theme and painted onto the toolbar, bottom
     * bar and root layout, and the logo is reloaded because appLogo may differ.
     */
    fun applyTheme(uri: Uri?) {
        uri.toString()
        resolveThemeResId(this, uri)
        if (this.currentTheme != resolveThemeResId(this, uri)) {
            setTheme(resolveThemeResId(this, uri))
            val theme = this.theme
            val typedValue = TypedValue()
            // resolveAttribute follows references, so resourceId names the colour resource passed
            // to getColor.
            theme.resolveAttribute(R.attr.colorSurface, typedValue, true)
            val resId = typedValue.resourceId
            val color = getColor(resId)

            toolbar.setBackgroundColor(color)
            bottomNavigation.setBackgroundColor(color)
            findViewById<android.view.View>(R.id.main_layout).setBackgroundColor(color)
            loadPartnerLogo()
        }
    }

    /**
     * Unlike onCreate, this update check passes mode 1 and runs on every resume whatever the
     * decline count.
     */
    public override fun onResume() {
        super.onResume()
        if (WebProtectionHelper.contextInstance == null) {
            WebProtectionHelper.contextInstance = WebProtectionHelper()
        }
        val updateHelper = WebProtectionHelper.contextInstance
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            val listener = StatusActionListener(updateHelper, this, appUpdateManager, 1)
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        TaggedDispatcher.getInstance().checkSubscription(this, PurchaseCheckCallback(1))

        // Re-arms the referrer check for the next window-focus gain.
        referrerChecked = false
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // RESULT_OK is -1, so only a declined or failed request 444 raises the count read by
        // onCreate.
        if (requestCode == 444 && resultCode != -1) {
            if (WebProtectionHelper.contextInstance == null) {
                WebProtectionHelper.contextInstance = WebProtectionHelper()
            }
            try {
                getSharedPreferences("app.traced", defaultMode).apply {
                    edit().putInt(
                        "app.traced.app_update.count",
                        getInt("app.traced.app_update.count", 0) + 1
                    ).apply()
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Scans running services without a size cap for ListenerService and refreshes badges once
        // on a match.
        if (hasFocus) {
            (applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager).let { activityManager ->
                for (info in activityManager.getRunningServices(Int.MAX_VALUE)) {
                    if (ListenerService::class.java.name == info.service.className) {
                        updateAlertBadges()
                        break
                    }
                }
            }
            // Only the first focus gain after each resume opens an InstallReferrerClient
            // connection.
            if (!referrerChecked) {
                referrerChecked = true
                val referrerAction = ReferrerAction(this, 0)
                val referrerClient = InstallReferrerClient.newBuilder(this).build()
                referrerClient.startConnection(
                    InstallReferrerListener(this, referrerClient, this, referrerAction)
                )
            }
        }
    }

    fun loadPartnerLogo() {
        val prefs = getSharedPreferences("app.traced", defaultMode)
        val logoView = findViewById<ImageView>(R.id.ivPartnerLogo)

        // Only a non-empty stored filename that exists under filesDir/download/partner_logos is
        // decoded.
        val logoFilename = prefs.getString("app.traced.config.partner_light_logo_url", null)
        var logoSet = false
        if (!logoFilename.isNullOrEmpty()) {
            if (RiskStateHelper.fileExists(
                    this,
                    logoFilename,
                    "download/partner_logos"
                )
            ) {
                try {
                    val file = java.io.File(
                        filesDir.toString() + "/download/partner_logos",
                        logoFilename
                    )
                    file.totalSpace
                    val absolutePath = file.path

                    try {
                        val bitmap = BitmapFactory.decodeFile(absolutePath)
                        logoView.setImageBitmap(bitmap)
                        logoSet = true
                    } catch (e: Exception) {
                        RiskStateHelper.logErrorWithDiagnostics(e, this)
                        return
                    }
                } catch (e: Exception) {
                    RiskStateHelper.logErrorWithDiagnostics(e, applicationContext)
                }
            }
        }

        // Without a partner logo, the image is the theme's appLogo attribute.
        if (!logoSet) {
            // Fallback to default icon based on theme
            val typedValue = TypedValue()
            val theme = this.theme
            theme.resolveAttribute(R.attr.appLogo, typedValue, true)
            logoView.setImageResource(typedValue.resourceId)
        }
    }

    /**
     * Each badge shows its count only when positive and is removed otherwise, so zero or negative
     * counts show nothing. For example device 3 shows 3 on the data collection item, and events 2
     * plus wifi 1 shows 3 on the risk report item.
     */
    fun updateAlertBadges() {
        val numerator_device =
            preferences.getInt("app.traced.reports.alert_numerator_device", 0)
        if (numerator_device > 0) {
            bottomNavigation.getOrCreateBadge(R.id.item_data_collection).number =
                numerator_device
        } else {
            bottomNavigation.removeBadge(R.id.item_data_collection)
        }

        AlertNumeratorProvider.getInstance()
        // The map badge count comes from AlertNumeratorProvider, not preferences.
        val numerator = AlertNumeratorProvider.countAlerts(applicationContext)
        if (numerator > 0) {
            bottomNavigation.getOrCreateBadge(R.id.mapFragment).number = numerator
        } else {
            bottomNavigation.removeBadge(R.id.mapFragment)
        }

        val eventsCount = preferences.getInt("app.traced.reports.alert_numerator_events", 0)
        val wifiCount = preferences.getInt("app.traced.reports.alert_numerator_wifi", 0)
        if (eventsCount > 0 || wifiCount > 0) {
            bottomNavigation.getOrCreateBadge(R.id.item_risk_report).number =
                eventsCount + wifiCount
        } else {
            bottomNavigation.removeBadge(R.id.item_risk_report)
        }
    }
}
