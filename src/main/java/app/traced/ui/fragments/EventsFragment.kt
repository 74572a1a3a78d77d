/*
 * Shows a list of stored events that the user can filter by risk level using four chips, and
 * reloads it when the user swipes to refresh. Each chip change ends in applyRiskFilter, which
 * writes the selected levels into the view model's riskLevels. loadEvents swaps the adapter's data
 * for the first query result and resets the paging fields that the scroll loader is handed through
 * this fragment. Opening the screen also zeroes two alert counters in the app's shared
 * preferences.
 */
package app.traced.ui.fragments

import android.content.Context
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.traced.R
import app.traced.database.AppDatabase
import app.traced.model.event.EventRisk
import app.traced.model.event.EventType
import com.google.android.material.chip.Chip
import q3.EventListAdapter
import observers.StateObserver
import app.parsing.MultiHandler
import app.purchase.CheckedChangeListener
import app.purchase.EventsScrollLoader
import viewmodels.EventRiskViewModel
import java.util.LinkedList
import java.util.Locale

class EventsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set true only while loadEvents runs its query, and back to false afterwards.
     */
    var loading = false

    lateinit var refreshLayout: SwipeRefreshLayout

    lateinit var adapter: EventListAdapter

    /**
     * Paging position; loadEvents puts it back to 0 each time it replaces the list.
     */
    var pageOffset = 0
    lateinit var viewModel: EventRiskViewModel

    lateinit var highRiskChip: Chip
    lateinit var mediumRiskChip: Chip
    lateinit var lowRiskChip: Chip
    lateinit var infoRiskChip: Chip


    /**
     * Reloads with the current filter; riskLevels.value may still be null if no filter has been
     * set, and loadEvents accepts null.
     */
    override fun onRefresh() {
        refreshLayout.isRefreshing = true
            loadEvents(
            viewModel.riskLevels.value
        )
        refreshLayout.isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.fragment_events,
            container,
            false
        )

        // Reset report alerts
        context?.apply {
            // Opening this screen zeroes both alert counters.
            val mainPrefs = getSharedPreferences("app.traced", Context.MODE_PRIVATE)
            // Each counter goes through its own editor, and apply() writes to disk asynchronously.
            mainPrefs.edit().putInt("app.traced.reports.alert_numerator_events", 0).apply()
            mainPrefs.edit().putInt("app.traced.reports.alert_numerator_wifi", 0).apply()
        }

        val recyclerView = rootView.findViewById<RecyclerView>(
            R.id.fragment_events_my_recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // Removing the item animator means a full data swap in loadEvents redraws rows without
        // change animations.
        recyclerView.itemAnimator = null

        refreshLayout = rootView.findViewById(R.id.fragment_events_swipe_refresh_layout)
        refreshLayout.setOnRefreshListener(this)

        highRiskChip = rootView.findViewById(R.id.event_risk_high_chip)
        mediumRiskChip = rootView.findViewById(R.id.event_risk_medium_chip)
        lowRiskChip = rootView.findViewById(R.id.event_risk_low_chip)
        infoRiskChip = rootView.findViewById(R.id.event_risk_info_chip)

        // The chips get listener indexes 0 to 3 in the same high, medium, low, info order that
        // applyRiskFilter checks them.
        highRiskChip.setOnCheckedChangeListener(CheckedChangeListener(0, this))
        mediumRiskChip.setOnCheckedChangeListener(CheckedChangeListener(1, this))
        lowRiskChip.setOnCheckedChangeListener(CheckedChangeListener(2, this))
        infoRiskChip.setOnCheckedChangeListener(CheckedChangeListener(3, this))
        
        val db = AppDatabase.getInstance(context)
        val dao = db.getBlockedUrlDao()
        val context = requireContext()
        // The adapter starts with an empty LinkedList, so the list shows nothing until loadEvents
        // fills it.
        adapter = EventListAdapter().also {
            // start with an empty list
            it.data = LinkedList<Any>()
            // configure the helper
            val l = Locale.ENGLISH
            it.helper = MultiHandler(kind = 3, flag = false).also { helper ->
                helper.primary = context
                val resources = context.resources
                helper.secondary = resources
                val config = Configuration(resources.getConfiguration()).also {
                    it.setLocale(l)
                }
                // helper.secondary ends up as resources from a copy of the current configuration
                // with the locale forced to English, so text resolved through it stays English
                // whatever the device language is.
                helper.secondary = context.createConfigurationContext(config).resources
            }
            it.extra = arrayOf(
                EventType.INSTALL,
                EventType.APPSCAN,
                EventType.WIFI
            )
        }

        viewModel = ViewModelProvider(this).get(EventRiskViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so it is removed when this view is
        // destroyed even if the fragment itself survives.
        viewModel.riskLevels.observe(viewLifecycleOwner, StateObserver(3, this))

        recyclerView.adapter = adapter
        // The loader is given the same DAO, layout manager and fragment that loadEvents works
        // with.
        recyclerView.addOnScrollListener(EventsScrollLoader(this, layoutManager, dao, recyclerView))

        return rootView
    }

    /**
     * Builds the list in a fixed order from the checked chips: with only high and info checked it
     * is [HIGH, INFO]. With no chips checked it is an empty list, not null.
     */
    fun applyRiskFilter() {

        val showHigh = highRiskChip.isChecked
        val showMedium = mediumRiskChip.isChecked
        val showLow = lowRiskChip.isChecked
        val showInfo = infoRiskChip.isChecked

        val levels = mutableListOf<EventRisk>()
        if (showHigh) levels.add(EventRisk.HIGH)
        if (showMedium) levels.add(EventRisk.MEDIUM)
        if (showLow) levels.add(EventRisk.LOW)
        if (showInfo) levels.add(EventRisk.INFO)

        // Setting value on LiveData must happen on the main thread; chip callbacks run there.
        viewModel.riskLevels.value = levels
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadEvents(levels: List<EventRisk>?) {
        // Load events
        val db = AppDatabase.getInstance(context)
        val dao = db.getBlockedUrlDao()
        // Lock loader
        loading = true
        // Queries from offset 0 only, so the adapter gets just the first batch for the given
        // levels.
        val data = dao.queryEvents(0, levels)
        adapter.apply {
            this.data = data
            notifyDataSetChanged()
        }
        pageOffset = 0
        loading = false
    }
}
