/*
 * Lets the user fill in an ad's detail options, split into a compulsory list and an optional list
 * built from CreateAdPost.createAdData. Tapping a row does one of three things: it opens a numeric
 * input, it fetches choices from AdOptionsService and then opens CreateSecondOptionDetail, or it
 * goes straight to that screen when the row already has choices. Child screens report back over
 * EventBus with AdDetailEvent, which either updates the stored make id or asks for the lists to be
 * redrawn. On Done every compulsory row must have a selection. The selected ids and names are then
 * joined with commas into CreateAdPost.selOption, and an AdDataEvent is posted before the screen
 * closes.
 */
package com.melnedex.classifieds.app.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.app.events.AdDetailEvent;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.listview.CreateDetailMainAdapter;
import com.melnedex.classifieds.view.listview.CreateDetailOtherAdapter;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateDetails extends CommonActivity implements View.OnClickListener {

    private ListView compulsoryListView;            // main_list_view
    private ListView optionalListView;              // other_list_view

    private CreateDetailMainAdapter compulsoryItemsAdapter;
    private CreateDetailOtherAdapter optionalItemsAdapter;

    private ArrayList<CreateAdOption> compulsoryItems;    // necessary
    private ArrayList<CreateAdOption> optionalItems;      // unnecessary

    public static ArrayList<SecondOpt> features;
    public static boolean isFeatures = false;

    /**
     * Row last tapped in selectItem, held statically so the response callback in loadMakeModel can
     * attach the fetched choices to it.
     */
    public static CreateAdOption selCreateAdOption;
    private ArrayList<SecondOpt> secondOptList;
    /**
     * Id of the chosen make, sent to the option service and passed on to CreateSecondOptionDetail;
     * set from getMakeId or from an UPDATE_MAKE_ID_EVENT.
     */
    private long makeId;
    /**
     * True when opened with EDIT_AD; it makes both category ids sent to the service 0 and skips
     * the selection reset in closeView.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_details);
        refineHeaderByTrack(false);
        isEditMode = getIntent().getBooleanExtra("EDIT_AD", false);
        createDetails = this;
        compulsoryListView = findViewById(R.id.main_list_view);
        optionalListView = findViewById(R.id.other_list_view);

        SettingUtil.getInstance().setListner(this, R.id.btn_done, this);

        // Must run before notifyDataChanges because the adapters are built from the lists it
        // fills; with no data both lists stay null and only the optional section gets hidden.
        initializeDetailData();
        notifyDataChanges();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception, when
        // onStart runs again after the screen comes back to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // Called when an AdDetailEvent is posted on the event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdDetailEvent adDetailEvent) {
        if (adDetailEvent.action.equals(AdDetailEvent.UPDATE_MAKE_ID_EVENT)) {
            makeId = adDetailEvent.makeId;
        } else if (adDetailEvent.action.equals(AdDetailEvent.REFRESH_DATA_EVENT)) {
            notifyDataChanges();
        }
    }

    /**
     * Gives 0 in edit mode or when no big category is selected, so the global selection is not
     * sent while editing.
     */
    private long getBigCategoryId() {
        if (Constants.selBigCategory != null && !isEditMode)
            return Constants.selBigCategory.getCategoryId();
        else
            return 0L;
    }

    private long getSubCategoryId() {
        if (Constants.selSubCategory != null && !isEditMode)
            return Constants.selSubCategory.getSubCategoryId();
        else
            return 0L;
    }

    /**
     * Splits the detail rows by isNecessary, keeping their order and skipping null rows. It
     * returns early, leaving both lists null, when there is no ad data or no rows.
     */
    private void initializeDetailData() {
        if (CreateAdPost.createAdData == null) return;
        ArrayList<CreateAdOption> mainItems = CreateAdPost.createAdData.getDetailDatas();

        if (mainItems == null || mainItems.size() == 0) {
            return;
        }
        compulsoryItems = new ArrayList<>();
        optionalItems = new ArrayList<>();

        for (int index = 0; index < mainItems.size(); index++) {
            CreateAdOption item = mainItems.get(index);
            if (item == null) continue;
            if (item.isNecessary()) {
                compulsoryItems.add(item);
            } else {
                optionalItems.add(item);
            }
        }
    }

    /**
     * Builds each adapter on the first call; later calls only swap its list and notify, so a
     * REFRESH_DATA_EVENT redraws the rows in place.
     */
    private void notifyDataChanges() {

        // Set compulsory list view
        if (compulsoryListView != null) {     // compulsory
            if (compulsoryItems != null && compulsoryItems.size() > 0) {
                if (compulsoryItemsAdapter == null) {
                    compulsoryItemsAdapter = new CreateDetailMainAdapter(this, compulsoryItems);
                    compulsoryListView.setAdapter(compulsoryItemsAdapter);
                } else {
                    compulsoryItemsAdapter.setList(compulsoryItems);
                    compulsoryItemsAdapter.notifyDataSetChanged();
                }
                // setViewDpHeight gets the row count and a row height of 52, so the list is sized
                // to show every row rather than scroll on its own.
                setViewDpHeight(compulsoryListView, compulsoryItems.size(), 52);
            }
        }

        if (optionalListView != null) {  // optional list view
            if (optionalItems != null && optionalItems.size() > 0) {
                // The optional section container is shown only when there is at least one optional
                // row.
                findViewById(R.id.other_view).setVisibility(View.VISIBLE);
                if (optionalItemsAdapter == null) {
                    optionalItemsAdapter = new CreateDetailOtherAdapter(this, optionalItems);
                    optionalListView.setAdapter(optionalItemsAdapter);
                } else {
                    optionalItemsAdapter.setList(optionalItems);
                    optionalItemsAdapter.notifyDataSetChanged();
                }
                setViewDpHeight(optionalListView, optionalItems.size(), 52);

            } else {
                findViewById(R.id.other_view).setVisibility(View.GONE);
            }
        } else {   // fall safe
            findViewById(R.id.other_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            onDonePress();
        }
    }

    /**
     * Hides the first compulsory row named "Device Model" or "Model" (case-insensitive) and drops
     * its choices, then does the same for the first optional row named "Device Model" only. With
     * its options null, the next tap on that row fetches fresh choices through selectItem.
     */
    public void clearModel() {
        if (compulsoryItems == null || compulsoryItems.size() == 0) {
            return;
        }
        for (int index = 0; index < compulsoryItems.size(); index++) {     // main model clear
            CreateAdOption adOption = compulsoryItems.get(index);
            if (adOption == null) continue;
            String name = adOption.getName();
            if ("Device Model".equalsIgnoreCase(name) || "Model".equalsIgnoreCase(name)) {
                adOption.hide();
                adOption.setOptions(null);
                break;
            }
        }

        if (optionalItems == null || optionalItems.size() == 0) {
            return;
        }

        for (int index = 0; index < optionalItems.size(); index++) {   // optional model clear
            CreateAdOption adOption = optionalItems.get(index);
            if (adOption == null) continue;
            String name = adOption.getName();
            if ("Device Model".equalsIgnoreCase(name)) {
                adOption.hide();
                adOption.setOptions(null);
                break;
            }
        }
    }

    private void onDonePress() {
        // Validation guarantees compulsoryItems is non-null and non-empty for the loop below.
        if (!checkFieldValues()) {
            DialogUtil.showWarningDialog(this, getString(R.string.create_ad_filed_input_errors), "");
            return;
        }
        // Joins selections in list order, compulsory first and then optional, skipping unselected
        // rows. For example, ids 5 and 9 with names Red and Used give "5,9" and "Red,Used".
        String selIds = "";
        String selNames = "";
        for (int index = 0; index < compulsoryItems.size(); index++) { // main options
            CreateAdOption adOption = compulsoryItems.get(index);
            if (adOption == null) continue;
            if (TextUtils.isEmpty(adOption.getSelID())) continue;
            if (TextUtils.isEmpty(selIds)) {
                selIds = adOption.getSelID();
                selNames = adOption.getSelName();
            } else {
                selIds = selIds + "," + adOption.getSelID();
                selNames = selNames + "," + adOption.getSelName();
            }
        }

        if (optionalItems != null && optionalItems.size() > 0) {      // optional options
            for (int index = 0; index < optionalItems.size(); index++) {
                CreateAdOption adOption = optionalItems.get(index);
                if (adOption == null) continue;
                if (TextUtils.isEmpty(adOption.getSelID())) continue;
                if (TextUtils.isEmpty(selIds)) {
                    selIds = adOption.getSelID();
                    selNames = adOption.getSelName();
                } else {
                    selIds = selIds + "," + adOption.getSelID();
                    selNames = selNames + "," + adOption.getSelName();
                }
            }
        }

        // Writes the joined strings to the shared option that opened this screen; the AdDataEvent
        // then tells listeners to reread it.
        if (CreateAdPost.selOption != null) {
            CreateAdPost.selOption.setSelID(selIds);
            CreateAdPost.selOption.setSelName(selNames);
        }

        EventBus.getDefault().post(new AdDataEvent());
        // A null view keeps every selection, because closeView resets them only for a non-null
        // view.
        closeView(null);
    }

    /**
     * A row without choices is either numeric (Kilometres or Engine Size(Liters)) and goes to
     * CreateNumberInput, or it is looked up in MAKE_MODEL_NAMES to get the catTag sent to the
     * service; names not found do nothing. A row with choices opens the second detail screen
     * directly.
     */
    public void selectItem(CreateAdOption item) {     // click item from list view main and other
        selCreateAdOption = item;
        secondOptList = item.getOptions();

        if (secondOptList == null || secondOptList.size() == 0) {
            String selName = item.getName();

            if ("Kilometres".equals(selName) || "Engine Size(Liters)".equals(selName)) {  // numeric instead of options
                CreateNumberInput.option = item;
                transAct(CreateNumberInput.class, "inputType", "numberDecimal", false);
                return;
            }
            int catTag = SettingUtil.getIndex(Constants.create.MAKE_MODEL_NAMES, selName);
            if (catTag < 0) return;
            // For catTag 3 or 1 the request needs the make chosen in the compulsory list;
            // getMakeId gives -1 when no make row has a numeric selection, which stops here with a
            // warning.
            if (catTag == 3 || catTag == 1) {
                makeId = getMakeId();
                if (makeId < 0) {
                    DialogUtil.showWarningDialog(this, "Please Choose Make", "", 0);
                    return;
                }
            }
            loadMakeModel(catTag);
        } else {
            navigateToSecondDetailScreen();
        }
    }

    private void loadMakeModel(int catTag) {
        showProgDialog(R.string.loading);
        String type;
        // catTag 3 sends type "device_make", 1 sends "vehicle_make", and any other tag sends an
        // empty type.
        if (catTag == 3) {
            type = "device_make";
        } else if (catTag == 1) {
            type = "vehicle_make";
        } else {
            type = "";
        }
        AdOptionsService.getAdOptions(this, catTag, getBigCategoryId(), getSubCategoryId(), makeId, type, result -> {

            ArrayList<SecondOpt> options = new ArrayList<>();
            try {
                JsonObject resultObject = result.getAsJsonObject();
                // For any catTag except 2, the "options" object maps ids to names, so {"12":"Red"}
                // becomes a SecondOpt with id 12 and name Red. Empty keys are skipped and the list
                // is sorted by SearchOptionUtility.
                if (catTag != 2) {
                    JsonObject modelJson = JsonUtils.getObj(resultObject, "options");
                    if (modelJson != null) {
                        Set<String> modelKeys = modelJson.keySet();
                        for (String key : modelKeys) {
                            SecondOpt item = new SecondOpt();
                            if (key.equalsIgnoreCase("")) continue;
                            item.setId(key);
                            item.setName(JsonUtils.getStr(modelJson, key));
                            options.add(item);
                        }
                        options = SearchOptionUtility.sortSearchSecOpt(options);
                    }
                } else {
                    // For catTag 2 only the nested "device_makes" object under "optoins" is read,
                    // and its entries are kept without sorting.
                    JsonObject optionsJSON = JsonUtils.getObj(resultObject, "optoins");
                    Set<String> optionsKeys = optionsJSON.keySet();
                    for (String key : optionsKeys) {
                        if (key.equalsIgnoreCase("")) continue;
                        if (!key.equalsIgnoreCase("device_makes")) {
                            continue;
                        }
                        JsonObject modelJson = JsonUtils.getObj(optionsJSON, key);
                        Set<String> modelKeys = modelJson.keySet();
                        for (String subKey : modelKeys) {
                            SecondOpt item = new SecondOpt();
                            item.setId(subKey);
                            item.setName(JsonUtils.getStr(modelJson, subKey));
                            options.add(item);
                        }
                    }
                }
                secondOptList = options;
                hideProgDialog();
                // Navigation happens only when at least one choice came back. The choices are
                // stored on the row, so later taps skip the request.
                if (secondOptList != null && secondOptList.size() > 0 && selCreateAdOption != null) {
                    selCreateAdOption.setOptions(secondOptList);
                    navigateToSecondDetailScreen();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                hideProgDialog();
            }
        });
    }

    /**
     * Reads the selection id of the first compulsory row named "Device Make" or "Make". Gives -1
     * when no such row exists or its id is not a number, for example when it is empty or missing.
     */
    long getMakeId() {
        long id = -1;
        if (compulsoryItems == null || compulsoryItems.size() == 0) return id;
        for (int index = 0; index < compulsoryItems.size(); index++) {
            CreateAdOption adOption = compulsoryItems.get(index);

            if (adOption == null) continue;

            String name = adOption.getName();
            if ("Device Make".equalsIgnoreCase(name) || "Make".equalsIgnoreCase(name)) {
                try {
                    id = Long.parseLong(adOption.getSelID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return id;
    }

    /**
     * Returns false when the compulsory list is missing or empty, or when any row is null or
     * unselected, so Done is refused on a screen with no compulsory rows.
     */
    boolean checkFieldValues() {
        if (compulsoryItems == null || compulsoryItems.size() == 0) return false;
        for (int index = 0; index < compulsoryItems.size(); index++) {
            CreateAdOption adOption = compulsoryItems.get(index);
            if (adOption == null) return false;
            if (TextUtils.isEmpty(adOption.getSelID())) return false;
        }
        return true;
    }

    private void navigateToSecondDetailScreen() {
        Intent mIntent = new Intent(this, CreateSecondOptionDetail.class);
        // Edit mode and the current makeId travel as extras so the next screen works with the same
        // make and mode.
        mIntent.putExtra("EDIT_AD", isEditMode);
        mIntent.putExtra(CreateSecondOptionDetail.MAKE_ID_TAG, makeId);
        startActivity(mIntent);
        transition(false);
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }

    @Override
    public void closeView(View v) {
        if (v != null && !isEditMode) { // if click this view
            for (int index = 0; index < CreateAdPost.createAdData.getDetailDatas().size(); index++) {
                ((CreateAdOption) CreateAdPost.createAdData.getDetailDatas().get(index)).hide();
                ArrayList<SecondOpt> options = ((CreateAdOption) CreateAdPost.createAdData.getDetailDatas().get(index)).getOptions();
                if (options == null) continue;
                for (int indexOpt = 0; indexOpt < options.size(); indexOpt++) {
                    options.get(indexOpt).setSelected(false);
                }
            }
        }
        super.closeView(v);
    }

}
