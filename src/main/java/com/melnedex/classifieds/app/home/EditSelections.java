/*
 * Lets the user reorder home-screen sections and move them between a shown and a hidden list, then
 * saves the result. onCreate gives the adapter the shown labels from Constants, led by a
 * "Featured" entry, together with the hidden labels. It also attaches an ItemTouchHelper so the
 * adapter can start drags. clickBtnDone writes both lists back into Constants and stores them as
 * JSON in the application's GlobalValue. It refreshes the home fragment's featured list only when
 * the shown list has changed.
 */
package com.melnedex.classifieds.app.home;

import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.adapter.DragAndDropAdapter;
import com.melnedex.classifieds.app.adapter.ItemMoveCallbackListener;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.EditSections;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditSelections extends CommonActivity {
    RecyclerView recyclerView;
    ItemTouchHelper itemTouchHelper;

    DragAndDropAdapter dragAndDropAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_edit);

        SettingUtil.getInstance().setListner(this, R.id.btn_done, (view -> clickBtnDone()));

        recyclerView = (RecyclerView) findViewById(R.id.categoryContainer);
        dragAndDropAdapter = new DragAndDropAdapter(new DragAndDropAdapter.AdapterListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The adapter requests drags through this callback. itemTouchHelper is assigned
                // later in onCreate, but it is set before any touch can arrive.
                itemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onItemAdd(int position_dragged, String item) {
            }

            @Override
            public void onRemoveItem(int position_dragged, String item) {
            }
        }, this);

        List<EditSections> list = new ArrayList<>();
        // Pseudo entry with id -2 that is put at the head of the shown list. It is not one of the
        // stored labels and is removed again on save.
        list.add(new EditSections(-2l, "Featured"));
        list.addAll(Arrays.asList(Constants.showedLabels));

        dragAndDropAdapter.setData(list);
        dragAndDropAdapter.setData(Arrays.asList(Constants.hideLabels));
        dragAndDropAdapter.setHiddenItems(Arrays.asList(Constants.hideLabels));
        dragAndDropAdapter.setShowedItems(list);

        ItemMoveCallbackListener itemMoveCallback = new ItemMoveCallbackListener(dragAndDropAdapter);
        itemTouchHelper = new ItemTouchHelper(itemMoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dragAndDropAdapter);
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }

    private void clickBtnDone() {
        Gson gson = new Gson();
        // Snapshot of the shown labels before editing, compared below to detect a change.
        String shInitialJson = gson.toJson(Constants.showedLabels);

        //need to remove featured label
        List<EditSections> shList = dragAndDropAdapter.getShowedItems();
        // Assumes the Featured entry is still at index 0 of the shown items.
        shList.remove(0);
        Constants.showedLabels = SettingUtil.listToArrayEditSection(shList);

        // A null result is replaced with an empty array, so the JSON written below and later reads
        // of Constants always get an array.
        if (Constants.showedLabels == null)
            Constants.showedLabels = new EditSections[0];

        Constants.hideLabels = SettingUtil.listToArrayEditSection(dragAndDropAdapter.getHiddenItems());

        if (Constants.hideLabels == null)
            Constants.hideLabels = new EditSections[0];

        GlobalValue gv = (GlobalValue) getApplicationContext();
        if (gv != null) {
            String shValueJson = gson.toJson(Constants.showedLabels);
            gv.put(GlobalKeyConstant.SHOWED_EDIT, shValueJson);
            String hnValueJson = gson.toJson(Constants.hideLabels);
            gv.put(GlobalKeyConstant.HIDE_EDIT, hnValueJson);

            // Only the shown list is compared. Reordering [A, B] to [B, A] changes the JSON and
            // refreshes the featured list, but changes to the hidden list alone do not.
            if ((!shInitialJson.equals(shValueJson))
                    && homeFragment != null) {
                homeFragment.updateFeaturedItemList();
            }
        }
        closeView(null);
    }
}
