/*
 * Screen for reviewing and adding the photos of an ad draft. The static paths list is its input:
 * loadData turns each non-empty path into a CustomGallery item, fills the grid adapter and
 * previews one item in the large image view. The add button opens a popup that asks
 * PermissionFragment for camera or storage permission, and once that is granted
 * onPermissionGranted opens the camera or the gallery picker. Their results come back through
 * onActivityResult, which appends or replaces paths and reloads. Done writes the adapter's items
 * back to paths and CreateAdPost.paths and returns them as the result, while back without Done
 * sets paths to null.
 */
package com.melnedex.classifieds.app.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.luminous.pick.CustomGallery;
import com.luminous.pick.CustomGalleryActivity;
import com.luminous.pick.SelectPhotosAdapter;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.PhotoUpload;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

public class CreatePhotos extends CommonActivity implements View.OnClickListener, PermissionFragment.PermissionCallback {

    private GridView gridView;
    private ImageView tempView;
    private SelectPhotosAdapter adapter;
    private ArrayList<CustomGallery> list;
    private PopupWindow popupMenu;
    /**
     * Shared static input and output: read by getGalleryPhotos, rebuilt by done(), set to null
     * when leaving by back.
     */
    public static ArrayList<String> paths;
    /**
     * Item shown in the preview; when it is null, loadData selects the first item.
     */
    public CustomGallery selectItem;
    /**
     * Set by done() so that onBackPressed finishes normally instead of discarding paths.
     */
    boolean mDoneBack = false;
    private PermissionFragment permissionFragment;
    /**
     * Index in paths to overwrite after an edit returns with code 5; -1 means no index.
     */
    public static int selectedGridCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_photos);
        initView();
        initPermissions();
        loadData();
    }

    private void initPermissions() {
        // Reuses a fragment already added under this tag, for example after recreation, so only
        // one instance exists.
        permissionFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        if(permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance(CreatePhotos.this);
            getSupportFragmentManager().beginTransaction().add(permissionFragment, "PermissionFragment").commit();
        }
    }

    private void initView() {
        refineHeaderByTrack(false);
        SettingUtil.getInstance().setListner(CreatePhotos.this, R.id.btn_done, this);
        SettingUtil.getInstance().setListner(CreatePhotos.this, R.id.btn_add, this);
        gridView = (GridView) findViewById(R.id.gridGallery);
        tempView = (ImageView) findViewById(R.id.temp_view);
        if (tempView != null)
            tempView.setOnClickListener(this);
    }

    private void loadData() {

        // Both views must exist in the layout; otherwise nothing is loaded.
        if (gridView == null || tempView == null)
            return;

        // Rebuilds list from paths; when paths is null the previous list is kept.
        getGalleryPhotos();

        if (list == null || list.size() == 0)
            return;

        if (adapter == null) {
            adapter = new SelectPhotosAdapter(CreatePhotos.this);
            gridView.setAdapter(adapter);
        }

        adapter.addAll(list);
        // Only a null selection picks a new preview; code 0 in onActivityResult clears selectItem
        // first so that the first item is previewed again.
        if (selectItem == null) {
            selectItem = list.get(0);
            selectPhoto(selectItem);

        }

        updateHeader(list.size());

    }

    public void removePhoto(CustomGallery item) {

        if (item == null || adapter == null)
            return;

        // The preview is cleared first and refilled only if photos remain.
        tempView.setImageDrawable(null);

        if (paths != null && paths.size() > 0) {
            // ArrayList.remove(Object) drops only the first entry with this path.
            paths.remove(item.sdcardPath);
        }

        if (list != null) {
            list.remove(item);
            updateHeader(list.size());

            if (list.size() > 0) {
                selectItem = list.get(0);
                selectPhoto(selectItem);
            } else {
                adapter.notifyDataSetChanged();
                selectItem = null;
            }
        }

    }

    public void selectPhoto(CustomGallery item) {

        // Marks the item, loads its file into the preview and notifies the adapter so the grid
        // redraws.
        item.isSelected = true;
        selectItem = item;
        SettingUtil.setImage(null, tempView, selectItem.sdcardPath, getApplicationContext());
        adapter.notifyDataSetChanged();
    }

    void getGalleryPhotos() {

        if (paths == null)
            return;

        list = new ArrayList<CustomGallery>();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Empty paths are skipped, so an index in list can differ from the same index in
            // paths.
            if (!TextUtils.isEmpty(path)) {
                CustomGallery temp = new CustomGallery();
                temp.sdcardPath = path;
                list.add(temp);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int key = v.getId();

        switch (key) {
            case R.id.btn_done:
                done();
                break;
            case R.id.btn_add:
                add(v);
                break;

            case R.id.temp_view:
                if (selectItem != null)
                    showImageDetail(selectItem.sdcardPath);
            default:
                break;
        }

    }

    void done() {
        if (adapter != null){
            // The adapter's current items, including removals, become the new paths.
            paths = SettingUtil.listToArray(adapter.data);
            CreateAdPost.paths = adapter.data;
        }
        
        Intent i = new Intent();
        i.putExtra(CustomGalleryActivity.PHOTO_PATH, SettingUtil.arrayToStrs(paths));
        setResult(Activity.RESULT_OK, i);
        // Lets the onBackPressed call below take the finishing branch and keep the result.
        mDoneBack = true;

        this.onBackPressed();
    }

    void add(View v) {
        if (adapter == null || adapter.data == null) {
            return;
        }
        ArrayList<CustomGallery> tmp = adapter.data;
        int count = tmp.size();

        String[] paths = new String[count];

        for (int i = 0; i < count; i++) {
            if (tmp.get(i) != null) {
                paths[i] = tmp.get(i).sdcardPath;
            }
        }
        // Stores the current items in CreateAdPost.paths before the popup opens.
        CreateAdPost.paths = adapter.data;
        photoSelection(v);
    }

    public void updateHeader(int count) {
        // For example, three photos give the header "Photos (3)".
        setHeader("Photos (" + count + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String croppedUriPath = null;
            switch (requestCode) {
                case 0:
                    // Code 0 carries a cropped image file name in this extra; a non-empty name is
                    // appended to paths, and the list is created if needed.
                    croppedUriPath = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename");

                    if (!TextUtils.isEmpty(croppedUriPath)) {
                        if (paths == null) {
                            paths = new ArrayList<String>();
                        }

                        // Cleared so that loadData previews the first item after reloading.
                        selectItem = null;

                        paths.add(croppedUriPath);
                        loadData();

                    }

                    break;
               case 4:
                   loadData();
                    break;
                case 5:
                    // Code 5 replaces the previewed item's path with the returned uri string;
                    // selectItem must be non-null here.
                    if (data != null) {
                        croppedUriPath = data
                                .getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename_uri");
                        selectItem.sdcardPath = croppedUriPath;
                        selectPhoto(selectItem);

                    }
                    // The same path is also written into paths at selectedGridCount when that
                    // index is within range.
                    if (selectedGridCount != -1 && selectedGridCount < paths.size()) {
                        paths.set(selectedGridCount, selectItem.sdcardPath);
                        adapter.notifyDataSetChanged();
                    }


                    Log.d("croppedUriPath", croppedUriPath + " ");
                    break;
                default:

                    break;
            }
        }

    }

    private void photoSelection(View v) {

        // When inflater is null no popup is shown.
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.popup_photo_upload, (ViewGroup) findViewById(R.id.container));
        popupMenu = new PopupWindow(view);
        popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is anchored below the add button that was pressed.
        popupMenu.showAsDropDown(v);

        SettingUtil.getInstance().setListner(view, R.id.item_take_photo, popMenuClickListener);
        SettingUtil.getInstance().setListner(view, R.id.item_gallery, popMenuClickListener);
        SettingUtil.getInstance().setListner(view, R.id.btn_cancel, popMenuClickListener);

    }

    View.OnClickListener popMenuClickListener = new View.OnClickListener() {
        public void onClick(View clickedView) {
            int selectedId = clickedView.getId();
            switch (selectedId) {
                case R.id.item_take_photo:
                    // The outcome arrives later through onPermissionGranted or onPermissionDenied.
                    permissionFragment.checkCameraAndStoragePermissions();
                    break;
                case R.id.item_gallery:
                    permissionFragment.checkStoragePermissions();
                    break;
                default:
                    break;
            }

            // Every click in the popup, including cancel, closes it.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // After done(), the normal back path runs with a fade transition and drops the last
        // tracked screen; otherwise paths is discarded and the view is closed.
        if (mDoneBack) {

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            Constants.removeLastTrack();
            super.onBackPressed();

        } else {
            paths = null;
            closeView(null);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 303: gallery permission, 404: camera permission
        if(requestCode == 303){
            // Gallery picking goes through transActForResult, and the camera goes through
            // PhotoUpload.
            transActForResult(CustomGalleryActivity.class, CustomGalleryActivity.PHOTO_REQ_CODE, 3001, 4, CreatePhotos.this, false);
        } else if(requestCode == 404){
            new PhotoUpload(CreatePhotos.this, false).goCamera();
        }
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(activity,"Permission Denied",Toast.LENGTH_SHORT).show();
    }

}
