/*
 * Grid adapter for the photos of an ad being created, each tile with its picture, a checkbox and a
 * remove button. Taps are passed to the hosting activity when it is a CreatePhotos, and a picture
 * tap also stores its position in the static CreatePhotos.selectedGridCount.
 */
package com.luminous.pick;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreatePhotos;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

/**
 * CreatePhotos' grid. data stays the same list object for the adapter's life (addAll replaces its
 * contents), because CreatePhotos shares it with CreateAdPost.paths. Tapping a photo previews it
 * in CreatePhotos and marks it as the slot a crop result replaces; its remove button drops it.
 */
public class SelectPhotosAdapter extends BaseAdapter {

    public ArrayList<CustomGallery> data = new ArrayList<>();
    private final Activity activity;
    private final LayoutInflater inflater;

    public SelectPhotosAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The list is cleared and refilled in place, never replaced, so every holder of data sees the
     * change; a null argument empties the grid.
     */
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        if (files != null)
            data.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.luminous_gallery_item, parent, false);
        final CustomGallery item = data.get(position);
        ImageView image = convertView.findViewById(R.id.gallery_item_image);
        // Null progress bar, so tiles load without an indicator.
        SettingUtil.setImage(null, image, item.sdcardPath, activity.getApplicationContext());
        ((CheckBox) convertView.findViewById(R.id.gallery_item_check)).setChecked(item.isSelected);
        View remove = convertView.findViewById(R.id.gallery_item_remove);
        remove.setVisibility(View.VISIBLE);
        // The listener captures the item rather than the position, so it still drops the right
        // photo after earlier rows have shifted.
        remove.setOnClickListener(v -> {
            data.remove(item);
            // Every selection flag is cleared, so no stale mark moves onto another photo when
            // positions shift.
            clearSelection();
            if (activity instanceof CreatePhotos)
                ((CreatePhotos) activity).removePhoto(item);
            notifyDataSetChanged();
        });
        image.setOnClickListener(v -> {
            clearSelection();
            // The position captured at bind time; it names the slot a crop result replaces.
            CreatePhotos.selectedGridCount = position;
            if (activity instanceof CreatePhotos)
                ((CreatePhotos) activity).selectPhoto(item);
        });
        return convertView;
    }

    private void clearSelection() {
        for (CustomGallery other : data)
            other.isSelected = false;
    }
}
