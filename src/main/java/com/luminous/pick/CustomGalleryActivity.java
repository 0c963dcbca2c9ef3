/*
 * Lets the user pick several device pictures and returns their paths. onCreate queries the media
 * store once into items, which both the grid adapter and done() read. A tap flips a picture's
 * isSelected flag and redraws the grid, and done() collects the flagged paths in grid order. When
 * the launching intent carries PHOTO_REQ_CODE, the chosen paths are also appended to the static
 * CreatePhotos.paths before the result is set.
 */
package com.luminous.pick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreatePhotos;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

/**
 * Grid of the device's pictures (MediaStore), newest first. Tapping one toggles it; Done returns
 * the chosen file paths as a String[] under PHOTO_PATH. The caller that passes PHOTO_REQ_CODE
 * (CreatePhotos) rebuilds its grid from the shared CreatePhotos.paths when the result arrives, so
 * the chosen paths are appended there too.
 */
public class CustomGalleryActivity extends Activity {

    /** Extra key of the chosen paths; CreateAdPreview clears it after a submit. */
    public static String PHOTO_PATH = "PHOTO_PATH";
    /** Extra key of the caller's request value (CreatePhotos passes 3001). */
    public static String PHOTO_REQ_CODE = "PHOTO_REQ_CODE";

    /**
     * Filled once by loadImages before the adapter exists; a picture's index here is its grid
     * position.
     */
    private final ArrayList<CustomGallery> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luminous_gallery);
        // Loaded before the adapter is set, so the first layout already has every picture.
        loadImages();
        GridView grid = findViewById(R.id.gallery_grid);
        final GalleryAdapter adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // A second tap deselects; notifyDataSetChanged redraws the checkboxes from the flags.
            items.get(position).isSelected = !items.get(position).isSelected;
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.gallery_done).setOnClickListener(v -> done());
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Column index 1 below is DATA, the file path, by the order of this projection;
        // try-with-resources closes the cursor on every exit.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the grid empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped, so not every media row becomes a tile.
                if (path != null)
                    items.add(new CustomGallery(path, false));
            }
        } catch (SecurityException e) {
            // Without read permission the query throws, and the grid opens empty instead of
            // crashing.
            e.printStackTrace();
        }
    }

    private void done() {
        ArrayList<String> chosen = new ArrayList<>();
        for (CustomGallery item : items) {
            if (item.isSelected)
                chosen.add(item.sdcardPath);
        }
        // Done with nothing selected cancels, so the caller gets no PHOTO_PATH extra.
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // Only the extra's presence matters here; its value is not read.
            if (getIntent().hasExtra(PHOTO_REQ_CODE)) {
                if (CreatePhotos.paths == null)
                    CreatePhotos.paths = new ArrayList<>();
                CreatePhotos.paths.addAll(chosen);
            }
            // Example: selecting the second and fifth tiles returns a two-element array in that
            // order.
            setResult(RESULT_OK, new Intent().putExtra(PHOTO_PATH, chosen.toArray(new String[0])));
        }
        finish();
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CustomGallery getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as id, since the list does not change while the screen is open.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.luminous_gallery_item, parent, false);
            CustomGallery item = items.get(position);
            ImageView image = convertView.findViewById(R.id.gallery_item_image);
            // Null progress bar, so grid tiles load without an indicator.
            SettingUtil.setImage(null, image, item.sdcardPath, getApplicationContext());
            ((CheckBox) convertView.findViewById(R.id.gallery_item_check)).setChecked(item.isSelected);
            return convertView;
        }
    }
}
