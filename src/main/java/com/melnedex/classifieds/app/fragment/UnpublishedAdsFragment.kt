/*
 * Lists the user's unpublished ads in a RecyclerView, starting from
 * ProfileUnpublishedItem.unpublishedItems and then loading pages from
 * ProfileAdService.getProfileUnpublishedAds. onViewCreated attaches the adapter, a pull-to-refresh
 * that resets pageNumber to 1 and a scroll listener that requests the next page at the list's end,
 * and then fetches the first page. All loading goes through fetchUnpublishedAds, whose callback
 * clears or appends to unpublishedAds and decides whether more pages exist. Paging waits while the
 * refresh spinner or the pagination loading view is showing, so only one request runs at a time.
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
import com.melnedex.classifieds.database.model.ProfileUnpublishedItem
import com.melnedex.classifieds.model.ExtendAdItem
import com.melnedex.classifieds.util.Utils
import com.melnedex.classifieds.view.listview.AdsListAdapter

import kotlinx.android.synthetic.main.fragment_unpublished_ads.*

class UnpublishedAdsFragment : CommonFragment() {

    private lateinit var adsAdapter: AdsListAdapter

    // This is set from the size of each response and is checked by the scroll listener before any
    // next-page request.
    var isLastPage: Boolean = false

    // This is the page the next request asks for. It is raised only after a response with at least
    // pageLimit ads and goes back to 1 on refresh.
    private var pageNumber: Int = 1
    var pageLimit: Int = 10

    private var unpublishedAds: ArrayList<ExtendAdItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_unpublished_ads, container, false)
    }

    override fun initLayouts(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMain()
        // No copy is made here, so the items loaded later are written into the same list object
        // that unpublishedItems holds.
        unpublishedAds = ProfileUnpublishedItem.unpublishedItems as ArrayList<ExtendAdItem>
        recentAdContainer.layoutManager = LinearLayoutManager(activity)
        adsAdapter = AdsListAdapter(activity, unpublishedAds)
        recentAdContainer.adapter = adsAdapter

        if (Utils.isNotEmpty(unpublishedAds)) {
            adsAdapter.dataSet = unpublishedAds
        }

        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pageNumber = 1
                swipeRefreshLayout.isRefreshing = true
                fetchUnpublishedAds()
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
                    // Take 4 children visible starting at position 6 with 10 items: 4 + 6 >= 10
                    // and 10 >= pageLimit, so the next page loads. If the list holds fewer than
                    // pageLimit items, no page is requested.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageLimit) {
                        // Showing this view first is what makes isPaginationLoading true, which
                        // stops repeated scroll events from firing duplicate requests.
                        paginationLoadingView.visibility = View.VISIBLE
                        fetchUnpublishedAds()
                    }
                }
            }
        })
        // The initial load uses page 1, so the cached items are replaced by fresh server data.
        swipeRefreshLayout.isRefreshing = true
        fetchUnpublishedAds()
    }

    private fun fetchUnpublishedAds() {
        ProfileAdService.getProfileUnpublishedAds(context, globalValue.uid, pageNumber,
            object : Callback<ProfileAdResponse> {
                // Because data is declared non-null here, only its ads field is null-checked. If
                // ads is null, the list and paging state stay as they were.
                override fun call(data: ProfileAdResponse) {
                    if (data.ads != null) {
                        val mProfileAdsModel = ExtendAdItem.convertToExtendItems(data.ads?.let { GlobalValue.gson.toJson(it) })
                        if (mProfileAdsModel != null && mProfileAdsModel.size > 0) {

                            // Page 1 comes from the first load or a refresh, so old items are
                            // dropped before the new ones are added.
                            if (pageNumber == 1) unpublishedAds.clear()

                            unpublishedAds.addAll(mProfileAdsModel)
                            adsAdapter.dataSet = unpublishedAds
                        } else {
                            if (pageNumber == 1) {
                                unpublishedAds.clear()
                                adsAdapter.dataSet = unpublishedAds
                            }
                        }

                        emptyDataTv?.visibility = if (unpublishedAds.size > 0) View.GONE else View.VISIBLE

                        // The decision uses data.ads' size rather than the converted list. A full
                        // page of 10 moves pageNumber from 1 to 2, while 0 to 9 ads sets
                        // isLastPage.
                        if (data.ads!!.size >= pageLimit) {
                            pageNumber++
                            isLastPage = false
                        } else {
                            isLastPage = true
                        }
                    }

                    // The loading indicators are hidden whatever the response held, which lets
                    // pagination and refresh start again.
                    paginationLoadingView?.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                }
            })
    }

    private fun isPaginationLoading(): Boolean {
        return paginationLoadingView.visibility == View.VISIBLE
    }
}
