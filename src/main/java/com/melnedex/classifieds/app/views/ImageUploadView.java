/*
 * Compound view for the photo section of the ad form. It shows either a four-column grid of the
 * picked photos or an empty-state prompt with an add button. init stores the category and
 * subcategory, and setValue reads them to word the prompt. setValue can be called again with a new
 * list to switch between the grid and the prompt. Clicks in the grid and on the add button go to
 * the ImageListener, so setListeners must run before the user can tap either one.
 */
package com.melnedex.classifieds.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luminous.pick.CustomGallery;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.adapter.SelectAdPhotoAdapter;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadView extends LinearLayout {

    private TextView sectionTitleTv;
    private RecyclerView imageRecyclerView;
    private View addImageLayout;
    private TextView photoDescriptionTv;
    private Button addPhotoBtn;
    private SelectAdPhotoAdapter selectAdPhotoAdapter;
    private List<CustomGallery> galleryImages;
    /**
     * Read only in the empty branch of setValue, together with subCategory, to choose the prompt
     * and button text; when both are null the texts keep whatever they last held.
     */
    private Category category;
    private SubCategory subCategory;
    private ImageListener imageListener;

    public ImageUploadView(Context context) {
        super(context);
        initView();
    }

    public ImageUploadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageUploadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageUploadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shared by all four constructors; the layout is inflated into this view itself, so the
     * findViewById lookups below search its children.
     */
    private void initView() {
        inflate(getContext(), R.layout.list_item_create_ad_option_header, this);
        imageRecyclerView = findViewById(R.id.imageRecyclerView);
        sectionTitleTv = findViewById(R.id.sectionTitleTv);
        photoDescriptionTv = findViewById(R.id.photoDescriptionTv);

        addImageLayout = findViewById(R.id.photo_upload_view);
        addPhotoBtn = findViewById(R.id.addPhotoBtn);

        // The grid has four columns and scrolls vertically; the adapter starts with an empty list
        // until setValue passes it the photos.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        // With no item animator, adapter updates are applied without item animations.
        imageRecyclerView.setItemAnimator(null);
        selectAdPhotoAdapter = new SelectAdPhotoAdapter(getContext(), new ArrayList<>());
        imageRecyclerView.setAdapter(selectAdPhotoAdapter);
        selectAdPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * The category and subcategory are assigned before setValue runs, because its empty branch
     * reads them to choose the prompt text.
     */
    public void init(List<CustomGallery> galleryImages, Category category, SubCategory subCategory) {
        this.galleryImages = galleryImages;
        this.category = category;
        this.subCategory = subCategory;
        setValue(galleryImages);
    }

    public void setListeners(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setValue(List<CustomGallery> galleryImages) {
        this.galleryImages = galleryImages;
        // The list holds one extra entry besides the photos, so more than one item means photos were picked
        if (galleryImages != null && galleryImages.size() > 1) {
            // The count leaves out the extra entry; for example, a list of 4 entries shows "Photos
            // (3)".
            sectionTitleTv.setText("Photos (" + (galleryImages.size() - 1) + ")");
            selectAdPhotoAdapter.setData(galleryImages);
            addImageLayout.setVisibility(GONE);
            imageRecyclerView.setVisibility(VISIBLE);
            sectionTitleTv.setVisibility(VISIBLE);

            // A new forwarding listener replaces the old one on every call that has photos; each
            // of the three callbacks goes straight to imageListener.
            selectAdPhotoAdapter.setImageViewListener(new SelectAdPhotoAdapter.OnImageViewListener() {
                @Override
                public void onImageRemoveListener(CustomGallery customGallery, int pos) {
                    imageListener.onImageRemovedListener(customGallery, pos);
                }

                @Override
                public void onImageAddClickListener() {
                    imageListener.onAddImageClickListener();
                }

                @Override
                public void onImageClickListener(CustomGallery customGallery) {
                    imageListener.onImageClickListener(customGallery);
                }
            });

        } else {
            // A null list, an empty list and a list holding only the extra entry all land here.
            sectionTitleTv.setVisibility(GONE);
            imageRecyclerView.setVisibility(GONE);
            // The three-image rule is checked by subcategory name before any category rule; when
            // it applies, only the description changes and the button keeps its current text.
            if (subCategory != null && Utils.isThreeImageRequired(subCategory.getName())) {
                photoDescriptionTv.setText("Please upload at least 3 images.");
            } else {
                // The category id chooses among the job, jobseeker and general prompts, and each
                // one sets both the description and the button label.
                if (category != null) {
                    if (Utils.isJob(category.getCategoryId())) {
                        photoDescriptionTv.setText("Please upload your company logo.");
                        addPhotoBtn.setText("Add Logo");
                    } else if (Utils.isJobseeker(category.getCategoryId())) {
                        photoDescriptionTv.setText("Please upload your profile photo.");
                        addPhotoBtn.setText("Add Photo");
                    } else {
                        photoDescriptionTv.setText("Ads with photos get more views.");
                        addPhotoBtn.setText("Add photos");
                    }
                }
            }
            addImageLayout.setVisibility(VISIBLE);
            // The click handler is set again on every empty-state call and reads imageListener
            // when the tap happens.
            addPhotoBtn.setOnClickListener(v -> imageListener.onAddImageClickListener());
        }
    }

    /**
     * Callbacks from the photo section: a removal with the adapter position, a tap on a photo, and
     * a request to add more photos from either the grid or the button.
     */
    public interface ImageListener {
        void onImageRemovedListener(CustomGallery customGallery, int position);

        void onImageClickListener(CustomGallery customGallery);

        void onAddImageClickListener();
    }
}
