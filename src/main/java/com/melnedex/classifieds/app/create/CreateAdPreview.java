/*
 * Shows a read-only preview of an ad, job or job-seeker profile assembled in earlier create
 * screens, then creates or updates it on the server. onCreate copies the picked images from
 * CreateAdPost.paths, and loadingData turns the static CreateAdPost.createAdData into an Item for
 * display and a map marker. The submit button starts uploadPicture, which uploads images one at a
 * time through a chain of uploadThreadStart calls ending in submit, which calls the matching
 * AdService create or update method. On success the shared picker state is cleared and the user is
 * either sent home or offered paid packages through CreatePayPackages, whose return also leads
 * home via the handler.
 */
package com.melnedex.classifieds.app.create;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luminous.pick.CustomGallery;
import com.luminous.pick.CustomGalleryActivity;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.AdDescription;
import com.melnedex.classifieds.app.home.AdItemDetails;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.model.PictureItem;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMyLocationChangeListener so that a reported device position recenters the map;
 * mMap, smile, userInfo, globalValue and the dialog helpers used below are inherited from
 * CommonActivity.
 */
public class CreateAdPreview extends CommonActivity implements
        GoogleMap.OnMyLocationChangeListener {
    /**
     * Progress text shared between uploadThreadStart, which formats it for each image, and the
     * task's onPreExecute, which shows it; submit overwrites it with the wait message.
     */
    String uploadMsg = "";
    private Item item;
    private Category category;
    private SubCategory subCategory;
    /**
     * Id of the ad being edited, 0 when none. Edits go through the update calls only when it is
     * above 0, and choosing a package overwrites it with the new ad's nid.
     */
    private long selectedAdId;
    private boolean inEditMode;
    /**
     * Passed to every create call and decides whether a pay-to-publish ad gets a plain notice or a
     * package prompt after saving.
     */
    private boolean isSubscriptionActive;
    /**
     * Handles the preview buttons. Every click is ignored until loadingData has built item, which
     * it does not do when CreateAdPost.createAdData is null. btn_close is registered in initView
     * but has no case here, so this listener takes no action for it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(item == null)
                return;
            switch (v.getId()) {
                case R.id.btn_submit:
                    uploadPicture();
                    break;
                case R.id.btn_more_detail:
                     Intent intent = new Intent(CreateAdPreview.this, AdItemDetails.class);
                    // Passes the assembled detail list, not an id, under the ad_id extra.
                    intent.putExtra("ad_id",item.getDetailList());
                    startActivity(intent);
                    break;
                case R.id.btn_read_more:
                    transAct(AdDescription.class, "desc", item.getBody(), false);
                    break;
            }
        }
    };
    /**
     * Images to submit, copied from the picker list without its first entry; set to null after a
     * successful save.
     */
    private ArrayList<CustomGallery> paths;
    /**
     * Index into paths of the image currently being handled; reset to 0 before each upload chain.
     */
    private int upPicIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ad_preview);
        Intent intent = getIntent();
        // The category and subcategory extras are dereferenced by initView, loadingData and the
        // success handlers, so the calling screen has to supply both.
        inEditMode = intent.getBooleanExtra("EDIT_AD", false);
        category = (Category) intent
                .getSerializableExtra("BIG_CATEGORY_TAG");
        subCategory = (SubCategory) intent
                .getSerializableExtra("SUB_CATEGORY_TAG");
        selectedAdId = intent.getLongExtra("SELECTED_AD_ID_TAG", 0l);
        isSubscriptionActive = intent.getBooleanExtra("IS_SUBCRIPTION_ACTIVE", false);
        // Copying into a fresh list means setting paths to null later in this class leaves
        // CreateAdPost.paths untouched. For a picked list [a, b, c] the preview gets [b, c]; a
        // list of one entry leaves it empty.
        paths = new ArrayList<>();
        // the first entry of the picked list is skipped
        if(CreateAdPost.paths!=null){
            if(CreateAdPost.paths.size()>1){
                for (int i=1;i<CreateAdPost.paths.size();i++){
                    paths.add(CreateAdPost.paths.get(i));
                }
            }
        }
        initView();
    }

    /**
     * Sets up tracking, button listeners and labels, then builds the preview. The submit button
     * reads save in edit mode and publish otherwise. Job-seeker categories skip initAdDetail and
     * hide the map layout, but loadingData still runs for every category.
     */
    private void initView() {
        Constants.pushTrack(getString(R.string.preview));
        ShareUtil.GoogleAnalyticsSend("Ad Previewed", this);
        // Clears the shared poster info before this preview fills its own poster fields.
        Constants.posterInfo = null;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SettingUtil.getInstance().setListner(this, R.id.btn_submit, onClickListener);
        SettingUtil.getInstance().setListner(this, R.id.btn_close, onClickListener);
        if(inEditMode){
            SettingUtil.getInstance().setText(this, R.id.btn_submit,getString(R.string.save));
        }else{
            SettingUtil.getInstance().setText(this, R.id.btn_submit,getString(R.string.publish));
        }

        if(!Utils.isJobseeker(category.getCategoryId()))
            initAdDetail();
        else{
            SettingUtil.setShowView(findViewById(R.id.map_layout), false);
        }

        loadingData();
    }

    /**
     * Ends the create flow by resetting the static draft state shared with CreateAdPost,
     * CreateDetails and Constants, clearing the saved draft, flagging the profile for refresh and
     * opening it. The resets run before navigation so these statics no longer hold this ad's data
     * when the profile opens.
     */
    private void getHome() {

        if (CreateAdPost.createAdData != null) {
            CreateAdPost.createAdData = null;
        }
        CreateDetails.isFeatures = false;
        CreateDetails.features = null;
        CreateDetails.selCreateAdOption = null;
        Constants.Ad_ID_LONG = 0;
        selectedAdId = 0l;
        Constants.selBigCategory = null;
        Constants.selSubCategory = null;
        DraftPref.clearState(getBaseContext());
        Constants.isRefreshProfile = true;
        goMyProfile();
    }

    /**
     * Shows the dialog that follows a successful create. A free ad gets a Yes/No promote offer
     * that opens CreatePayPackages with transaction type pin. A pay-to-publish ad with an active
     * subscription gets only a notice that leads home. A pay-to-publish ad without one gets a See
     * Packages prompt that opens CreatePayPackages with type publish. nid is the id string taken
     * from the server reply.
     */
    private void askPayToPromoteOrPublish(String nid, boolean isPayToPublish, String message) {
        if (!isPayToPublish) {
            DialogUtil.showCustomDialog(
                    this,
                    message,
                    (v, d) -> {
                        if (d != null)
                            d.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_dlg_no:
                                getHome();
                                break;
                            case R.id.btn_dlg_yes:

                                ShareUtil.fireBaseAnalyticsSend("promote button taped", getBaseContext());

                                try{
                                    // A non-numeric nid is logged and selectedAdId keeps its
                                    // current value, which is then sent as the ad to promote.
                                    selectedAdId = Long.valueOf(nid);
                                }catch (NumberFormatException e){
                                    if (!TextUtils.isEmpty(e.getMessage()))
                                        GlobalValue.log(Log.DEBUG, "CreateAdPreview/BTN_YES", e.getLocalizedMessage());
                                }


                                Intent intent = new Intent(this,
                                        CreatePayPackages.class);
                                intent.putExtra("BIG_CATEGORY_ID_TAG",
                                        String.valueOf(category.getCategoryId()));
                                intent.putExtra("SUB_CATEGORY_ID_TAG",
                                        String.valueOf(subCategory.getSubCategoryId()));
                                // isPayToPublish is always false in this branch, so the type sent
                                // here is pin.
                                intent.putExtra("PACKAGE_TRANSACTION_TYPE_TAG", isPayToPublish ? "publish" : "pin");
                                intent.putExtra("IS_PAY_TO_PUBLISH", isPayToPublish);
                                intent.putExtra("SELECTED_AD_ID_TAG", selectedAdId);
                                // Request code 1 is the same code onActivityResult checks before
                                // sending the user home.
                                startActivityForResult(intent, 1);
                                transition(true);
                                Constants.isCreatedAd = true;
                                break;
                        }
                    },
                    true,
                    "Yes");
        } else
        if(isSubscriptionActive){
            // With an active subscription no package choice is offered; dismissing the notice goes
            // straight home.
            DialogUtil.showWarningDialog(this, message, smile,
                    (v, d) -> {
                        if (d != null) {
                            d.dismiss();
                        }
                        getHome();
                    });
        } else {
            DialogUtil.showCustomDialog(
                    this,
                    message,
                    (v, d) -> {
                        if (d != null)
                            d.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_dlg_no:
                                getHome();
                                break;
                            case R.id.btn_dlg_yes:

                                ShareUtil.fireBaseAnalyticsSend("promote button taped", getBaseContext());

                                try{
                                    selectedAdId = Long.valueOf(nid);
                                }catch (NumberFormatException e){
                                    if (!TextUtils.isEmpty(e.getMessage()))
                                        GlobalValue.log(Log.DEBUG, "CreateAdPreview/BTN_YES", e.getLocalizedMessage());
                                }


                                Intent intent = new Intent(this,
                                        CreatePayPackages.class);
                                intent.putExtra("BIG_CATEGORY_ID_TAG",
                                        String.valueOf(category.getCategoryId()));
                                intent.putExtra("SUB_CATEGORY_ID_TAG",
                                        String.valueOf(subCategory.getSubCategoryId()));
                                // isPayToPublish is always true in this branch, so the type sent
                                // here is publish.
                                intent.putExtra("PACKAGE_TRANSACTION_TYPE_TAG", isPayToPublish ? "publish" : "pin");
                                intent.putExtra("IS_PAY_TO_PUBLISH", isPayToPublish);
                                intent.putExtra("SELECTED_AD_ID_TAG", selectedAdId);
                                startActivityForResult(intent, 1);
                                transition(true);
                                Constants.isCreatedAd = true;
                                break;
                        }
                    },
                    false,
                    "See Packages");
        }
    }


    /**
     * Builds the preview Item from CreateAdPost.createAdData, or returns early and leaves item
     * null when that is null. Job status is 1 when Utils.isJob holds for the category, 2 when
     * Utils.isJobseeker does and 0 otherwise; uploadThreadStart later picks the upload endpoint
     * from this value.
     */
    private void loadingData() {

        if(CreateAdPost.createAdData == null)
            return;

        loc = CreateAdPost.createAdData.getLatLng();
        if(loc == null){
            // Falls back to a fixed coordinate when the draft has no position, so the map always
            // has a point to mark.
            loc = new LatLng(25.290433, 51.529963);
        }

        item = new Item();
        if(Utils.isJob(category.getCategoryId())){
            item.setSelectJobStatus(1);
        }else{
            if(Utils.isJobseeker(category.getCategoryId())){
                item.setSelectJobStatus(2);
            }else{
                item.setSelectJobStatus(0);
            }
        }
        item.setUpdatedTime(ShareUtil.getNowStr(ShareUtil.pattern));
        if(paths!=null && paths.size()>0){
            // The image paths become ImageData urls for display only; the upload step reads paths
            // itself.
            List<String> sourceList = SettingUtil.strsToImageList(paths);
            List<ImageData> datas = new ArrayList<>();
            for(String str : sourceList){
                ImageData imageData =new ImageData();
                imageData.setUrl(str);
                datas.add(imageData);
            }
            item.setPictureList(datas);
        }
        getMyInfo();
        // When userInfo is still null here, the poster name and info stay unset in the preview.
        if(userInfo!=null){
            item.setPosterName(userInfo.getName());
            item.setPosterInfo(userInfo);
        }

        ArrayList<CreateAdOption> mainDatas = CreateAdPost.createAdData.getMainDatas();
        if(mainDatas !=null && mainDatas.size()>0){
            for(int i=0;i<mainDatas.size();i++){
                CreateAdOption data = mainDatas.get(i);
                String name = data.getName();
                String id = data.getSelID();
                String selName = data.getSelName();
                // Options missing a name, selected id or selected name are skipped, so unanswered
                // fields never reach the preview.
                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(selName)){
                    continue;
                }
                // Only CATEGORY and Price match the whole name, ignoring case. The other keys are
                // case-sensitive substring checks tried in order, so a name containing both
                // Description and Title is treated as the body.
                if("CATEGORY".equalsIgnoreCase(name)){
                    if(Utils.isJobseeker(category.getCategoryId())){
                        item.setCategoryId(category.getCategoryId());
                        item.setCategory(category.getName());
                        item.setSubcategoryId(subCategory.getCategoryId());
                        item.setSubCategory(subCategory.getName());
                    }else{
                        // selName is expected to be category and subcategory joined by ' > '; for
                        // example 'Cars > Sedans' gives category Cars and subcategory Sedans.
                        String[] names = selName.split(" > ");
                        item.setCategory(names[0]);
                        item.setSubCategory(names[1]);
                    }
                }else if("Price".equalsIgnoreCase(name)){
                    try {
                        // The price comes from the selected id, not the label. An id of '1500'
                        // gives 1500.0, and a non-numeric id is logged and leaves the price unset.
                        double price = Double.parseDouble(id);
                        item.setPrice(price);
                    }catch (NumberFormatException e){

                        if (!TextUtils.isEmpty(e.getMessage()))
                            GlobalValue.log(Log.DEBUG, "CreateAdPreview/loadingData", e.getLocalizedMessage());

                        e.printStackTrace();
                    }

                }else if(name.contains("Description")){
                    // Unlike the other keys, the body is read from getSelID rather than
                    // getSelName.
                    item.setBody(id);
                }else if(name.contains("Location")){
                    item.setLocation(selName);
                    // Also kept as the label that loadMarker writes under the map.
                    address = data.getSelName();
                }else if(name.contains("Title")){
                    item.setTitle(selName);
                }
                else if(name.contains("Contact Email"))
                {
                    item.setEmail(selName);
                }
            }
        }

        // A second pass collects the options flagged as detail into the list shown by
        // AdItemDetails. Despite the local names, each ItemDetail receives the option name, then
        // getSelName, then getSelID.
        ArrayList<ItemDetail> detailList = new ArrayList<>();
        for(CreateAdOption option : CreateAdPost.createAdData.getMainDatas()){
            if(option.isDetail()&& !Utils.isEmpty(option.getName())){
                String name = option.getName();
                String id = option.getSelName();
                String selName = option.getSelID();
                // features are shown as a comma separated list of the selected options
                if(name.contains("features") && option.getOptions()!= null){
                    // Replaces the shown value with the names of the selected options; with
                    // options A, B and C and A and C selected, the result is 'A, C'.
                    id = "";
                    for(int i = 0;i<option.getOptions().size();i++){
                        if(((SecondOpt) option.getOptions().get(i)).isSelected()){
                            if(i==0){
                                id = id +((SecondOpt) option.getOptions().get(i)).getName();
                            }else{
                                id = id+ ", "+((SecondOpt) option.getOptions().get(i)).getName();
                            }
                        }
                    }
                }
                detailList.add(new ItemDetail(name,id,selName));
            }
        }
        item.setDetailList(detailList);


        if(item != null){
            showData();
        }
    }

    /**
     * Renders the item through showAdDetail, then places the map marker from loc and address.
     */
    private void showData() {
        showAdDetail(item, onClickListener);
        initializeMap();
    }

    /**
     * Marker position and label, set by loadingData before initializeMap reads them.
     */
    LatLng loc;
    String address = "";
    /**
     * Fetches the map once and caches it in mMap; later calls reuse it and only add the marker
     * again. The async callback returns before enabling my-location or placing the marker when
     * neither fine nor coarse location permission is granted, so without either permission the
     * first load shows no marker.
     */
    private void initializeMap() {
        if(mMap==null){
            MapView mapFragment = (MapView)findViewById(R.id.map);
            if(mapFragment==null){
                return;
            }
            mapFragment.setClickable(false);
            // The lambda parameter shadows the field, hence the explicit CreateAdPreview.this.mMap
            // assignment.
            mapFragment.getMapAsync(mMap -> {
                if(mMap==null) return;
                CreateAdPreview.this.mMap = mMap;
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                loadMarker(loc, address);
            });
        }else{
            loadMarker(loc, address);
        }

    }

    /**
     * Recenters on the reported device position and zooms to level 15; has no effect until the map
     * is ready.
     */
    @Override
    public void onMyLocationChange(Location location) {
        double mLatitude = location.getLatitude();
        double mLongitude = location.getLongitude();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        if(mMap!=null){
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );
        }
    }
    /**
     * Moves the camera to latlng, zooms to 15, adds a rose default marker and writes locationName
     * into the location text view. Does nothing while mMap is null.
     */
    public void loadMarker(LatLng latlng, String locationName) {
        if(mMap!=null){
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
            mMap.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );
            MarkerOptions option = new MarkerOptions();
            option.position(latlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
            mMap.addMarker(option);
            TextView position = (TextView)findViewById(R.id.location);
            if(locationName!=null)
                position.setText(locationName);
        }
    }


    /**
     * Chooses between submitting at once and uploading images first. In create mode only a null or
     * empty list skips uploading. Otherwise the index is reset to 0 and a fresh result list is
     * made before the chain starts, and the chain calls submit when it ends.
     */
    void uploadPicture() {
        if(inEditMode){
            // a single default placeholder image means there is nothing to upload
            if(paths == null || paths.size()==0 || (paths.size()==1 && paths.get(0).sdcardPath.equals("http://listings.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png"))){
                submit();
            }else{
                upPicIdx = 0;
                mPictureItems = new ArrayList<>();
                uploadThreadStart();
            }
        }else{
            if (paths == null || paths.size() == 0) {
                submit();
            } else {
                upPicIdx = 0;
                mPictureItems = new ArrayList<>();
                uploadThreadStart();
            }
        }

    }

    /**
     * Picture ids of uploaded or already hosted images, in path order, which submit attaches to
     * the draft.
     */
    ArrayList<PictureItem> mPictureItems;

    /**
     * Handles the entry at upPicIdx, then calls itself with the next index, so images are
     * processed strictly one after another and submit runs once, after the last. A path without an
     * http or https scheme, or any entry with no id, is uploaded in an AsyncTask on the serial
     * executor; a remote URL that already has an id is reused without a request. With three images
     * the text reads 'Uploading Image 2 of 3' for the second.
     */
    void uploadThreadStart() {
        if (Utils.isEmpty(paths))
            return;
        final String path = paths.get(upPicIdx).sdcardPath;
        if(!(path.contains("https:") || path.contains("http:")) || paths.get(upPicIdx).getId() == null) {
            uploadMsg = "Uploading Image " + (upPicIdx + 1) + " of "
                    + (paths.size());
            new AsyncTask<Void, Void, Void>() {
                private JsonObject joAttach;
                String uploadUrl;

                @Override
                protected void onPreExecute() {
                    showProgDialog(uploadMsg, true);
                }

                @Override
                protected Void doInBackground(Void... arg0) {
                    // The endpoint follows the job status set in loadingData: 0 uploads an ad
                    // picture, 1 a company logo and 2 a job-seeker picture.
                    if(item.getSelectJobStatus()==0){
                        joAttach = HttpUtil.adPictureUpload(path);
                    }else{
                        if(item.getSelectJobStatus()==1){
                            joAttach = HttpUtil.companyLogoUpload(path);
                        }else if(item.getSelectJobStatus()==2){
                            joAttach = HttpUtil.jobSeekerPicUpload(path);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // A null reply or a false status adds no PictureItem, so that image is dropped
                    // while the chain still moves on to the next one.
                    if (joAttach != null) {
                        if (JsonUtils.getBoolean(joAttach, "status")) {
                            int width =  JsonUtils.getInt(joAttach, "width");
                            int height = JsonUtils.getInt(joAttach, "height");
                            String picture_fid = JsonUtils.getStr(joAttach, "fid");
                            PictureItem pictureItem =new PictureItem();
                            pictureItem.setFid(picture_fid);
                            pictureItem.setHeight(height);
                            pictureItem.setWidth(width);
                            mPictureItems.add(pictureItem);
                        }
                    }

                    // Continuing the chain from onPostExecute keeps uploads in order; after the
                    // last index control passes to submit.
                    if (null != paths && upPicIdx < (paths.size() - 1)) {
                        upPicIdx++;
                        uploadThreadStart();
                    } else
                        submit();
                }

            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }else{
            // already uploaded image, reuse its id
            PictureItem pictureItem =new PictureItem();
            if(paths.get(upPicIdx).getId() !=null){
                pictureItem.setFid(paths.get(upPicIdx).getId());
            }else {
                pictureItem.setFid("");
            }
            mPictureItems.add(pictureItem);
            if (null != paths && upPicIdx < (paths.size() - 1)) {
                upPicIdx++;
                uploadThreadStart();
            } else
                submit();
        }

    }

    /**
     * Sends the draft to the server. The collected picture ids replace the draft's pictures only
     * when at least one exists. Edit mode with a positive selectedAdId calls updateJob,
     * updateJobseeker or updateAd by category; otherwise it calls createJob when the draft's big
     * id equals Constants.jobs.catJobId, then createJobseeker, then createAd. Every callback hides
     * the progress dialog first and stops without a message on a null reply.
     */
    void submit() {
        if(CreateAdPost.createAdData!=null && mPictureItems!=null && mPictureItems.size()>0){
            CreateAdPost.createAdData.setAdPictures(mPictureItems);
        }

        checkGlobal();
        // The uid read from globalValue is sent with whichever create or update request follows.
        String uid = globalValue.getUid();
        if (inEditMode)
            uploadMsg = "Please Wait, updating...";
        else
            uploadMsg = "Please Wait, creating...";


        showProgDialog(uploadMsg);

        // An edit whose selectedAdId is 0 falls through to the create branch below.
        if (inEditMode && selectedAdId > 0) {
            if (CreateAdPost.createAdData != null
                    && Utils.isJob(category.getCategoryId())) {

                AdService.updateJob(this, uid, selectedAdId, CreateAdPost.createAdData, dataElement -> {
                    hideProgDialog();
                    if(dataElement == null)
                        return;
                    JsonObject data;
                    try {
                        data = dataElement.getAsJsonObject();
                        boolean status = JsonUtils.getBoolean(data, "status");
                        if (status) {
                            final String warningMessage = getString(R.string.job_updated);
                            int localSmile = smile;
                            // On success the picker paths held here, in CustomGalleryActivity and
                            // in CreatePhotos are cleared, and Item.delete is called with the
                            // edited ad's id before the confirmation leads home.
                            CustomGalleryActivity.PHOTO_PATH = null;
                            paths = null;
                            CreatePhotos.paths = null;
                            Item.delete(selectedAdId);
                            if (localSmile == smile) {
                                DialogUtil.showWarningDialog(this, warningMessage, localSmile,
                                        (v, d) -> {
                                            d.dismiss();
                                            getHome();
                                        });
                            }
                        } else {

                            // On a false status the server's message is shown and the user stays
                            // on the preview, so submitting again repeats the whole upload chain.
                            DialogUtil.showWarningDialog(
                                    this,
                                    JsonUtils.getStr(dataElement.getAsJsonObject(), "message"),
                                    "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                if (CreateAdPost.createAdData != null
                        && Utils.isJobseeker(category.getCategoryId())) {
                    AdService.updateJobseeker(this, uid, selectedAdId, CreateAdPost.createAdData, dataElement -> {
                        hideProgDialog();
                        if(dataElement == null)
                            return;
                        JsonObject data;
                        try {
                            data = dataElement.getAsJsonObject();
                            boolean status = JsonUtils.getBoolean(data, "status");
                            if (status) {
                                final String warningMessage = getString(R.string.job_seeker_profile_updated);
                                int localSmile = smile;
                                CustomGalleryActivity.PHOTO_PATH = null;
                                paths = null;
                                CreatePhotos.paths = null;
                                Item.delete(selectedAdId);
                                if (localSmile == smile) {
                                    DialogUtil.showWarningDialog(this, warningMessage, localSmile,
                                            (v, d) -> {
                                                d.dismiss();
                                                getHome();
                                            });
                                }
                            } else {

                                DialogUtil.showWarningDialog(
                                        this,
                                        JsonUtils.getStr(dataElement.getAsJsonObject(), "message"),
                                        "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    AdService.updateAd(this, uid, selectedAdId, CreateAdPost.createAdData, new Callback<JsonElement>() {

                        JSONObject data;

                        @Override
                        public void call(JsonElement dataElement) {
                            hideProgDialog();
                            if(dataElement == null)
                                return;
                            try {
                                boolean status = JsonUtils.getBoolean(dataElement.getAsJsonObject(), "status");
                                if (status) {
                                    data = new JSONObject(dataElement.toString());
                                    final String warningMessage = getString(R.string.ad_updated);
                                    int localSmile = smile;
                                    CustomGalleryActivity.PHOTO_PATH = null;
                                    paths = null;
                                    CreatePhotos.paths = null;
                                    Item.delete(selectedAdId);
                                    if (localSmile == smile) {
                                        DialogUtil.showWarningDialog(CreateAdPreview.this, warningMessage, localSmile,
                                                (v, d) -> {
                                                    d.dismiss();
                                                    getHome();
                                                });
                                    }
                                } else {

                                    DialogUtil.showWarningDialog(
                                            CreateAdPreview.this,
                                            JsonUtils.getStr(dataElement.getAsJsonObject(), "message"),
                                            "");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        } else {
            // The create branch chooses by the draft's big id rather than by the category extra.
            if (CreateAdPost.createAdData != null && CreateAdPost.createAdData.getBigId() == Constants.jobs.catJobId) {

                AdService.createJob(this, uid, isSubscriptionActive, CreateAdPost.createAdData, new Callback<JsonElement>() {
                    JsonObject data;

                    @Override
                    public void call(JsonElement dataElement) {
                        hideProgDialog();
                        if(dataElement == null)
                            return;
                        if (JsonUtils.getBoolean(dataElement.getAsJsonObject(), "status")) {
                            data = dataElement.getAsJsonObject();
                            CustomGalleryActivity.PHOTO_PATH = null;
                            paths = null;
                            CreatePhotos.paths = null;
                            if (category != null && subCategory != null) {
                                ShareUtil.GoogleAnalyticsSend(
                                        "Ad Created, BigId" + category.getCategoryId()
                                                + " SubId " + subCategory.getSubCategoryId(), CreateAdPreview.this);

                                ShareUtil.fireBaseAnalyticsSend(
                                        "Ad Created, BigId" + category.getCategoryId()
                                                + " SubId " + subCategory.getSubCategoryId(), CreateAdPreview.this);
                            }
                            // The message depends on pay-to-publish and the subscription; for
                            // example, a pay-to-publish job without a subscription is reported as
                            // a draft that needs a package.
                            final String warningMessage = Utils.isPayToPublishAd(subCategory.getSubCategoryId())
                                    ?   !isSubscriptionActive
                                            ?   "Congratulations!\n Your Job has been created as draft. In order to publish it, please choose a package."
                                            :   "Congratulations!\n Your Job has been created."
                                    :   "Your job has been created successfully, Do you want to promote this job?";

                            // The nid from the reply becomes the ad id for any package purchase
                            // that follows.
                            askPayToPromoteOrPublish(JsonUtils.getStr(data, "nid"), Utils.isPayToPublishAd(subCategory.getSubCategoryId()), warningMessage);
                        } else {
                            DialogUtil.showWarningDialog(CreateAdPreview.this,
                                    JsonUtils.getStr(dataElement.getAsJsonObject(), "message"), "");
                        }
                    }
                });
            } else if(CreateAdPost.createAdData != null && Utils.isJobseeker(CreateAdPost.createAdData.getBigId())){
                AdService.createJobseeker(this, uid, isSubscriptionActive, CreateAdPost.createAdData, dataElement -> {
                    hideProgDialog();
                    if(dataElement == null)

                        return;
                    if (JsonUtils.getBoolean(dataElement.getAsJsonObject(), "status")) {
                        JsonObject data = dataElement.getAsJsonObject();
                        CustomGalleryActivity.PHOTO_PATH = null;
                        paths = null;
                        CreatePhotos.paths = null;
                        if (category != null && subCategory != null) {
                            ShareUtil.GoogleAnalyticsSend("Job Seeker Created, BigId" + category.getCategoryId() + " SubId " + subCategory.getSubCategoryId(),
                                    CreateAdPreview.this);

                            ShareUtil.fireBaseAnalyticsSend("Job Seeker Created, BigId" + category.getCategoryId() + " SubId " + subCategory.getSubCategoryId(),
                                    CreateAdPreview.this);
                        }
                        // Same three-way choice as for jobs, worded for a job-seeker profile.
                        final String warningMessage = Utils.isPayToPublishAd(subCategory.getSubCategoryId())
                                ? !isSubscriptionActive
                                        ? "Congratulations! Your job seeker profile has been created as draft. In order to publish it, please choose a package."
                                        : "Congratulations! your job seeker profile has been created."
                                : "Your job seeker profile has been created successfully. Do you want to promote your profile?";

                        askPayToPromoteOrPublish(JsonUtils.getStr(data, "nid"), Utils.isPayToPublishAd(subCategory.getSubCategoryId()), warningMessage);
                    } else {
                        DialogUtil.showWarningDialog(CreateAdPreview.this,
                                JsonUtils.getStr(dataElement.getAsJsonObject(), "message"), "");
                    }
                });

            }
            else {
                AdService.createAd(this, uid, CreateAdPost.createAdData, isSubscriptionActive, new Callback<JsonElement>() {
                    JsonObject data;

                    @Override
                    public void call(JsonElement dataElement) {
                        hideProgDialog();
                        if(dataElement == null)
                            return;
                        if (JsonUtils.getBoolean(dataElement.getAsJsonObject(), "status")) {
                            data = dataElement.getAsJsonObject();
                            CustomGalleryActivity.PHOTO_PATH = null;
                            paths = null;
                            CreatePhotos.paths = null;
                            if (category != null && subCategory != null) {
                                ShareUtil.GoogleAnalyticsSend("Ad Created, BigId" + category.getCategoryId() + " SubId " + subCategory.getSubCategoryId(), CreateAdPreview.this);
                                ShareUtil.fireBaseAnalyticsSend("Ad Created, BigId" + category.getCategoryId() + " SubId " + subCategory.getSubCategoryId(), CreateAdPreview.this);
                            }
                            // Same three-way choice as for jobs, worded for a regular ad.
                            final String warningMessage = Utils.isPayToPublishAd(subCategory.getSubCategoryId())
                                    ?   !isSubscriptionActive
                                            ?   "Congratulations!\n Your ad has been created as draft. In order to publish it, please choose a package."
                                            :   "Congratulations!\n Your ad has been created."
                                    :   "Congratulations!\n Your ad has been created. Do you want to promote this ad?";

                            askPayToPromoteOrPublish(JsonUtils.getStr(data, "nid"), Utils.isPayToPublishAd(subCategory.getSubCategoryId()), warningMessage);
                        } else {
                            DialogUtil.showWarningDialog(CreateAdPreview.this,
                                    JsonUtils.getStr(dataElement.getAsJsonObject(), "message"), "");
                        }
                    }
                });
            }
        }
    }


    /**
     * resultCode is not checked, so any return from request code 1 leads home, whether or not a
     * package was bought.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code used when opening CreatePayPackages. The home navigation is sent
        // through the handler as message 300.
        if (requestCode == 1) {
            Message message = new Message();
            message.what = 300;
            handler.sendMessage(message);
        }
    }

    private static final int PAY_FAILURE = 500;

    /**
     * Created without a looper argument, so it binds to the thread that constructs the activity.
     * Message 100 redraws the preview and message 300 resets the draft and opens the profile.
     */
    final Handler handler = new Handler() {
        com.melnedex.classifieds.model.HttpResult result = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showData();
                    break;

                case 300:
                    getHome();
                    break;
            }
        }
    };
}
