/*
 * Shows the VPN screen: a heading, an error text, a start button and a redeem option. The view
 * model here belongs to this fragment rather than the activity, and its vpnState updates go to a
 * handler that holds the error text and the heading. Whether the redeem text is shown, and which
 * wording it uses, depends on a preferences flag and on whether a purchase token is stored.
 * Activity results are passed on to a shared handler.
 */
package app.traced.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.traced.R
import app.result.ActivityResultHandler
import app.traced.dispatch.TaggedDispatcher
import app.purchase.ActionClickListener
import purchase.ResponseErrorHandler
import purchase.VpnClickListener
import viewmodels.VpnViewModel

class VpnFragment : Fragment() {
    lateinit var viewModel: VpnViewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only resultCode is passed on; requestCode and data are not used.
        ActivityResultHandler.getInstance().handleActivityResult(resultCode, context, activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_vpn, container, false)

        val vpnHeading = rootView.findViewById<Button>(R.id.fragment_vpn_heading)
        val vpnErrorText = rootView.findViewById<TextView>(R.id.fragment_vpn_text_error)
        val vpnStarterButton = rootView.findViewById<Button>(R.id.button_vpn_start)
        val vpnRedeemText = rootView.findViewById<TextView>(R.id.fragment_vpn_text_redeem)

        // The start and redeem buttons share one listener type that gets the root view and is told
        // apart by index 2 or 3.
        vpnStarterButton.setOnClickListener(VpnClickListener(rootView, 2))

        rootView.findViewById<Button>(R.id.button_vpn_redeem).setOnClickListener(VpnClickListener(rootView, 3))

        viewModel = ViewModelProvider(this)[VpnViewModel::class.java]

        viewModel.vpnState.observe(
            viewLifecycleOwner,
            ResponseErrorHandler(this, vpnErrorText, vpnHeading)
        )

        val mainPreferences = requireContext()
            .getSharedPreferences("app.traced", Context.MODE_PRIVATE)
        // When the controlled flag is set, the alternative redeem wording is shown. Otherwise the
        // redeem text is hidden once a purchase token exists, and stays visible if there is none.
        if (mainPreferences.getBoolean("app.traced.controlled", false)) {
            vpnRedeemText.setText(R.string.vpn_heading_redeem_alt)

        } else {
            if (TaggedDispatcher.hasPurchaseToken(requireContext())) vpnRedeemText.visibility = View.GONE
        }

        vpnHeading.setOnClickListener(
            ActionClickListener(8, this)
        )

        return rootView
    }
}
