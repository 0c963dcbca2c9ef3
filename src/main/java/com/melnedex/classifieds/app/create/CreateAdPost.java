/*
 * Drives the screen where a user creates an ad, edits an existing one or resumes a saved draft.
 * onCreate picks one of three init paths that fill the static createAdData options and the paths
 * image list, then createInputViews builds one form view per option, and copyData snapshots both
 * so onBackPressed can tell whether anything changed. Image pickers, the photo screens and the CV
 * upload task all write back into paths or createAdData, and the image or file view is then
 * re-rendered from them. preview checks image counts and field rules before opening
 * CreateAdPreview. The public static fields are shared state that other classes can reach, and
 * clearDataBeforeExit resets them on a confirmed exit.
 */
package com.melnedex.classifieds.app.create;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.PhotoEditingActivity;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.app.events.RemoveFocusEvent;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.app.views.DropDownView;
import com.melnedex.classifieds.app.views.FileUploadView;
import com.melnedex.classifieds.app.views.ImageUploadView;
import com.melnedex.classifieds.app.views.InputView;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdData;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.model.PictureItem;
import com.melnedex.classifieds.util.AppDialog;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.FileUtils;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;

import droidninja.filepicker.FilePickerBuilder;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;
import gun0912.tedimagepicker.builder.type.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateAdPost extends CommonActivity implements View.OnClickListener, PermissionFragment.PermissionCallback {
    /**
     * URIs from the latest picker result. They are passed back to the multi-image picker as its
     * preselection and removed again when an image is deleted, so the picker's ticks match the
     * form. onCreate resets this list on every launch.
     */
    public static List<Uri> galleryPaths;

    private boolean inEditMode;
    private Category category;
    private SubCategory subCategory;
    /**
     * Read from the intent only in edit mode and defaulting to -1 there, so outside edit mode it
     * stays 0 and onCreate never takes the edit path.
     */
    private long selectedAdId;

    public static boolean isInitialDataCopied = false;
    /**
     * Snapshot made by copyData. onBackPressed compares it with createAdData through equals to
     * detect unsaved edits.
     */
    private CreateAdData initialData;
    private DropDownView locationView, modelView;


    // Editting, posting
    public static ArrayList<CustomGallery> paths;
    /**
     * Option list that backs the whole form. Each form view is built from one option and its index
     * in getMainDatas(), and submit checks, the CV upload and location refreshes all write to or
     * read from the same entries.
     */
    public static CreateAdData createAdData;
    public static CreateAdOption selOption;


    private LinearLayout adDetailRecyclerView;
    private PermissionFragment permissionFragment;
    private FileUploadView fileUploadView;
    private String permissionType;
    private ImageUploadView imageUploadView;
    /**
     * Holds the same list object as paths at copyData time, not a copy. onBackPressed compares the
     * two with ==, so it sees a change only when paths is replaced by another list, not when items
     * are added to or removed from that list.
     */
    private ArrayList<CustomGallery> initialImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_post);

        ShareUtil.fireBaseAnalyticsSend("Post an Ad screen", this);
        Constants.initTrack();

        // The intent may carry category and subcategory objects. In edit mode initEditAd replaces
        // them with the ones stored for the item.
        inEditMode = getIntent().getBooleanExtra("EDIT_AD", false);
        category = (Category) getIntent().getSerializableExtra("BIG_CATEGORY_TAG");
        subCategory = (SubCategory) getIntent().getSerializableExtra("SUB_CATEGORY_TAG");
        galleryPaths = new ArrayList<>();

        if (inEditMode) {
            selectedAdId = getIntent().getLongExtra("ad_id", -1);
        }

        // An id above 0 is only possible in edit mode, since selectedAdId is otherwise never set.
        // A draft is resumed only when not editing.
        if (selectedAdId > 0) {
            SettingUtil.setShowView(findViewById(R.id.topNavBar), false);
            initEditAd();
        } else {
            if (DraftPref.getIsDraft(this)) {
                initDraftAd();
            } else {
                initPostAd();
            }
        }
        // Runs after the init step, so in edit mode the labels show the category loaded from the
        // item rather than the one from the intent.
        if (category != null && subCategory != null) {
            SettingUtil.setText(this, R.id.categoryTv, category.getName(), "Category");
            SettingUtil.setText(this, R.id.subCategoryTv, subCategory.getName(), "Category");
        }

        adDetailRecyclerView = findViewById(R.id.adDetailRecyclerView);
        initPermissions();
        SettingUtil.getInstance().setListner(this, R.id.btn_preview, this);
        // The views must be built after the init step because they read createAdData and paths.
        // copyData then snapshots the state the user starts from.
        createInputViews();
        copyData();
    }

    public DropDownView getModelView() {
        return modelView;
    }

    /**
     * Rebuilds the whole form, so it can be called again after the options change. The image view
     * is always added first, followed by one view per option in list order.
     */
    public void createInputViews() {
        checkGlobal();
        adDetailRecyclerView.removeAllViews();


        imageUploadView = new ImageUploadView(this);
        imageUploadView.init(paths, category, subCategory);
        imageUploadView.setListeners(new ImageUploadView.ImageListener() {
            @Override
            public void onImageClickListener(CustomGallery customGallery) {
                EventBus.getDefault().post(new RemoveFocusEvent());
                if (customGallery != null) {
                    showImageDetail(customGallery.sdcardPath);
                }
            }

            @Override
            public void onAddImageClickListener() {
                EventBus.getDefault().post(new RemoveFocusEvent());
                openGallerySelection(true);
            }

            @Override
            public void onImageRemovedListener(CustomGallery customGallery, int position) {
                EventBus.getDefault().post(new RemoveFocusEvent());
                if (paths.size() > position) {
                    paths.remove(position);
                    galleryPaths.remove(customGallery.uri);
                    imageUploadView.setValue(paths);
                }
            }
        });
        adDetailRecyclerView.addView(imageUploadView);


        // A null option list yields zero iterations, leaving only the image view.
        int size = createAdData.getMainDatas() == null ? 0 : createAdData.getMainDatas().size();

        // dtitle and otitle make sure "More Details" and "Optional Fields" each head only the
        // first matching field outside job categories. An option that is both a detail field and
        // optional, met while both flags are still false, gets both titles in turn, and "Optional
        // Fields" is the one left set.
        boolean dtitle = false, otitle = false;

        for (int i = 0; i < size; i++) {
            CreateAdOption createAdOption = createAdData.getMainDatas().get(i);

            // The CV option gets a file picker view instead of an input. Setting permissionType
            // before the storage check is what lets onPermissionGranted open the file picker
            // rather than the image gallery.
            if (createAdOption.getName().equalsIgnoreCase("Upload CV")) {
                fileUploadView = new FileUploadView(this);
                fileUploadView.init(createAdOption);

                fileUploadView.setListener(new FileUploadView.FileUploadListener() {
                    @Override
                    public void onFileUploadClick() {
                        permissionType = PermissionFragment.PERMISSION_FOR_FILE;
                        permissionFragment.checkStoragePermissions();
                    }
                });

                fileUploadView.setPadding(0, (int) getResources().getDimension(R.dimen._4sdp), 0, (int) getResources().getDimension(R.dimen._24sdp));
                adDetailRecyclerView.addView(fileUploadView);
                continue;
            }
            if (Utils.isDropDown(createAdOption)) {
                // Any dropdown whose name contains "model", or the "Position" dropdown for job
                // seekers, is kept in modelView so other classes can reach it through
                // getModelView.
                if (createAdOption.getName().toLowerCase().contains("model") || (category != null && Utils.isJobseeker(category.getCategoryId()) && createAdOption.getName().equalsIgnoreCase("Position"))) {
                    modelView = new DropDownView(this);
                    modelView.init(createAdOption, i, category, subCategory, inEditMode);
                    if (category != null && Utils.isJobOrJobseeker(category.getCategoryId())) {
                        if (createAdOption.isShowTitle())
                            modelView.setTitle(createAdOption.getSectionTitle());
                    } else {
                        if (createAdOption.isDetail() && !dtitle) {
                            modelView.setTitle("More Details");
                            dtitle = true;
                        }
                        if (!createAdOption.isNecessary() && !otitle) {
                            modelView.setTitle("Optional Fields");
                            otitle = true;
                        }
                    }
                    // Only the last option gets the larger bottom gap. For example, with size 5
                    // the option at i = 4 gets _24sdp, and all the others get _3sdp.
                    modelView.setPadding(0, (int) getResources().getDimension(R.dimen._4sdp), 0, (int) ((i + 1 == size) ? getResources().getDimension(R.dimen._24sdp) : getResources().getDimension(R.dimen._3sdp)));
                    adDetailRecyclerView.addView(modelView);
                    continue;
                } else if (createAdOption.getName().toLowerCase().contains("location")) {
                    locationView = new DropDownView(this);
                    locationView.init(createAdOption, i, category, subCategory, inEditMode);

                    if (category != null && Utils.isJobOrJobseeker(category.getCategoryId())) {
                        if (createAdOption.isShowTitle())
                            locationView.setTitle(createAdOption.getSectionTitle());
                    } else {
                        if (createAdOption.isDetail() && !dtitle) {
                            locationView.setTitle("More Details");
                            dtitle = true;
                        }
                        if (!createAdOption.isNecessary() && !otitle) {
                            locationView.setTitle("Optional Fields");
                            otitle = true;
                        }
                    }

                    locationView.setPadding(0, (int) getResources().getDimension(R.dimen._4sdp), 0, (int) getResources().getDimension(R.dimen._4sdp));
                    adDetailRecyclerView.addView(locationView);
                    continue;
                }

                DropDownView dropDownView = new DropDownView(this);
                dropDownView.init(createAdOption, i, category, subCategory, inEditMode);

                if (category != null && Utils.isJobOrJobseeker(category.getCategoryId())) {
                    if (createAdOption.isShowTitle())
                        dropDownView.setTitle(createAdOption.getSectionTitle());
                } else {
                    if (createAdOption.isDetail() && !dtitle) {
                        dropDownView.setTitle("More Details");
                        dtitle = true;
                    }
                    if (!createAdOption.isNecessary() && !otitle) {
                        dropDownView.setTitle("Optional Fields");
                        otitle = true;
                    }
                }

                // The option at index 2 gets no top padding, so it sits directly under the field
                // above it.
                dropDownView.setPadding(0, (i == 2) ? 0 : (int) getResources().getDimension(R.dimen._4sdp), 0, (int) ((i + 1 == size) ? getResources().getDimension(R.dimen._24sdp) : getResources().getDimension(R.dimen._4sdp)));
                adDetailRecyclerView.addView(dropDownView);
            } else {
                InputView inputView = new InputView(this);
                inputView.init(createAdOption, i, category);

                if (category != null && Utils.isJobOrJobseeker(category.getCategoryId())) {
                    if (createAdOption.isShowTitle())
                        inputView.setTitle(createAdOption.getSectionTitle());
                } else {
                    if (createAdOption.isDetail() && !dtitle) {
                        inputView.setTitle("More Details");
                        dtitle = true;
                    }
                    if (!createAdOption.isNecessary() && !otitle) {
                        inputView.setTitle("Optional Fields");
                        otitle = true;
                    }
                }
                // Title and description inputs get no padding at all, while other inputs follow
                // the same index-2 and last-item rules as the dropdowns.
                if (createAdOption.getName().toLowerCase().contains("description") || createAdOption.getName().toLowerCase().contains("title"))
                    inputView.setPadding(0, 0, 0, 0);
                else {
                    inputView.setPadding(0, (i == 2) ? 0 : (int) getResources().getDimension(R.dimen._8sdp), 0, (int) ((i + 1 == size) ? getResources().getDimension(R.dimen._24sdp) : getResources().getDimension(R.dimen._4sdp)));
                }
                adDetailRecyclerView.addView(inputView);
            }
        }
    }

    /**
     * Reads category's id directly, so category must be set before an image can be added. Job and
     * job-seeker ads allow one image, while other ads allow many.
     */
    private void openGallerySelection(boolean showCamera) {
        if (Utils.isJobOrJobseeker(category.getCategoryId())) {
            TedImagePicker.with(this)
                    .image()
                    .showCameraTile(showCamera)
                    .mediaType(MediaType.IMAGE)
                    .start(new OnSelectedListener() {
                        @Override
                        public void onSelected(Uri uri) {
                            // Single-image mode replaces everything, so paths always ends as the
                            // placeholder plus exactly one image, giving a size of 2.
                            galleryPaths.clear();
                            galleryPaths.add(uri);

                            if ((paths == null) || (paths.size() == 0))
                                paths = new ArrayList<>();
                            else
                                paths.clear();
                            paths.add(0, new CustomGallery());
                            String path = FileUtils.getPath(uri, CreateAdPost.this);
                            paths.add(new CustomGallery(path, true, true, uri));
                            imageUploadView.setValue(paths);
                        }
                    });
        } else {
            // The current galleryPaths are handed to the picker as already selected, so reopening
            // it shows the earlier choice.
            TedImagePicker.with(this)
                    .image()
                    .showCameraTile(showCamera)
                    .mediaType(MediaType.IMAGE)
                    .selectedUri(galleryPaths)
                    .startMultiImage(new OnMultiSelectedListener() {
                        @Override
                        public void onSelected(List<? extends Uri> uriList) {
                            galleryPaths.clear();
                            galleryPaths.addAll(uriList);

                            // The add-image placeholder at index 0 is created only when the list
                            // is missing or empty. An existing list keeps its placeholder and its
                            // images.
                            if ((paths == null) || (paths.size() == 0)) {
                                paths = new ArrayList<>();
                                paths.add(0, new CustomGallery());
                            }

                            // New URIs are appended only if no entry matches by file path
                            // (ignoring case) or by URI. For example, with paths [placeholder, A]
                            // and a result of [A, B], only B is added, making the size 3. Entries
                            // not in uriList stay in paths, and removal happens through
                            // onImageRemovedListener.
                            for (Uri uri : uriList) {
                                String path = FileUtils.getPath(uri, CreateAdPost.this);
                                boolean isNewPathAdd = true;
                                for (CustomGallery customGallery : paths) {
                                    if ((path != null && path.equalsIgnoreCase(customGallery.sdcardPath)) || uri.equals(customGallery.uri)) {
                                        isNewPathAdd = false;
                                        break;
                                    }
                                }
                                if (isNewPathAdd)
                                    paths.add(new CustomGallery(path, true, true, uri));
                            }
                            imageUploadView.setValue(paths);
                        }
                    });
        }
    }

    /**
     * Turns stored path strings into gallery entries flagged false and skips null or empty
     * strings. An array with only empty strings gives an empty list.
     */
    private ArrayList<CustomGallery> getImages(String[] imagePathList) {
        ArrayList<CustomGallery> galleries = new ArrayList<>();
        for (String imgPath : imagePathList) {
            if (!TextUtils.isEmpty(imgPath))
                galleries.add(new CustomGallery(imgPath, false));
        }
        return galleries;
    }

    public void copyData() {
        initialImages = paths;
        if (createAdData != null) {
            initialData = CreateAdData.newObject(createAdData);
        } else {
            initialData = null;
        }
    }

    private void initPermissions() {
        permissionFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(permissionFragment, "PermissionFragment").commit();
        }
    }

    /**
     * Builds the edit form from the stored item. If the item is missing, it returns before
     * touching paths or createAdData, so whatever those static fields already held is used.
     */
    private void initEditAd() {
        pushTrack("Edit Post", true);
        Item item = Item.getItemDetail(selectedAdId);
        if (item == null) return;

        paths = new ArrayList<>();

        // Index 0 of paths is the add-image tile, so real images start at index 1. Here they are
        // the item's remote images, each with its URL and id.
        paths.add(new CustomGallery());//for add image option.

        for (ImageData imageData : item.getPictureList()) {
            paths.add(new CustomGallery(imageData.getUrl(), imageData.getId(), false));
        }

        selOption = null;
        // The item's category chooses which option builder fills createAdData, and the header
        // matches it.
        if (Utils.isJob(item.getCategoryId())) {
            setHeader("Edit Job");
            createAdData = CreateAdData.initCreateDatasForJobs(this, item);
        } else if (Utils.isJobseeker(item.getCategoryId())) {
            setHeader("Edit JobSeeker");
            createAdData = CreateAdData.initCreateDataForJobseeker(this, item);
        } else {
            setHeader("Edit Ad");
            createAdData = CreateAdData.initCreateDatas(this, item);
        }

        createAdData.setLatLng(stringToLatLng(item.getMapLocation()));

        category = Category.getCategoryById(item.getCategoryId());
        subCategory = SubCategory.getSubCategoryById(item.getSubcategoryId());

        // When the subcategory is not in the local store, one is built from the item's own ids and
        // name, so the labels and the preview still have a value.
        if (subCategory == null) {
            subCategory = new SubCategory();
            subCategory.setCategoryId(item.getCategoryId());
            subCategory.setSubCategoryId(item.getSubcategoryId());
            subCategory.setName(item.getSubCategory());
        }
        copyData();
    }

    /**
     * Builds an empty form for the category from the intent, choosing the builder by comparing the
     * category id with the job-seeker and job ids. A null category falls through to the general
     * builder. paths starts empty here, and the first pick adds the placeholder.
     */
    private void initPostAd() {
        inEditMode = false;
        pushTrack("Create Post", true);
        paths = new ArrayList<>();

        if (category != null) {
            if (category.getCategoryId() == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) {
                setHeader("Create JobSeeker");
                createAdData = CreateAdData.initCreateDataForJobseeker(this, category, subCategory);
            } else if (category.getCategoryId() == Constants.jobs.catJobId) {
                setHeader("Create Job");
                createAdData = CreateAdData.initCreateDatasForJobs(this, category, subCategory);
            } else {
                setHeader("Create Post");
                createAdData = CreateAdData.initCreateDatas(this, category, subCategory);
            }
        } else {
            createAdData = CreateAdData.initCreateDatas(this, category, subCategory);
        }
    }

    /**
     * Restores a saved draft. Only the category is replaced on the activity, and it is a new
     * object carrying just the draft's id.
     */
    private void initDraftAd() {
        CreateAdData data = DraftPref.getData(this);
        if (data != null) {
            Category category = new Category();
            SubCategory subCategory = new SubCategory();
            category.setCategoryId(data.getBigId());
            subCategory.setSubCategoryId(data.getSubId());
            this.createAdData = data;
            this.category = category;
        }
        paths = getImages(DraftPref.getImagePaths(this));
        // The placeholder is added only when the draft has images. An empty draft list stays empty
        // until the picker adds one.
        if (!paths.isEmpty())
            paths.add(0, new CustomGallery());//for add image option.
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because EventBus throws if the same subscriber registers twice, which
        // could happen when onStart runs again.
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

    /**
     * Runs on the main thread and refreshes the location view from the current "Location" option.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdDataEvent ev) {
        locationView.setValue(createAdData.getMainDatas().get(getOptionIndex("Location")));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_preview) {
            EventBus.getDefault().post(new RemoveFocusEvent());
            preview();
        }
    }

    /**
     * The image paths reach CreatePhotos through its static field rather than the intent. Request
     * code 4 brings control back to onActivityResult, which re-renders paths.
     */
    public void createPhotos(String[] paths) {
        CreatePhotos.paths = (ArrayList<String>) SettingUtil.strsToList(paths);
        transActForResult(CreatePhotos.class, 4, this, false);
    }

    /**
     * Checks run in order and stop at the first failure with a warning dialog and an analytics
     * event. Since paths includes the placeholder, the image count is size - 1.
     */
    private void preview() {
        for (CustomGallery customGallery : paths) {
            if (customGallery.sdcardPath != null)
                Log.d("PathOld", customGallery.sdcardPath);
        }

        if (subCategory != null) {
            if (Utils.isThreeImageRequired(subCategory.getName())) {
                // For example, the placeholder plus 3 images gives size 4 and passes, while the
                // placeholder plus 2 gives size 3 and is rejected.
                if (paths.size() < 4) {
                    ShareUtil.fireBaseAnalyticsSend("show preview unsuccessful", this);
                    DialogUtil.showWarningDialog(this, getString(R.string.upload_at_least_3_images), "", R.drawable.icon_sad);
                    return;
                }
            }
        }

        if (category != null && subCategory != null) {
            if (Utils.isJob(category.getCategoryId())) {
                // A size below 2 means only the placeholder is there, so no logo or profile image
                // has been added.
                if (paths.size() < 2) {
                    ShareUtil.fireBaseAnalyticsSend("show preview unsuccessful", this);
                    DialogUtil.showWarningDialog(this, getString(R.string.upload_company_logo), "", R.drawable.icon_sad);
                    return;
                }
            }
            if (Utils.isJobseeker(category.getCategoryId())) {
                if (paths.size() < 2) {
                    ShareUtil.fireBaseAnalyticsSend("show preview unsuccessful", this);
                    DialogUtil.showWarningDialog(this, getString(R.string.upload_profile_image), "", R.drawable.icon_sad);
                    return;
                }
            }

            if (!areInputsValid()) {
                ShareUtil.fireBaseAnalyticsSend("show preview unsuccessful", this);
                DialogUtil.showWarningDialog(this, getString(R.string.create_ad_filed_input_errors), "", R.drawable.icon_sad);
                return;
            }

            ShareUtil.fireBaseAnalyticsSend("show preview successful", this);
            if (createAdData == null) return;
            Intent intent = new Intent(CreateAdPost.this, CreateAdPreview.class);
            // The preview receives the same category and mode extras, and the subscription flag is
            // passed through unchanged from this screen's intent.
            intent.putExtra("BIG_CATEGORY_TAG", category);
            intent.putExtra("SUB_CATEGORY_TAG", subCategory);
            intent.putExtra("EDIT_AD", inEditMode);
            intent.putExtra("SELECTED_AD_ID_TAG", selectedAdId);
            intent.putExtra("IS_SUBCRIPTION_ACTIVE", getIntent().getBooleanExtra("IS_SUBCRIPTION_ACTIVE", false));
            CreateAdPost.this.startActivity(intent);
            CreateAdPost.this.transition(true);
        } else {
            ShareUtil.fireBaseAnalyticsSend("show preview unsuccessful", this);
            DialogUtil.showWarningDialog(this, "Some thing went wrong. please try again", R.drawable.icon_sad);
        }
    }

    /**
     * Returns false for a null or empty option list. Otherwise it scans the options and returns
     * false at the first broken rule: a job description under 150 characters, an invalid required
     * contact email, an invalid required contact phone outside job categories, or any required
     * option with an empty selected value.
     */
    private boolean areInputsValid() {
        if (createAdData.getMainDatas() == null || createAdData.getMainDatas().size() == 0)
            return false;
        for (int i = 0; i < createAdData.getMainDatas().size(); i++) {
            CreateAdOption createAdOption = createAdData.getMainDatas().get(i);

            if (Utils.isJob(category.getCategoryId()) && createAdOption.getName().equalsIgnoreCase("Job Description") && createAdOption.getSelName().length() < 150) {
                return false;
            }
            if (createAdOption.isNecessary() && createAdOption.getName().equalsIgnoreCase("Contact Email")) {
                if (!Utils.isEmailValid(createAdOption.getSelID())) return false;
            }
            if (createAdOption.isNecessary() && !Utils.isJobOrJobseeker(category.getCategoryId()) && createAdOption.getName().equalsIgnoreCase("Contact Phone")) {
                if (!Utils.isPhoneNumberValid(createAdOption.getSelID())) return false;
            }
            if (createAdOption.isNecessary() && Utils.isEmpty(createAdOption.getSelID())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and cancelled pickers or editors change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The cropped file name comes from an extra. Job categories clear the list
                    // first so only one image remains, and the placeholder is re-added whenever
                    // the list is empty.
                    String imagePath = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename");
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (Utils.isJobOrJobseeker(category.getCategoryId()))
                            paths.clear();
                        if (paths.size() == 0) {
                            paths.add(new CustomGallery());
                        }
                        paths.add(new CustomGallery(imagePath, true));
                        imageUploadView.setValue(paths);
                    }
                    break;

                case 4:
                    imageUploadView.setValue(paths);
                    break;

                case 5:
                    if (data != null) {
                        if (data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename_uri") != null) {
                            String newPath = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename_uri");
                            String oldPath = data.getStringExtra(PhotoEditingActivity.PATH);
                            for (CustomGallery customGallery : paths) {
                                // In edit mode a stored path is turned into its loader store path
                                // before comparing, so an edited remote image can be matched
                                // against the old path returned by the editor. The match is
                                // case-insensitive, and every entry that matches gets the new
                                // path.
                                String loaderPath = (customGallery.sdcardPath == null) ? null : (inEditMode) ? SettingUtil.getLoaderStorePath(customGallery.sdcardPath) : customGallery.sdcardPath;
                                if (loaderPath != null && loaderPath.equalsIgnoreCase(oldPath)) {
                                    customGallery.sdcardPath = newPath;
                                }
                            }
                            imageUploadView.setValue(paths);
                        }
                    }
                    break;

                case 234:
                    if (data != null) {
                        // Only the first selected document is uploaded.
                        ArrayList<String> docPaths = new ArrayList<>(data.getStringArrayListExtra("SELECTED_DOCS"));
                        if (docPaths.size() > 0) {
                            uploadCvFile(docPaths.get(0));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets the static state so the next time the screen opens it starts fresh, then calls the
     * superclass back handling directly to skip the unsaved-changes check in onBackPressed.
     */
    public void clearDataBeforeExit() {
        paths = null;
        CreatePhotos.paths = null;
        isInitialDataCopied = false;
        Constants.Ad_ID_LONG = 0;
        selectedAdId = 0;
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking when there is no snapshot to compare, or the options are equal,
        // and paths is still the same list object. Otherwise the user must confirm before the data
        // is cleared.
        if ((initialData == null || createAdData == null || initialData.equals(createAdData)) && initialImages == paths) {
            super.onBackPressed();
            return;
        }

        AppDialog.INSTANCE.showCustomDialog(CreateAdPost.this, "Are you sure you want to exit?", "Unsaved changes will be discarded.", "Yes", "Cancel",
                view -> {
                    AppDialog.INSTANCE.dismissDialog();
                    clearDataBeforeExit();
                },
                view -> {
                    AppDialog.INSTANCE.dismissDialog();
                });
    }

    @Override
    public void gotoBack(View v) {
        super.gotoBack(v);
    }

    /**
     * Linear search by option name, ignoring case. Returns -1 when the form has no CV option, and
     * callers must check for that before indexing.
     */
    private int getCvOption() {
        for (int i = 0; i < createAdData.getMainDatas().size(); i++) {
            if ("Upload CV".equalsIgnoreCase(createAdData.getMainDatas().get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as getCvOption for any name. A -1 result passed straight to get() would throw.
     */
    private int getOptionIndex(String optioName) {
        for (int i = 0; i < createAdData.getMainDatas().size(); i++) {
            if (optioName.equalsIgnoreCase(createAdData.getMainDatas().get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // For request code 303 the permission request was shared, so permissionType decides
        // between the gallery (without the camera tile) and the single-file picker. Request code
        // 404 opens the gallery with the camera tile.
        if (requestCode == 202) {
            Toast.makeText(activity, "Location Permission Granted", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 303) {
            if (PermissionFragment.PERMISSION_FOR_IMAGE.equalsIgnoreCase(permissionType)) {
                openGallerySelection(false);
            } else if (PermissionFragment.PERMISSION_FOR_FILE.equalsIgnoreCase(permissionType)) {
                FilePickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.LibAppTheme).pickFile(this);
            }
        } else if (requestCode == 404) {
            openGallerySelection(true);
        }
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
    }


    /**
     * Uploads the chosen CV off the main thread and stores the server's file id in the CV option.
     * Nothing starts without a connection.
     */
    public void uploadCvFile(String path) {
        if (!Utils.isConnected(this)) {
            DialogUtil.showWarningDialog(this, "No Network Connection", "");
            return;
        }

        // The serial executor runs uploads one at a time. onPreExecute and onPostExecute run on
        // the main thread, so they may update fileUploadView, while doInBackground only makes the
        // network call.
        new AsyncTask<Void, Void, Void>() {
            JsonObject result;
            String uploadUrl;

            @Override
            protected void onPreExecute() {
                fileUploadView.onUploadStarted();
            }

            @Override
            protected Void doInBackground(Void... args) {
                result = HttpUtil.cvUpload(path);
                Utils.logDebug("Cv Response", String.valueOf(result));
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // A null result and a false status are both treated as failure: the selection is
                // cleared and an error message is set on the option.
                if (result != null) {
                    if (JsonUtils.getBoolean(result, "status")) {
                        fileUploadView.onUploadCompleted();

                        int w = JsonUtils.getInt(result, "width");
                        int h = JsonUtils.getInt(result, "height");
                        String fid = JsonUtils.getStr(result, "fid");

                        PictureItem pictureItem = new PictureItem();
                        pictureItem.setFid(fid);
                        pictureItem.setHeight(h);
                        pictureItem.setWidth(w);

                        File file = new File(path);

                        int index = getCvOption();
                        if (index >= 0) {
                            // The file's name is shown as the selected value, falling back to "CV
                            // uploaded" when the name is empty. In both cases the fid becomes the
                            // selected id that areInputsValid checks.
                            if (Utils.isNotEmpty(file.getName())) {
                                createAdData.getMainDatas().get(index).setSelName(file.getName());
                                createAdData.getMainDatas().get(index).setSelID(fid);
                            } else {
                                createAdData.getMainDatas().get(index).setSelName("CV uploaded");
                                createAdData.getMainDatas().get(index).setSelID(fid);
                            }
                            fileUploadView.setValue(createAdData.getMainDatas().get(index));
                        }

                    } else {
                        fileUploadView.onUploadFinished();

                        int index = getCvOption();
                        if (index >= 0) {
                            createAdData.getMainDatas().get(index).setSelName("");
                            createAdData.getMainDatas().get(index).setSelID("");
                            createAdData.getMainDatas().get(index).setErrorMessage("File uploading failed.");
                            fileUploadView.setValue(createAdData.getMainDatas().get(index));
                        }
                    }
                } else {
                    fileUploadView.onUploadFinished();

                    int index = getCvOption();
                    if (index > 0) {
                        createAdData.getMainDatas().get(index).setSelName("");
                        createAdData.getMainDatas().get(index).setSelID("");
                        createAdData.getMainDatas().get(index).setErrorMessage("File uploading failed.");
                        fileUploadView.setValue(createAdData.getMainDatas().get(index));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


}
