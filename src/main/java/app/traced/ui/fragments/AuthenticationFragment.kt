/*
 * Shows the EULA step with a linked description, an action button and two switches, and keeps the
 * Crashlytics choice in stored preferences and in Firebase in step. The view model is scoped to
 * the activity, so any screen of that activity that asks for EulaViewModel sees the same
 * eulaAccepted data observed here. The switches and report are only assigned in onResume, so
 * onCheckedChanged, which uses them, works only after the first resume. It writes the flag and
 * then turns collection on or off with the same value.
 */
package app.traced.ui.fragments

import com.google.firebase.crashlytics.FirebaseCrashlytics

import amplify.ReportPrefs

import observers.StateObserver

import viewmodels.EulaViewModel

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.traced.R
import app.traced.ui.MainActivity

import app.ui.adapter.AppActionClickListener

/**
 * EULA screen.
 */
class AuthenticationFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Scoped to the activity and assigned in onCreate, before onCreateView observes it.
     */
    lateinit var viewModel: EulaViewModel
    lateinit var firstSwitch: Switch
    lateinit var crashlyticsSwitch: Switch
    lateinit var report: ReportPrefs
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(EulaViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_authentication, container, false)

        val actionBtn = rootView.findViewById<Button>(R.id.action_btn)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.action_progress)

        val description: TextView = rootView.findViewById(R.id.fragment_authentication_subtitle)
        val text = getString(R.string.auth_eula_description)

        description.movementMethod = LinkMovementMethod.getInstance()
        // FROM_HTML_MODE_LEGACY turns the string's markup into spans, and the movement method set
        // above makes the links in it react to taps.
        description.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        description.setLinkTextColor(resources.getColor(R.color.auro_primary_color))
        actionBtn.setOnClickListener(AppActionClickListener(this, progressBar, actionBtn, 1))

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and is not
        // doubled when the view is created again.
        viewModel.eulaAccepted.observe(viewLifecycleOwner, StateObserver(1, this))

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The EULA step is full screen: the bars show again once it goes on (StateObserver kind 1,
        // which the view's start then calls).
        (requireActivity() as MainActivity).setNavigationVisibility(false)
    }

    override fun onResume() {
        super.onResume()

        // Reassigned on every resume; report.prefs is the store that is read below and written in
        // onCheckedChanged.
        report = ReportPrefs(context, 0)
        firstSwitch = requireView().findViewById(R.id.fragment_authentication_analytics)
        crashlyticsSwitch = requireView().findViewById(R.id.fragment_authentication_crashlytics)

        // Switches
        if (report.prefs.getBoolean("app.traced.config.crashlytics", true))
            // A missing key reads as true, so collection counts as on until the user turns it off;
            // a stored false leaves the switch as the layout sets it.
            crashlyticsSwitch.isChecked = true
        
        // The listeners go on after the switch is set above, so that first set does not write the
        // preference or call Firebase.
        firstSwitch.setOnCheckedChangeListener(this)
        crashlyticsSwitch.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.fragment_authentication_crashlytics -> {
                // The switch already holds isChecked, so this assignment does not change its state
                // and does not call the listener again.
                crashlyticsSwitch.isChecked = isChecked
                // apply() writes in the background, and collection is toggled right after without
                // waiting for it.
                report.prefs.edit().putBoolean("app.traced.config.crashlytics", isChecked).apply()
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isChecked)
            }
        }
    }

}
