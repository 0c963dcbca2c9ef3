/*
 * Shows the category grid for posting an ad. A tap opens SubCategoryActivity with the chosen
 * category, and a saved draft brings up a dialog that is given this fragment's Handler. On message
 * 1100 the Handler opens CreateAdPost through the host activity, and on 1200 it clears the stored
 * draft state. As on the browse screen, ad options are fetched into Constants.adOptionListData
 * only when that list is null or empty.
 */
package com.melnedex.classifieds.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.adapter.CategoryAdapter;
import com.melnedex.classifieds.app.create.CreateAdPost;
import com.melnedex.classifieds.app.create.SubCategoryActivity;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;

import java.util.ArrayList;

public class CreateFragment extends CommonFragment {

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this fragment; codes other than 1100 and 1200 are ignored.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1100: {
                    main.transAct(CreateAdPost.class, true);
                    break;
                }
                case 1200: {
                    // Clears the draft through getActivity(), not main.
                    DraftPref.clearState(getActivity());
                    break;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_create_main, container, false);

        initLayouts(mainView);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShareUtil.GoogleAnalyticsSend("Create Screen", getActivity());
        ShareUtil.fireBaseAnalyticsSend("Create Screen", getActivity());

        ArrayList<Category> categories = new ArrayList<Category>(Category.getCategories());

        RecyclerView rV = view.findViewById(R.id.categoryRecyclerView);
        rV.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // notice how we define what should happen when an item is clicked here
        rV.setAdapter(new CategoryAdapter(getContext(), categories, category -> {
            // go to subcategory
            Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
            // putExtra only accepts the category because Category is Serializable or Parcelable;
            // EDIT_AD is passed as false.
            intent.putExtra("BIG_CATEGORY_TAG", category);
            intent.putExtra("EDIT_AD", false);
            startActivity(intent);
            // Called right after startActivity, where overridePendingTransition must run to apply
            // the slide animation to that launch.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }));

        // download ad options only when they are not loaded yet
        if(Constants.adOptionListData == null || Constants.adOptionListData.size() == 0)
            downloadOption();

        // Reads the application context through globalValue, which initMain filled while
        // initLayouts ran in onCreateView.
        if(DraftPref.getIsDraft(globalValue.getApplicationContext())) {
            showDraftPopup();
        }

    }

    @Override
    public void onResume() {
        // Resets the track without pushing a screen label, unlike the browse screen.
        Constants.initTrack();
        super.onResume();
    }

    @Override
    protected void initLayouts(View v) {
        // The same guard as the browse screen: the later initMain fills globalValue even when main
        // was already cached.
        if (v == null || isNotMain()) return;

        initMain();

    }

    /* Ask user if he wants to continue from last draft */
    private void showDraftPopup() {
        // Passes the handler whose 1100 and 1200 cases open the draft editor or clear the draft.
        DialogUtil.showCustomDialog(getActivity(), getString(R.string.ask_about_reopen_draft_ad), handler, "Open draft Ad", "Create new");
    }

    /* Download various ad options from server */
    private void downloadOption() {
        AdOptionsService.getAdOptions(getContext(), tResponse -> {
            // No progress dialog is opened before this request, so this dismisses only one left
            // showing by another call.
            closeProgress();
            if (tResponse == null) return;
            JsonObject jsonObject = tResponse.getAsJsonObject();
            boolean status = JsonUtils.getBoolean(jsonObject, "status");

            // Only a true status replaces the stored options; a null response or any other status
            // keeps the previous list for a later retry.
            if (status) {
                //Download ad option from back-end
                Constants.adOptionListData = HttpUtil.getCommonCreateAdOptions(0, tResponse);
            }
        });
    }

    private void downloadVehicleMake() {

    }

}
