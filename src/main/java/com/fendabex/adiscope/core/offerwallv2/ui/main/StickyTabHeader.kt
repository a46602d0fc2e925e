/*
 * Pins copies of sticky list items into a container above a RecyclerView once those items scroll
 * past the top. attach stores the listener, list and adapter, finds or creates the container, adds
 * a scroll listener, clears old pins and posts a first update; detach removes the scroll listener.
 * Every scroll posts updateTabs, which unpins positions that no longer qualify and then pins the
 * last sticky item at or above the first visible one. tabStates records which positions are
 * pinned, and each pinned view is tagged with its position so it can be found again.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendabex.adiscope.sdk.R

class StickyTabHeader {
    interface TabListener {
        fun isTabSticky(position: Int): Boolean
        val selectedIndex: Int
    }

    private lateinit var recyclerView: RecyclerView

    private var tabContainer: ConstraintLayout? = null
    private lateinit var tabListener: TabListener

    // Position -> whether a copy of that item is currently pinned in the tab container
    private val tabStates by lazy { mutableMapOf<Int, Boolean>() }
    private lateinit var adapter: OfferwallAdapter

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scheduleUpdate()
        }
    }

    fun attach(listener: TabListener, recyclerView: RecyclerView, adapter: OfferwallAdapter) {
        this.tabListener = listener
        this.recyclerView = recyclerView
        this.adapter = adapter

        setupTabContainer()
        reset()
        scheduleUpdate()
    }

    private fun reset() {
        tabStates.clear()
        tabContainer?.removeAllViews()
    }

    /**
     * Prefers the container from the adapter's tab header binding, then one with the known id in
     * the list's parent, and otherwise creates one with a different id in that parent.
     */
    private fun setupTabContainer() {
        adapter.getTabHeaderBinding()?.let {
            tabContainer = it.npsOfferwallV2ClTabContainer
        } ?: run {
            tabContainer = (recyclerView.parent as? ViewGroup)
                ?.findViewById<ConstraintLayout>(R.id.nps_offerwall_v2_cl_tab_container)
        }

        if (tabContainer == null) {
            tabContainer = ConstraintLayout(recyclerView.context)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tabContainer?.id = R.id.nps_offerwall_v2_tab_header
            (recyclerView.parent as? ViewGroup)?.addView(tabContainer, params)
        }

        recyclerView.addOnScrollListener(scrollListener)
    }

    fun scheduleUpdate() {
        recyclerView.post { updateTabs() }
    }

    private fun updateTabs() {
        removeScrolledTabs()
        addVisibleTabs()
    }

    private fun removeScrolledTabs() {
        val firstVisiblePosition =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // A sticky position at or above the first visible item stays pinned, and any other pinned
        // position is removed; with first visible 5, a pinned sticky 3 stays and a pinned sticky 7
        // goes.
        tabStates.forEach { (index, isShown) ->
            if (tabListener.isTabSticky(index) && index <= firstVisiblePosition) return@forEach
            if (!isShown) return@forEach
            removeTab(index)
        }
    }

    private fun removeTabsBeyond(position: Int) {
        // Keeps sticky pins at or after position and unpins every other shown position, so as
        // sticky items are found in ascending order only the latest stays pinned.
        tabStates.forEach { (index, isShown) ->
            if (tabListener.isTabSticky(index) && index >= position) return@forEach
            if (!isShown) return@forEach
            removeTab(index)
        }
    }

    private fun addVisibleTabs() {
        var firstVisiblePosition =
            (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        var iterator = 0
        // An empty list reports -1, so the loop does not run.
        while (iterator <= firstVisiblePosition && iterator != -1) {
            if (tabListener.isTabSticky(iterator)) {
                removeTabsBeyond(iterator)
                addTab(iterator)
                // Each sticky item found extends the scan by one; with first visible 2 and sticky
                // item 1, positions up to 3 are checked.
                firstVisiblePosition++
            }
            iterator++
        }
    }

    private fun addTab(position: Int) {
        if (tabStates[position] == true) return

        tabContainer?.let { container ->
            val viewHolder = adapter.createViewHolder(container, adapter.getItemViewType(position))
            adapter.bindViewHolder(viewHolder, position)
            val view = viewHolder.itemView
            (viewHolder as? OfferwallAdapter.TabHeaderViewHolder)
                ?.binding?.npsOfferwallV2TabHeader
                ?.getTabAt(tabListener.selectedIndex)
                ?.select()
            view.tag = position
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            container.addView(view, -1, -2)
            tabStates[position] = true
            recyclerView.post { container.requestLayout() }
        }
    }

    private fun removeTab(position: Int) {
        if (tabStates[position] != true) return
        // The view is found by the tag set in addTab; the state becomes false even when no view is
        // found.
        val targetView = tabContainer?.findViewWithTag<View>(position)
        if (targetView != null) tabContainer?.removeView(targetView)
        tabStates[position] = false
    }

    fun detach() {
        // Pinned views and tabStates are left as they are.
        recyclerView.removeOnScrollListener(scrollListener)
    }

}
