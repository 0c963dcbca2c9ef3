/*
 * Shows an ad's detail entries as a list. It reads the serializable list passed under the "ad_id"
 * extra (AdDetailActivity puts item.getDetailList() there), binds it through AdDetalisAdapter,
 * then sends screen analytics.
 */
package com.melnedex.classifieds.app.home;

import android.os.Bundle;
import android.widget.ListView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.listview.AdDetalisAdapter;

import java.util.ArrayList;

public class AdItemDetails extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_item_details);

        initView();
    }

    void initView() {

        refineHeaderByTrack(false);
        ArrayList itemDetails = (ArrayList) getIntent().getSerializableExtra("ad_id");

        // A missing or empty list returns early, leaving the list unbound and sending no
        // analytics.
        if (itemDetails == null || itemDetails.size() == 0) return;

        ListView listView = (ListView) findViewById(R.id.list_view);

        if (listView == null) return;

        AdDetalisAdapter itemPropertyAdapter = new AdDetalisAdapter(this, itemDetails);
        listView.setAdapter(itemPropertyAdapter);

        ShareUtil.GoogleAnalyticsSend("Ads Detail Screen", this);
        ShareUtil.fireBaseAnalyticsSend("Ads Detail Screen", this);
    }


    /**
     * Back goes through closeView(null) instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        closeView(null);
    }

}
