/*
 * Shows the photos picked for an ad in a RecyclerView, preceded by one add-photo tile. The
 * constructor inserts an empty CustomGallery at index 0 of the given list, and onBindViewHolder
 * treats position 0 as that tile, so every real photo sits at index 1 or later. Clicks on the add
 * tile, on a photo, or on a photo's remove button go to the OnImageViewListener set through
 * setImageViewListener. That listener must be set before any click arrives, because the click
 * handlers call it directly.
 */
package com.melnedex.classifieds.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luminous.pick.CustomGallery;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.List;

public class SelectAdPhotoAdapter extends RecyclerView.Adapter<SelectAdPhotoAdapter.ImageViewHolder> {

    private List<CustomGallery> images;
    private OnImageViewListener imageViewListener;
    private Context context;

    /**
     * The list is kept rather than copied, and it gains the placeholder at index 0, so the
     * caller's own list grows by one: 3 picked photos become 4 items.
     */
    public SelectAdPhotoAdapter(Context context ,List<CustomGallery> myImages) {
        images = myImages;
        CustomGallery customGallery = new CustomGallery();
        images.add(0, customGallery);
        this.context = context;
    }

    public void setImageViewListener(OnImageViewListener listener) {
        imageViewListener = listener;
    }

    public interface OnImageViewListener {
        void onImageRemoveListener(CustomGallery image, int index);

        void onImageAddClickListener();

        void onImageClickListener(CustomGallery customGallery);
    }

    /**
     * Replaces the list as given and adds no placeholder here, so position 0 of myItems is shown
     * as the add tile whatever it holds.
     */
    public void setData(List<CustomGallery> myItems) {
        images = myItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_create_ad_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        if (position == 0) {
            holder.adImage.setVisibility(View.GONE);
            holder.addImageBtn.setVisibility(View.VISIBLE);
            holder.removeImageBtn.setVisibility(View.GONE);
            holder.addImageBtn.setOnClickListener(view -> imageViewListener.onImageAddClickListener());
        } else {
            CustomGallery customGallery = images.get(position);
            holder.addImageBtn.setVisibility(View.GONE);
            holder.adImage.setVisibility(View.VISIBLE);
            holder.removeImageBtn.setVisibility(View.VISIBLE);
            SettingUtil.setImage(null, holder.adImage, customGallery.sdcardPath, context.getApplicationContext());
            // The index passed on is the adapter position, which counts the add tile, so the first
            // photo is reported as 1 rather than 0.
            holder.removeImageBtn.setOnClickListener(view -> imageViewListener.onImageRemoveListener(customGallery, position));
            holder.adImage.setOnClickListener(view -> imageViewListener.onImageClickListener(customGallery));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView removeImageBtn;
        ImageView addImageBtn;
        ImageView adImage;

        ImageViewHolder(View view) {
            super(view);
            addImageBtn = view.findViewById(R.id.addImageBtn);
            removeImageBtn = view.findViewById(R.id.removeImageBtn);
            adImage = view.findViewById(R.id.adImageView);

        }
    }
}
