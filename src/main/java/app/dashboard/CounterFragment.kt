/*
 * Shows two link-scan counters from the shared DashboardViewModel and starts a subscription check
 * through TaggedDispatcher each time its view is built.
 */
package app.dashboard

import app.traced.R
import amplify.ResultConsumer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import viewmodels.DashboardViewModel
import app.traced.dispatch.TaggedDispatcher

class CounterFragment : Fragment() {
    private lateinit var viewModel: DashboardViewModel

    private lateinit var statusView: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DashboardViewModel::class.java)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view: View = layoutInflater.inflate(R.layout.fragment_links, viewGroup, false)

        val scanEvents: TextView = view.findViewById(R.id.dashboard_app_scans_total)
        val scanIssues: TextView = view.findViewById(R.id.dashboard_app_scans_issues)

        // Each counter gets its own TextViewObserver tied to the view lifecycle, with a different
        // integer argument per counter.
        viewModel.linksScannedHighRisk.observe(
            viewLifecycleOwner,
            TextViewObserver(scanIssues, 7)
        )
        viewModel.linksScanned.observe(
            viewLifecycleOwner,
            TextViewObserver(scanEvents, 8)
        )

        // statusView is assigned before the subscription check starts, so it is already
        // initialized when any callback holding this fragment runs.
        statusView = view.findViewById(R.id.textConsoleWifi)

        // context!! throws if the fragment is not attached, and the check is handed a
        // ResultConsumer built with this fragment as its Boolean consumer.
        TaggedDispatcher.getInstance().checkSubscription(context!!, ResultConsumer(8, this) as java.util.function.Consumer<Boolean>)
        return view
    }
}
