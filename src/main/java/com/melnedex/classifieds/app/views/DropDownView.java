/*
 * Renders one create-ad option as a tappable row and writes the user's choice back into its
 * CreateAdOption. init stores the option, category and subcategory, draws the row through
 * setValue, and wires the row's click. A Location option opens CreateLocation. Any other option
 * opens a single-choice or multi-choice dialog, first filling an empty list through loadMakeModel.
 * The dialogs set the SecondOpt selected flags, selName and selID on the option, then call
 * setValue to redraw. Changing the make, or the job category when editing a job-seeker ad, resets
 * a dependent option held in the static CreateAdPost.createAdData list.
 */
package com.melnedex.classifieds.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreateAdPost;
import com.melnedex.classifieds.app.create.CreateLocation;
import com.melnedex.classifieds.app.events.RemoveFocusEvent;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.CreateAdOptionDetailAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's click callback so the searchable Make/Model list can report a tapped
 * row through OptionSelect.
 */
public class DropDownView extends LinearLayout implements CreateAdOptionDetailAdapter.DilogeClickListener {

    /**
     * Host activity. Only the single-argument constructor sets it, and the click paths cast it to
     * CreateAdPost or Activity, so rows that open screens or dialogs need that constructor.
     */
    private Context mContext;
    private FrameLayout dropDown, dropDownView;
    private ImageView dropDownIv;
    private TextView dropDownLabelTv;
    private TextView dropDownTv;
    /**
     * Row index of this option in the form, sent to CreateLocation together with the option.
     */
    private int position;
    private CreateAdOption createAdOption;

    private DropDownListener dropDownListener;

    // filter
    private CreateAdOptionDetailAdapter filteradapter;
    private TextView sectionTitleTv;
    private Category category;
    private SubCategory subCategory;
    /**
     * When true, picking a different Job Category on a job-seeker ad also rebuilds and clears the
     * Position option.
     */
    private boolean isEditMode;
    public DropDownView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Runs from every constructor, so the cached child views are set before init or setValue
     * touches them.
     */
    private void initView() {
        inflate(getContext(), R.layout.list_item_create_ad_dropdown, this);
        dropDownIv = findViewById(R.id.dropDownIv);
        dropDownTv = findViewById(R.id.fileNameTv);
        dropDown = findViewById(R.id.dropDown);
        dropDownLabelTv = findViewById(R.id.dropDownLabelTv);
        dropDownView = findViewById(R.id.dropDownView);
        sectionTitleTv = findViewById(R.id.sectionTitleTv);
    }

    /**
     * Must run before the row is tapped, because the click listeners read the option, category and
     * subCategory stored here.
     */
    public void init(final CreateAdOption createAdOption, int position,  Category category, SubCategory subCategory, boolean isEditMode) {
        this.createAdOption = createAdOption;
        this.position = position;
        this.category = category;
        this.subCategory = subCategory;
        this.isEditMode = isEditMode;
        setValue(createAdOption);

        // The name is matched ignoring case. Location rows get a forward arrow and open a separate
        // screen instead of a dialog.
        if (createAdOption.getName().equalsIgnoreCase("Location")) {
            dropDownIv.setImageResource(R.drawable.ic_arrow_forward);
            dropDownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets other form fields drop focus before the location screen opens.
                    EventBus.getDefault().post(new RemoveFocusEvent());

                    Intent locationIntent = new Intent(mContext, CreateLocation.class);
                    // The option and its row index travel as extras, so the location screen knows
                    // which option it was opened for.
                    locationIntent.putExtra("location", createAdOption);
                    locationIntent.putExtra("position", position);
                    ((CreateAdPost) mContext).startActivity(locationIntent);
                    ((CreateAdPost) mContext).transition(false);
                }
            });
        } else {
            dropDownIv.setImageResource(R.drawable.ic_arrow_drop_down);


            // Load select dialouge
            dropDownView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RemoveFocusEvent());
                    // Hides the keyboard so it does not cover the dialog that follows.
                    Utils.hideSoftKeyboard(v);

                    // A null or empty list means the choices are loaded on first tap. Once
                    // loadMakeModel fills them, later taps go straight to the dialog.
                    if (createAdOption.getOptions() == null || createAdOption.getOptions().size() == 0) {

                        // Turns the option name into a code. The code decides whether a make must
                        // be picked first and which source loadMakeModel reads.
                        int makeModelCode = SettingUtil.getIndex(Constants.create.MAKE_MODEL_NAMES, createAdOption.getName());
                        // indices 1 and 3 need a make to be chosen first
                        if (makeModelCode == 3 || makeModelCode == 1) {
                            int makePosition = getMakeOption();
                            if (makePosition >= 0) {
                                CreateAdOption localCreateAdOption = CreateAdPost.createAdData.getMainDatas().get(makePosition);
                                // A make counts as chosen only when its selLongId is above 0. For
                                // example, 0 shows the "Please Choose Make" warning instead of
                                // loading models.
                                if (localCreateAdOption != null && localCreateAdOption.getSelLongId() > 0) {
                                    loadMakeModel(makeModelCode, localCreateAdOption.getSelLongId());
                                } else {
                                    DialogUtil.showWarningDialog((Activity) mContext, "Please Choose Make", "", 0);
                                }
                            } else {
                                DialogUtil.showWarningDialog((Activity) mContext, "Please Choose Make", "", 0);
                            }

                        } else {
                            // Other codes load using this option's own selLongId.
                            loadMakeModel(makeModelCode, createAdOption.getSelLongId());
                        }

                    } else {

                        if (createAdOption.isMultiSelect()) {
                            showMultiSelectionDialog();
                        } else {
                            showSelectionDialog();
                        }
                    }


                }
            });

        }
    }

    /**
     * Shows the section header only for a title that Utils.isNotEmpty accepts. Otherwise the
     * header is set to GONE, so it also frees its space.
     */
    public void setTitle(String title) {
        if (Utils.isNotEmpty(title)) {
            sectionTitleTv.setVisibility(VISIBLE);
            sectionTitleTv.setText(title);
        } else {
            sectionTitleTv.setVisibility(GONE);
        }
    }

    /**
     * With a selection, the selected name shows in dark text and the placeholder moves to the
     * small label above it. Without one, the placeholder fills the value slot with a coloured
     * asterisk and the label is hidden. It also replaces the stored option, so later dialogs act
     * on the option passed here.
     */
    public void setValue(CreateAdOption createAdOption) {
        this.createAdOption = createAdOption;
        if (!TextUtils.isEmpty(createAdOption.getSelName())) {
            dropDownTv.setText(createAdOption.getSelName());

            dropDownLabelTv.setText(Utils.getPlaceholder(createAdOption));
            dropDownLabelTv.setVisibility(VISIBLE);

            dropDownTv.setTextColor(getContext().getResources().getColor(R.color.textColorDark));
        } else {
            dropDownTv.setText(Utils.getColoredAsterisk(getContext(), Utils.getPlaceholder(createAdOption)));
            dropDownTv.setTextColor(getContext().getResources().getColor(R.color.placeHolderColor));

            dropDownLabelTv.setText("");
            dropDownLabelTv.setVisibility(GONE);
        }
    }

    public void setDropDownListener(DropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }

    /**
     * Callbacks a host can register through setDropDownListener.
     */
    public interface DropDownListener {
        void onDropDownClick(CreateAdOption createAdOption, int position);

        void onLocationClick(CreateAdOption createAdOption, int position);
    }

    /**
     * Fills createAdOption's list and then opens the matching dialog. Codes 0 to 3 read models
     * from the cached category, keyed by subcategory and make id. Other codes fetch from
     * AdOptionsService behind a progress dialog and continue in the response callback. Both paths
     * call CreateAdPost.copyData only while the static isInitialDataCopied flag is false.
     */
    private void loadMakeModel(int option, long makeId) {
        String url = "";

        if (option == 0 || option == 1 || option == 2 || option == 3) {
            ArrayList<SecondOpt> customSecondOpts = new ArrayList<>();
            // The make id becomes a string by concatenation, so 42 is looked up as "42".
            customSecondOpts = category.getModelOfMake(subCategory.getSubCategoryId(), "" + makeId);
            createAdOption.setOptions(customSecondOpts);
            // Redraws the row before the dialog so it reflects the freshly loaded option.
            setValue(createAdOption);
            if (createAdOption.isMultiSelect()) {
                showMultiSelectionDialog();
            } else {
                showSelectionDialog();
            }

            if (!CreateAdPost.isInitialDataCopied) {
                ((CreateAdPost) mContext).copyData();
                CreateAdPost.isInitialDataCopied = true;
            }


        } else {
            ((CreateAdPost) mContext).showProgDialog(R.string.loading);
            if (option == 3) {
                url = "device_make";
            }
            // The lambda runs when the service answers. The progress dialog is hidden first so the
            // selection dialog can appear.
            AdOptionsService.getAdOptions(mContext, option, category.getCategoryId(), subCategory.getSubCategoryId(), makeId, url, (response) -> {
                ((CreateAdPost) mContext).hideProgDialog();
                ArrayList<SecondOpt> secondOpts = new ArrayList<>();
                try {
                    JsonObject mainObj = response.getAsJsonObject();

                    if (option != 2) {
                        // Each non-empty key of the options object becomes a SecondOpt id, and its
                        // string value becomes the name. For example, {"7":"Sedan"} gives id 7 and
                        // name Sedan. If getObj yields null, the list stays empty.
                        JsonObject bodyObj = JsonUtils.getObj(mainObj, "options");
                        if (bodyObj != null) {
                            for (String key : bodyObj.keySet()) {

                                SecondOpt secondOpt = new SecondOpt();
                                if (key.equalsIgnoreCase("")) {
                                } else {
                                    String value = JsonUtils.getStr(bodyObj, key);
                                    secondOpt.setId(key);
                                    secondOpt.setName(value);
                                    secondOpts.add(secondOpt);
                                }
                            }


                            // The sorted list is assigned back because sortSearchSecOpt returns
                            // it.
                            secondOpts = SearchOptionUtility.sortSearchSecOpt(secondOpts);

                        }
                    } else {
                        // makes are nested under "optoins" -> "device_makes"
                        JsonObject bodyObj = JsonUtils.getObj(mainObj, "optoins");
                        for (String key : bodyObj.keySet()) {
                            if (key.equalsIgnoreCase("")) {
                            } else {
                                if (key.equalsIgnoreCase("device_makes")) {
                                    JsonObject optionJson = JsonUtils.getObj(bodyObj, key);
                                    for (String secondKey : optionJson.keySet()) {
                                        SecondOpt secondOpt = new SecondOpt();
                                        String value = JsonUtils.getStr(optionJson, secondKey);

                                        secondOpt.setId(secondKey);
                                        secondOpt.setName(value);
                                        secondOpts.add(secondOpt);

                                    }

                                }

                            }

                        }
                    }

                    createAdOption.setOptions(secondOpts);
                    setValue(createAdOption);
                    if (createAdOption.isMultiSelect()) {
                        showMultiSelectionDialog();
                    } else {
                        showSelectionDialog();
                    }

                    if (!CreateAdPost.isInitialDataCopied) {
                        ((CreateAdPost) mContext).copyData();
                        CreateAdPost.isInitialDataCopied = true;
                    }
                } catch (Exception e) {
                    // Parsing errors are logged and shown in a warning dialog. If the failure
                    // comes before setOptions, the list stays empty and the next tap fetches
                    // again.
                    e.printStackTrace();
                    DialogUtil.showWarningDialog((Activity) mContext, "Could not load options, please try again", "", 0);
                }
            });
        }


    }

    /**
     * Options named exactly Make or Model (ignoring case) get a searchable list, whose taps go
     * through OptionSelect. All others get a plain single-choice list, whose pick is held until
     * Done.
     */
    private void showSelectionDialog() {

        if (createAdOption.getName().equalsIgnoreCase("Make") || createAdOption.getName().equalsIgnoreCase("Model")) {

            AlertDialog.Builder dilogBilder = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_custom_search_view, null);

            TextView filterSearchTitle = view.findViewById(R.id.box_title);
            filterSearchTitle.setText(createAdOption.getName());

            final SearchView filterSearchView = view.findViewById(R.id.searchView);

            // The custom title holds both the heading and the search field, so search sits above
            // the list.
            dilogBilder.setCustomTitle(view);
            // The dialog cannot be cancelled, so only Done closes it.
            dilogBilder.setCancelable(false);
            dilogBilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.hideSoftKeyboard(filterSearchView);
                    // The tap itself was already stored by addSelObj in OptionSelect. Done clears
                    // every selected flag and redraws the row, but only when a selection object
                    // exists.
                    if (createAdOption.getSelObj() != null) {
                        for (SecondOpt secondOpt : createAdOption.getOptions()) {
                            secondOpt.setSelected(false);
                        }
                        setValue(createAdOption);
                    }
                    dialog.dismiss();

                }
            });


            filteradapter = new CreateAdOptionDetailAdapter(getContext(), createAdOption.getOptions(), this);

            filterSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Utils.hideSoftKeyboard(filterSearchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filters the list again on every keystroke.
                    filteradapter.getFilter().filter(newText);
                    return true;
                }
            });


            // The listener is null because row taps reach this view through the adapter's
            // DilogeClickListener.
            dilogBilder.setAdapter(filteradapter, null);

            final AlertDialog dialog = dilogBilder.create();
            filterSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (hasFocus) {
                        // Clearing these window flags and forcing soft input lets the keyboard
                        // open for the search field inside the list dialog.
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });


            filteradapter.setSearchOption(createAdOption);

            //show dialog
            dialog.show();

        } else {
            AlertDialog.Builder dilogBilder = new AlertDialog.Builder(getContext());
            dilogBilder.setTitle(createAdOption.getName());


            // Row text is set from getName, because ArrayAdapter would otherwise show
            // SecondOpt.toString(). Padding and text size come from dimension resources.
            ArrayAdapter<SecondOpt> adapter = new ArrayAdapter<SecondOpt>(
                    getContext(), android.R.layout.select_dialog_singlechoice, android.R.id.text1, createAdOption.getOptions()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = view.findViewById(android.R.id.text1);
                    textView.setText(createAdOption.getOptions().get(position).getName());
                    // Set some padding
                    int right = (int) getResources().getDimension(R.dimen._20sdp);
                    int left = (int) getResources().getDimension(R.dimen._24sdp);
                    int paddingDP = (int) getResources().getDimension(R.dimen._4sdp);
                    textView.setPadding(left, paddingDP, right, paddingDP);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14ssp));
                    return view;
                }

            };

            // A one-element array, so the anonymous listeners can update the chosen index. -1
            // means nothing is chosen, and Done then changes nothing.
            final int[] selected = {
                    -1
            };
            dilogBilder.setCancelable(false);
            dilogBilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (selected[0] >= 0) {

                        for (SecondOpt secondOpt : createAdOption.getOptions()) {
                            secondOpt.setSelected(false);
                        }
                        SecondOpt secondOpt = createAdOption.getOptions().get(selected[0]);

                        // Picking a make other than the stored one empties the Model option's
                        // list, id and name, and redraws it through the host's model view, so an
                        // old model does not stay with a new make. Re-picking the same make, or a
                        // first pick with no stored id, leaves Model alone.
                        if (createAdOption.getName().contains("Make") && Utils.isNotEmpty(createAdOption.getSelID()) && !createAdOption.getSelID().equalsIgnoreCase(secondOpt.getId())) {
                            int makeModelCode = getModelOption();
                            if (makeModelCode >= 0) {
                                CreateAdOption localCreateAdOption = CreateAdPost.createAdData.getMainDatas().get(makeModelCode);
                                localCreateAdOption.setOptions(new ArrayList<>());
                                localCreateAdOption.setSelID("");
                                localCreateAdOption.setSelName("");
                                ((CreateAdPost) mContext).getModelView().setValue(localCreateAdOption);
                            }
                        }else if(isEditMode && Utils.isJobseeker(category.getCategoryId())
                                && createAdOption.getName().equalsIgnoreCase("Job Category")
                                && Utils.isNotEmpty(createAdOption.getSelID())
                                && !createAdOption.getSelID().equalsIgnoreCase(secondOpt.getId())){
                            // Position's list is rebuilt from the category for the new job
                            // category id, and its selection is cleared.
                            int position = getOptionIndex("Position");

                            CreateAdOption locCreateAdOption = CreateAdPost.createAdData.getMainDatas().get(position);
                            locCreateAdOption.setOptions(category.getPositions(secondOpt.getId()));
                            locCreateAdOption.setSelName("");
                            locCreateAdOption.setSelID("");
                            ((CreateAdPost) mContext).getModelView().setValue(locCreateAdOption);
                        }

                        // All flags were cleared above, so exactly one option stays flagged after
                        // this.
                        createAdOption.getOptions().get(selected[0]).setSelected(true);
                        createAdOption.setSelName(secondOpt.getName());
                        createAdOption.setSelID(secondOpt.getId());

                        setValue(createAdOption);

                    }

                    dialog.dismiss();
                }
            });

            // Preselects the first flagged option, so reopening shows the current choice. With
            // none flagged, -1 leaves no row checked.
            for (int i = 0; i < createAdOption.getOptions().size(); i++) {
                if (createAdOption.getOptions().get(i).isSelected()) {
                    selected[0] = i;
                    break;
                }
            }

            dilogBilder.setSingleChoiceItems(adapter, selected[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    selected[0] = which;
                }
            });

            dilogBilder.show();
        }
    }

    /**
     * Each toggle writes straight into that SecondOpt's selected flag. Done then gathers the
     * flagged options into selName and selID and redraws the row.
     */
    private void showMultiSelectionDialog() {
        AlertDialog.Builder dilogBilder = new AlertDialog.Builder(getContext());
        dilogBilder.setTitle(createAdOption.getName());

        dilogBilder.setCancelable(false);
        dilogBilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                createAdOption.setOptions(createAdOption.getOptions());

                // Names and ids are filled in the same loop, so the two lists stay aligned index
                // by index.
                ArrayList<String> arrayList = new ArrayList<>();
                ArrayList<String> arrayListId = new ArrayList<>();
                // save option
                for (SecondOpt secondOpt : createAdOption.getOptions()) {
                    if (secondOpt.isSelected()) {
                        arrayList.add(secondOpt.getName());
                        arrayListId.add(secondOpt.getId());
                    }
                }
                String[] categoryStrings = SettingUtil.arrayToStrs(arrayList);
                String text = SettingUtil.arrayToStr(categoryStrings);
                createAdOption.setSelName(text);


                String[] Ids = SettingUtil.arrayToStrs(arrayListId);
                String idlist = SettingUtil.arrayToStr(Ids);
                createAdOption.setSelID(idlist);
                setValue(createAdOption);

                dialog.dismiss();
            }
        });

        // default values
        ArrayList<String> stringArrayList = new ArrayList<>();
        // The checked state shown when the dialog opens comes from each option's current selected
        // flag.
        ArrayList<Boolean> initialSelection = new ArrayList<>();
        for (SecondOpt secondOpt : createAdOption.getOptions()) {
            stringArrayList.add(secondOpt.getName());
            initialSelection.add(secondOpt.isSelected());
        }


        dilogBilder.setMultiChoiceItems(SettingUtil.arrayToStrs(stringArrayList), SettingUtil.arrayToBools(initialSelection), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index, boolean isChecked) {
                createAdOption.getOptions().get(index).setSelected(isChecked);
            }

        });


        dilogBilder.show();
    }

    /**
     * Returns the index of the first main-data option that is both necessary and detail and is
     * named Make or Device Make, ignoring case. Returns -1 when none matches.
     */
    private int getMakeOption() {
        for (int i = 0; i < CreateAdPost.createAdData.getMainDatas().size(); i++) {
            CreateAdOption sscd = CreateAdPost.createAdData.getMainDatas().get(i);
            if (sscd.isNecessary() && sscd.isDetail()) {
                if ("Device Make".equalsIgnoreCase(sscd.getName()) ||
                        "Make".equalsIgnoreCase(sscd.getName()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Unlike getMakeOption it needs only isDetail, and it matches Model or Device Model, ignoring
     * case. Returns -1 when none matches.
     */
    private int getModelOption() {
        for (int i = 0; i < CreateAdPost.createAdData.getMainDatas().size(); i++) {
            CreateAdOption sscd = CreateAdPost.createAdData.getMainDatas().get(i);
            if (sscd.isDetail()) {
                if ("Device Model".equalsIgnoreCase(sscd.getName()) ||
                        "Model".equalsIgnoreCase(sscd.getName()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first option whose name equals slug ignoring case, or -1.
     */
    private int getOptionIndex(String slug){
        for (int i = 0; i < CreateAdPost.createAdData.getMainDatas().size(); i++) {
            if (slug.equalsIgnoreCase(CreateAdPost.createAdData.getMainDatas().get(i).getName())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The filter adapter calls this when a row is tapped in the searchable dialog. It applies the
     * same Model reset as the single-choice Done handler when the make changes. It then stores the
     * pick with addSelObj and notifies the adapter so the rows redraw.
     */
    @Override
    public void OptionSelect(SecondOpt secondOpt) {

        if (createAdOption.getName().contains("Make") && Utils.isNotEmpty(createAdOption.getSelID()) && !createAdOption.getSelID().equalsIgnoreCase(secondOpt.getId())) {
            int modelOption = getModelOption();
            if (modelOption >= 0) {
                CreateAdOption localCreateAdOption = CreateAdPost.createAdData.getMainDatas().get(modelOption);
                localCreateAdOption.setOptions(new ArrayList<>());
                localCreateAdOption.setSelID("");
                localCreateAdOption.setSelName("");
                ((CreateAdPost) mContext).getModelView().setValue(localCreateAdOption);
            }
        }
        createAdOption.addSelObj(secondOpt);
        filteradapter.notifyDataSetChanged();
    }


}
