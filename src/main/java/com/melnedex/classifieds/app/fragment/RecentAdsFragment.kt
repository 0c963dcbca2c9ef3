/*
 * Shows the user's current ads in a paged list with pull-to-refresh and load-more on scroll,
 * starting from the ads already held by ProfileCurrentItem. Each fetch asks ProfileAdService for
 * page recentPageNumber. Its callback merges the results into recentAds, advances the page or
 * marks the last page, then hides both loading indicators. fetchGeneration, bumped on each
 * refresh, lets callbacks from older fetches be dropped. The visible pagination view serves as the
 * flag that a load-more is already running.
 */
package com.melnedex.classifieds.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melnedex.classifieds.R
import com.melnedex.classifieds.app.global.GlobalValue
import com.melnedex.classifieds.communication.Callback
import com.melnedex.classifieds.communication.response.ProfileAdResponse
import com.melnedex.classifieds.communication.service.ProfileAdService
import com.melnedex.classifieds.database.model.ProfileCurrentItem
import com.melnedex.classifieds.model.ExtendAdItem
import com.melnedex.classifieds.util.Utils
import com.melnedex.classifieds.view.listview.AdsListAdapter

class RecentAdsFragment : CommonFragment() {

    /**
     * Reassigned in onViewCreated to the list held by ProfileCurrentItem, so this fragment and the
     * adapter work on that same list instance.
     */
    private var recentAds = ArrayList<ExtendAdItem>()
    private lateinit var adsAdapter: AdsListAdapter
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a full page arrives.
     */
    private var recentPageNumber = 1
    /**
     * Bumped on each refresh; a callback whose captured value differs is ignored.
     */
    private var fetchGeneration = 0
    /**
     * A response with at least this many ads counts as a full page, and load-more needs at least
     * this many rows.
     */
    var pageLimit = 10
    var isLastPage = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recent_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMain()
        // The cast throws if the held list is not an ArrayList; later clear and addAll calls
        // modify that list in place.
        recentAds = ProfileCurrentItem.currentItems as ArrayList<ExtendAdItem>

        requireView().findViewById<RecyclerView>(R.id.recentAdContainer).layoutManager = LinearLayoutManager(activity)
        adsAdapter = AdsListAdapter(activity, recentAds)
        requireView().findViewById<RecyclerView>(R.id.recentAdContainer).adapter = adsAdapter

        if(Utils.isNotEmpty(recentAds)){
            adsAdapter.dataSet = recentAds
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                recentPageNumber = 1
                // Invalidates any fetch still in flight, so a late result cannot be appended to
                // the fresh first page.
                fetchGeneration++
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                fetchRecentAds()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recentAdContainer).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = layoutManager!!.childCount
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                val total = layoutManager.itemCount

                if (!isLastPage) {
                    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing && !isPaginationLoading()) {
                        // Loads more once the last item is on screen: with 10 rows, the first
                        // visible at 6 and 4 visible gives 10 >= 10. Requiring total >= pageLimit
                        // stops a short first page from triggering it.
                        if (visibleItemCount + firstPos >= total && firstPos >= 0 && total >= pageLimit) {
                            // Showing this view also marks a load as running, which
                            // isPaginationLoading checks to block repeat requests while scrolling.
                            requireView().findViewById<RelativeLayout>(R.id.paginationLoadingView).visibility = View.VISIBLE
                            fetchRecentAds()
                        }
                    }
                }
            }
        })

        // The initial page-1 load shows the refresh spinner, which also blocks load-more until it
        // returns.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        fetchRecentAds()
    }

    private fun fetchRecentAds() {
        val generation = fetchGeneration
        ProfileAdService.getProfileCurrentAds(context, globalValue.getUid(), recentPageNumber, object : Callback<ProfileAdResponse> {
            override fun call(data: ProfileAdResponse) {
                // Drops results from an older generation, or ones arriving after the view is gone,
                // since requireView would throw then.
                if (generation != fetchGeneration || view == null) return
                val extendAds = data.ads
                if (extendAds != null) {
                    // Converts the ads by serializing them to JSON with Gson and parsing that back
                    // as ExtendAdItem.
                    val currentItems = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(extendAds))
                    if (currentItems != null && currentItems.size > 0) {
                        // Page 1 replaces the list and later pages append. An empty page 1 clears
                        // it, so a refresh can show the empty state.
                        if (recentPageNumber == 1) {
                            recentAds.clear()
                        }
                        recentAds.addAll(currentItems)
                        adsAdapter.dataSet = recentAds
                    } else if(recentPageNumber == 1) {
                        recentAds.clear()
                        adsAdapter.dataSet = recentAds
                    }
                    if (requireView().findViewById<TextView>(R.id.emptyDataTv) != null) {
                        requireView().findViewById<TextView>(R.id.emptyDataTv).visibility = if (recentAds.size > 0) View.GONE else View.VISIBLE
                    }

                    // Uses the raw response size: with pageLimit 10, 10 ads move to the next page
                    // and 7 mark the last page. A null ads field leaves both the page and
                    // isLastPage unchanged.
                    if (extendAds.size >= pageLimit) {
                        recentPageNumber++
                        isLastPage = false
                    } else
                        isLastPage = true
                }

                // Runs for every accepted response, including one with a null ads field, so
                // neither loading indicator stays on.
                if (requireView().findViewById<RelativeLayout>(R.id.paginationLoadingView) != null)
                    requireView().findViewById<RelativeLayout>(R.id.paginationLoadingView).visibility = View.GONE
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            }
        })
    }

    override fun initLayouts(view: View) {
    }

    private fun isPaginationLoading(): Boolean {
        return requireView().findViewById<RelativeLayout>(R.id.paginationLoadingView).visibility == View.VISIBLE
    }


}
