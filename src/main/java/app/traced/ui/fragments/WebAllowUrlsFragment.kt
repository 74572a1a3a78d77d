/*
 * Shows a list of allowed URLs in a RecyclerView whose adapter is built from a color resolver and
 * a ScanEnvironment that holds this fragment. The activity-scoped StartupViewModel's dataSource is
 * observed for the life of the view, and its updates go through StateObserver with this fragment.
 */
package app.traced.ui.fragments

import app.ui.adapter.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.traced.R
import observers.StateObserver
import androidx.recyclerview.widget.DefaultItemAnimator
import app.ui.color.ColorResolver
import scanning.ScanEnvironment
import viewmodels.StartupViewModel

class WebAllowUrlsFragment : Fragment() {
    lateinit var viewModel: StartupViewModel
    lateinit var urlAdapter: MultiTypeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(
            R.layout.fragment_web_allow_urls,
            container,
            false
        )

        // Scoped to the activity, so this list shares its data source with other fragments of the
        // same activity.
        viewModel = ViewModelProvider(requireActivity())[StartupViewModel::class.java]

        val myRecyclerView = rootView.findViewById<RecyclerView>(R.id.fragment_web_allow_urls_recycler_view)
        myRecyclerView.itemAnimator = DefaultItemAnimator()

        val pm = ColorResolver(13)
        urlAdapter = MultiTypeAdapter(pm, ScanEnvironment(11, this))
        val recyclerView = myRecyclerView
        recyclerView.adapter = urlAdapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment itself is kept.
        viewModel.dataSource.observe(viewLifecycleOwner, StateObserver(4, this))

        return rootView
    }
}
