/*
 * Shows the user's sold ads as a paged RecyclerView list, first seeded from
 * ProfileHistoryItem.historyItems and then reloaded from ProfileAdService.getProfileHistoryAds.
 * onViewCreated sets up the list, adds a pull-to-refresh that restarts at page 1 and a scroll
 * listener that asks for the next page near the end, then starts the first fetch. fetchSoldAds is
 * the only request path. Its callback replaces the list on page 1, appends on later pages and
 * advances soldPageNumber. The refresh spinner and paginationLoadingView's visibility act as
 * in-flight flags that block a second request.
 */
package com.melnedex.classifieds.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melnedex.classifieds.R
import com.melnedex.classifieds.app.global.GlobalValue
import com.melnedex.classifieds.communication.Callback
import com.melnedex.classifieds.communication.response.ProfileAdResponse
import com.melnedex.classifieds.communication.service.ProfileAdService
import com.melnedex.classifieds.database.model.ProfileHistoryItem
import com.melnedex.classifieds.model.ExtendAdItem
import com.melnedex.classifieds.util.Utils
import com.melnedex.classifieds.view.listview.AdsListAdapter

import kotlinx.android.synthetic.main.fragment_sold_ads.*

class SoldAdsFragment : CommonFragment() {

    private lateinit var adsAdapter: AdsListAdapter

    // This becomes true when a response has fewer than pageLimit ads, and then the scroll listener
    // stops paging. Only a later full page sets it back to false.
    var isLastPage: Boolean = false

    private var soldPageNumber: Int = 1
    // This is only compared against response sizes and is not sent with the request, so it has to
    // match the service's page size.
    var pageLimit: Int = 10

    private var soldAds: ArrayList<ExtendAdItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sold_ads, container, false)
    }

    override fun initLayouts(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMain()
        // The cast does not copy, so soldAds is the same list object as historyItems, and the
        // adapter, clear() and addAll() below all change it.
        soldAds = ProfileHistoryItem.historyItems as ArrayList<ExtendAdItem>
        recentAdContainer.layoutManager = LinearLayoutManager(activity)
        adsAdapter = AdsListAdapter(activity, soldAds)
        recentAdContainer.adapter = adsAdapter

        if (Utils.isNotEmpty(soldAds)) {
            adsAdapter.dataSet = soldAds
        }

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                soldPageNumber = 1
                swipeRefreshLayout.isRefreshing = true
                fetchSoldAds()
            }
        })

        recentAdContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int = (recyclerView.layoutManager as LinearLayoutManager).childCount
                val firstVisibleItemPosition: Int =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val totalItemCount: Int = (recyclerView.layoutManager as LinearLayoutManager).itemCount

                // Load the next page once the end of the list is visible
                if (!isLastPage && !swipeRefreshLayout.isRefreshing && !isPaginationLoading()) {
                    // For example, 5 visible children from position 15 of 20 items gives 5 + 15 >=
                    // 20, which triggers a fetch. The pageLimit check stops paging when the first
                    // page was already short, and a position of -1 means nothing is laid out.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageLimit) {
                        paginationLoadingView.visibility = View.VISIBLE
                        fetchSoldAds()
                    }
                }
            }
        })
        // The first fetch asks for page 1, so the seeded items are replaced once the server's
        // first page arrives.
        swipeRefreshLayout.isRefreshing = true
        fetchSoldAds()
    }

    private fun fetchSoldAds() {
        ProfileAdService.getProfileHistoryAds(context, globalValue.uid, soldPageNumber,
            object : Callback<ProfileAdResponse> {
                override fun call(data: ProfileAdResponse?) {
                    if (data?.ads != null) {
                        val mProfileAdsModel = ExtendAdItem.convertToExtendItems(data.ads?.let { GlobalValue.gson.toJson(it) })
                        if (mProfileAdsModel != null && mProfileAdsModel.size > 0) {

                            if (soldPageNumber == 1) soldAds.clear()

                            soldAds.addAll(mProfileAdsModel)
                            adsAdapter.dataSet = soldAds
                        } else {
                            // An empty page 1 clears the stale list, but an empty later page
                            // leaves it unchanged.
                            if (soldPageNumber == 1) {
                                soldAds.clear()
                                adsAdapter.dataSet = soldAds
                            }
                        }

                        emptyDataTv?.visibility = if (soldAds.size > 0) View.GONE else View.VISIBLE

                        // This counts the raw ads, not the converted items. With pageLimit 10, a
                        // response of 10 ads moves on to the next page, while 7 ads marks the last
                        // page and keeps the number.
                        if (data.ads!!.size >= pageLimit) {
                            soldPageNumber++
                            isLastPage = false
                        } else {
                            isLastPage = true
                        }
                    }

                    // This also runs when data or its ads are null, so both indicators are
                    // cleared. The safe calls skip views that are gone by the time the response
                    // arrives.
                    paginationLoadingView?.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                }
            })
    }

    // This is true while a next-page request is in flight, because the view is shown just before
    // fetching and hidden in the callback.
    private fun isPaginationLoading(): Boolean {
        return paginationLoadingView.visibility == View.VISIBLE
    }
}
