/*
 * Adapter for the create-ad form list. Position 0 is a photo header, and each later position shows
 * createAdOptions[position - 1], either as a file-upload row or as a field row that is a text
 * input or a drop-down. The host passes in the option and image lists and the category, then sets
 * AdItemListeners; every user action on a row (typing, focus, drop-down or location taps, adding,
 * removing or opening photos, file upload) is forwarded to it with the option's index. The host
 * edits the shared lists and calls updateImages, or setList followed by its own notify call, so
 * the rows redraw.
 */
package com.melnedex.classifieds.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.luminous.pick.CustomGallery;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordinary rows use their adapter position as view type, so each field row gets holders made for
 * that one row, while the header and upload rows use fixed type constants.
 */
public class CreateAdOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every callback in this adapter calls this field without a null check, so the host must set
     * it before the user can touch a row.
     */
    public AdItemListeners adItemListeners;
    /**
     * The fixed type values stay apart from the position-based types only while the list has fewer
     * than 1001 positions.
     */
    private final int HEADER_VIEW = 1001;
    private final int ITEM_VIEW = 2002;
    private final int FILE_UPLOAD_VIEW = 4004;
    /**
     * Option i is shown at adapter position i + 1. This list must be non-null because getItemCount
     * and getItemViewType read it directly.
     */
    private List<CreateAdOption> createAdOptions = null;
    private Context context;
    /**
     * The header shows its photo grid only when this list holds more than one entry, and it titles
     * the grid with size minus one; for example, 4 entries give "Photos (3)".
     */
    private List<CustomGallery> images = null;
    private SubCategory subCategory;
    private Category category;
    /**
     * One pool is created per adapter and handed to every header's inner image RecyclerView, so
     * their holders can be reused between them.
     */
    private RecyclerView.RecycledViewPool viewPool;

    /**
     * Keeps the given list references as they are. The category must be non-null, because binding
     * reads category.getCategoryId() for field rows and for the empty header.
     */
    public CreateAdOptionAdapter(Context context, List<CreateAdOption> createAdOptions, List<CustomGallery> images, SubCategory mSubCategory, Category mCategory) {
        this.context = context;
        this.createAdOptions = createAdOptions;
        this.images = images;
        viewPool = new RecyclerView.RecycledViewPool();
        this.subCategory = mSubCategory;
        this.category = mCategory;
    }

    /**
     * Replaces the image list and rebinds every row, so the header recomputes its grid, its title
     * count and its empty state.
     */
    public void updateImages(ArrayList<CustomGallery> updatedImages) {
        this.images = updatedImages;
        notifyDataSetChanged();
    }

    /**
     * Swaps the option list without notifying the RecyclerView; the caller must call a notify
     * method afterwards, or getItemCount and the bound rows will disagree.
     */
    public void setList(ArrayList<CreateAdOption> createAdOptions) {
        this.createAdOptions = createAdOptions;
    }

    /**
     * Must be called before any interaction, since holders and bind-time click handlers call
     * adItemListeners directly.
     */
    public void setAdItemListeners(AdItemListeners adItemListeners) {
        this.adItemListeners = adItemListeners;
    }

    @Override
    public int getItemViewType(int position) {
        // An "Upload CV" option gets the file row, matched without regard to case. Any other
        // option returns its own adapter position as its view type. That makes each ordinary row
        // its own type, so a recycled holder only ever returns to the same row. onBindViewHolder
        // reapplies the input type when the option at that row changes.
        if (position == 0)
            return HEADER_VIEW;
        else if ((position - 1) < createAdOptions.size() && createAdOptions.get(position - 1).getName().equalsIgnoreCase("Upload CV"))
            return FILE_UPLOAD_VIEW;
        else
            return position;
    }

    /**
     * Builds a holder for the given type. For field rows the type is the position, so viewType - 1
     * is the option index that ItemViewHolder reads at once; for example, type 3 builds a holder
     * for createAdOptions[2].
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == HEADER_VIEW) {
            View headerLay = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_create_ad_option_header, parent, false);
            // The header's inner grid shares this adapter's viewPool.
            viewHolder = new ImageViewHolder(headerLay, context);
            ((ImageViewHolder) viewHolder).imageRecyclerView.setRecycledViewPool(viewPool);
        } else if (viewType == FILE_UPLOAD_VIEW) {
            View headerLay = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_create_ad_option_file, parent, false);
            viewHolder = new FileViewHolder(headerLay);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_create_ad_option, parent, false);
            // Each field holder gets its own TextWatcher, which later binds point at that holder's
            // current option index.
            viewHolder = new ItemViewHolder(view, new MyCustomEditTextListener(), viewType - 1);
        }
        return viewHolder;

    }

    /**
     * Casts the layout params to StaggeredGridLayoutManager.LayoutParams, so the host RecyclerView
     * must use a StaggeredGridLayoutManager or this throws ClassCastException. Field rows go
     * through input setup, padding and section titles, while the upload row and the header get
     * simpler handling.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (holder instanceof ItemViewHolder) {
            // Converts the adapter position to an option index, because the header takes position
            // 0.
            int pos = position - 1;
            final CreateAdOption createAdOption = createAdOptions.get(pos);
            // The previous option is used only for section titles, and it stays null for the first
            // option, so option 0 never gets a derived title.
            CreateAdOption previousCreateAdOption = null;
            if (pos > 0)
                previousCreateAdOption = createAdOptions.get(pos - 1);

            // Applies the option's own span first; the section-title code below can still force a
            // full span.
            layoutParams.setFullSpan(createAdOption.isFullSpan());
            // Compares by object identity, so the input type, IME action and touch handler are
            // reconfigured only when a different option object lands in this holder.
            if (((ItemViewHolder) holder).boundOption != createAdOption)
                ((ItemViewHolder) holder).applyOption(createAdOption);

            // Number fields, which show detailUnitLabel, get 48sdp of right padding instead of
            // 16sdp; top, bottom and left padding are the same in both branches.
            if (Utils.isNumberField(createAdOption)) {
                ((ItemViewHolder) holder).detailEt.setPadding((int) context.getResources().getDimension(R.dimen._16sdp), (int) context.getResources().getDimension(R.dimen._12sdp),
                        (int) context.getResources().getDimension(R.dimen._48sdp), (int) context.getResources().getDimension(R.dimen._12sdp));

            } else {
                ((ItemViewHolder) holder).detailEt.setPadding((int) context.getResources().getDimension(R.dimen._16sdp), (int) context.getResources().getDimension(R.dimen._12sdp),
                        (int) context.getResources().getDimension(R.dimen._16sdp), (int) context.getResources().getDimension(R.dimen._12sdp));

            }
            // Drop-down rows hide the text input and show dropDownView. A tap reports the option
            // and its index to the host.
            if (Utils.isDropDown(createAdOption)) {
                ((ItemViewHolder) holder).inputLayout.setVisibility(View.GONE);
                ((ItemViewHolder) holder).dropDownView.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).dropDownView.setOnClickListener(v -> {
                    // Uses the captured option index pos rather than the holder's live position.
                    adItemListeners.onDropDownClickListener(createAdOption, pos);

                });
                // With a selection, the chosen value appears in dark text under a visible label.
                // Without one, the placeholder plus a coloured asterisk appears in the placeholder
                // colour and the label is hidden.
                if (!TextUtils.isEmpty(createAdOption.getSelName())) {
                    ((ItemViewHolder) holder).dropDownTv.setText(createAdOption.getSelName());
                    ((ItemViewHolder) holder).dropDownLabelTv.setText(Utils.getPlaceholder(createAdOption));
                    ((ItemViewHolder) holder).dropDownLabelTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dropDownTv.setTextColor(context.getResources().getColor(R.color.textColorDark));
                } else {
                    ((ItemViewHolder) holder).dropDownTv.setText(Utils.getColoredAsterisk(context, Utils.getPlaceholder(createAdOption)));
                    ((ItemViewHolder) holder).dropDownTv.setTextColor(context.getResources().getColor(R.color.placeHolderColor));
                    ((ItemViewHolder) holder).dropDownLabelTv.setText("");
                    ((ItemViewHolder) holder).dropDownLabelTv.setVisibility(View.GONE);
                }
                // Location rows replace the click listener set just above, so a tap goes to
                // onLocationClickListener instead of onDropDownClickListener. This must come after
                // the generic listener for that override to hold.
                if (createAdOption.getName().equalsIgnoreCase("Location")) {
                    ((ItemViewHolder) holder).dropDownIv.setImageResource(R.drawable.ic_arrow_forward);
                    ((ItemViewHolder) holder).dropDownView.setOnClickListener(v -> adItemListeners.onLocationClickListener(createAdOption, pos));
                } else
                    ((ItemViewHolder) holder).dropDownIv.setImageResource(R.drawable.ic_arrow_drop_down);
            } else {

                ((ItemViewHolder) holder).detailEt.setMaxLines(createAdOption.getMaxLines());

                ((ItemViewHolder) holder).detailEt.setEnabled(!createAdOption.isDisabled());
                ((ItemViewHolder) holder).customEditTextListener.updatePosition(pos);
                ((ItemViewHolder) holder).customEditTextListener.updateView(null);
                ((ItemViewHolder) holder).inputLayout.setCounterEnabled(createAdOption.getCharacterLimit() >= 50);
                ((ItemViewHolder) holder).inputLayout.setCounterMaxLength(createAdOption.getCharacterLimit());
                // Counts characters only for limits of 50 or more, and caps length at the limit
                // when it is positive, otherwise at 1000. For example, a limit of 30 filters to 30
                // characters without a counter, and a limit of 0 gives a 1000-character cap and no
                // counter.
                if (createAdOption.getCharacterLimit() > 0)
                    ((ItemViewHolder) holder).detailEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(createAdOption.getCharacterLimit())});
                else
                    ((ItemViewHolder) holder).detailEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                // An empty string clears any error left from an earlier binding of this holder.
                if (!TextUtils.isEmpty(createAdOption.getErrorMessage()))
                    ((ItemViewHolder) holder).inputLayout.setError(createAdOption.getErrorMessage());
                else
                    ((ItemViewHolder) holder).inputLayout.setError("");

                // setText below fires the holder's TextWatcher, but updateView(null) was called
                // above and the view is reattached only after this block, so these programmatic
                // changes are not reported back to the host as user edits.
                if (!TextUtils.isEmpty(createAdOption.getSelName())) {
                    ((ItemViewHolder) holder).inputLayout.setHint(Utils.getPlaceholder(createAdOption));
                    // Stored numbers are shown through Utils.formatNumber, and the option's unit
                    // appears in the side label.
                    if (Utils.isNumberField(createAdOption)) {
                        ((ItemViewHolder) holder).detailUnitLabel.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).detailUnitLabel.setText(createAdOption.getUnit());
                        ((ItemViewHolder) holder).detailEt.setText(Utils.formatNumber(createAdOption.getSelName()));

                    } else {
                        ((ItemViewHolder) holder).detailEt.setText(createAdOption.getSelName());
                        ((ItemViewHolder) holder).detailUnitLabel.setVisibility(View.GONE);

                    }
                } else {
                    //first check whether error message is there, then update placeHolder
                    if (!TextUtils.isEmpty(createAdOption.getErrorMessage())) {
                        ((ItemViewHolder) holder).inputLayout.setHint(Utils.getPlaceholder(createAdOption));
                    } else {
                        ((ItemViewHolder) holder).inputLayout.setHint(" ");
                    }
                    ((ItemViewHolder) holder).detailEt.setHint(Utils.getColoredAsterisk(context, Utils.getPlaceholder(createAdOption)));
                    ((ItemViewHolder) holder).detailEt.setText("");
                    // An empty number field still shows its unit label, so its layout matches a
                    // filled one.
                    if (Utils.isNumberField(createAdOption)) {
                        ((ItemViewHolder) holder).detailUnitLabel.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).detailUnitLabel.setText(createAdOption.getUnit());
                    } else {
                        ((ItemViewHolder) holder).detailUnitLabel.setVisibility(View.GONE);

                    }

                }
                ((ItemViewHolder) holder).customEditTextListener.updateView(((ItemViewHolder) holder).detailEt);
                ((ItemViewHolder) holder).dropDownView.setVisibility(View.GONE);
                ((ItemViewHolder) holder).inputLayout.setVisibility(View.VISIBLE);
            }
            // The last option gets 24sdp of bottom padding, leaving space at the end of the list.
            // Other rows get 2sdp bottom padding and a top of 4sdp for number fields, 6sdp for
            // email or phone fields and 2sdp otherwise.
            if (pos + 1 == createAdOptions.size()) {
                holder.itemView.setPadding((int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp),
                        (int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._24sdp));
            } else {

                if (Utils.isNumberField(createAdOption)) {
                    holder.itemView.setPadding((int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._4sdp),
                            (int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp));

                } else if (Utils.isEmailOrPhoneField(createAdOption)) {
                    holder.itemView.setPadding((int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._6sdp),
                            (int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp));

                } else {
                    holder.itemView.setPadding((int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp),
                            (int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp));
                }
            }

            // Job and jobseeker categories take section titles from each option's own flags; other
            // categories derive them from changes between neighbouring options.
            if (Utils.isJobOrJobseeker(category.getCategoryId())) {
                if (createAdOption.isShowTitle()) {
                    ((ItemViewHolder) holder).sectionTitleTv.setText(createAdOption.getSectionTitle());
                    ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.GONE);
                }
            } else {
                // A title appears only on detail options. "More Details" goes on the first detail
                // option after a non-detail one, and "Optional Fields" goes on a non-necessary
                // detail option that follows a necessary one. For example, [Title (non-detail),
                // Brand (detail, necessary), Color (detail, optional)] puts "More Details" on
                // Brand and "Optional Fields" on Color.
                if (previousCreateAdOption != null && createAdOption.isDetail()) {
                    if (previousCreateAdOption.isDetail() != createAdOption.isDetail()) {
                        ((ItemViewHolder) holder).sectionTitleTv.setText("More Details");
                        ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.VISIBLE);
                        // A titled row spans all columns, so the heading isn't squeezed into one
                        // grid cell.
                        layoutParams.setFullSpan(true);

                    } else if ((createAdOption.isDetail() && previousCreateAdOption.isNecessary() != createAdOption.isNecessary()) && !createAdOption.isNecessary()) {
                        ((ItemViewHolder) holder).sectionTitleTv.setText("Optional Fields");
                        ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.VISIBLE);
                        layoutParams.setFullSpan(true);

                    } else {
                        ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.GONE);
                    }

                } else {
                    ((ItemViewHolder) holder).sectionTitleTv.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FileViewHolder) {
            // The upload row always spans full width and shows the option's selected name as its
            // file label.
            layoutParams.setFullSpan(true);
            final CreateAdOption createAdOption = createAdOptions.get(position - 1);
            ((FileViewHolder) holder).dropDownTv.setText(createAdOption.getSelName());
            holder.itemView.setPadding((int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._2sdp),
                    (int) context.getResources().getDimension(R.dimen._12sdp), (int) context.getResources().getDimension(R.dimen._4sdp));
        } else {
            // The header always spans full width and shows the photo grid only when images holds
            // more than one entry, matching the count in setImagesAndTitle.
            layoutParams.setFullSpan(true);
            if (images.size() > 1) {
                setImagesAndTitle(holder);
                ((ImageViewHolder) holder).addImageLayout.setVisibility(View.GONE);
                ((ImageViewHolder) holder).imageRecyclerView.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).sectionTitleTv.setVisibility(View.VISIBLE);
                (((ImageViewHolder) holder).selectAdPhotoAdapter).setImageViewListener(new SelectAdPhotoAdapter.OnImageViewListener() {
                    @Override
                    public void onImageRemoveListener(CustomGallery customGallery, int position) {
                        adItemListeners.onImageRemovedListener(customGallery, position);
                    }

                    @Override
                    public void onImageAddClickListener() {
                        launchImagePicker();
                    }

                    @Override
                    public void onImageClickListener(CustomGallery customGallery) {
                        adItemListeners.onImageClickListener(customGallery);
                    }
                });


            } else {
                // With one entry or fewer, the header shows the add-photo prompt instead of the
                // grid.
                setEmptyImageView(holder, category);
            }
        }
    }

    /**
     * Feeds the whole list to the inner adapter, but the title counts size minus one.
     */
    private void setImagesAndTitle(RecyclerView.ViewHolder holder) {
        ((ImageViewHolder) holder).sectionTitleTv.setText("Photos" + " (" + (images.size() - 1) + ")");
        (((ImageViewHolder) holder).selectAdPhotoAdapter).setData(images);

    }

    /**
     * Picks the prompt in this order: a subcategory that needs three images, then job, then
     * jobseeker, then the default. The three-image branch leaves addPhotoBtn's text as it was.
     */
    private void setEmptyImageView(RecyclerView.ViewHolder holder, Category category) {
        ((ImageViewHolder) holder).sectionTitleTv.setVisibility(View.GONE);
        ((ImageViewHolder) holder).imageRecyclerView.setVisibility(View.GONE);
        if (subCategory != null && Utils.isThreeImageRequired(subCategory.getName())) {
            ((ImageViewHolder) holder).photoDescriptionTv.setText("Please upload at least 3 images.");
        } else if (Utils.isJob(category.getCategoryId())) {
            ((ImageViewHolder) holder).photoDescriptionTv.setText("Please upload your company logo.");
            ((ImageViewHolder) holder).addPhotoBtn.setText("Add Logo");
        } else if (Utils.isJobseeker(category.getCategoryId())) {
            ((ImageViewHolder) holder).photoDescriptionTv.setText("Please upload your profile photo.");
            ((ImageViewHolder) holder).addPhotoBtn.setText("Add Photo");

        } else {
            ((ImageViewHolder) holder).photoDescriptionTv.setText("Ads with photos get more views.");
            ((ImageViewHolder) holder).addPhotoBtn.setText("Add photos");
        }
        ((ImageViewHolder) holder).addImageLayout.setVisibility(View.VISIBLE);
        ((ImageViewHolder) holder).addPhotoBtn.setOnClickListener(v -> {
            launchImagePicker();
        });
    }

    /**
     * The empty-state button and the grid's add tile both end here, so the host handles picking in
     * one place.
     */
    private void launchImagePicker() {
        adItemListeners.onAddImageClickListener();
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per option, so an empty option list still shows the header.
        return createAdOptions.size() + 1;
    }

    /**
     * Option callbacks receive the option index, which is the adapter position minus one, not the
     * adapter position.
     */
    public interface AdItemListeners {
        void onTextChanged(String newText, int position);

        void onDropDownClickListener(CreateAdOption createAdOption, int position);

        void onLocationClickListener(CreateAdOption createAdOption, int position);

        void onAddImageClickListener();

        void onImageRemovedListener(CustomGallery removedImage, int position);

        void onImageClickListener(CustomGallery imageClicked);

        /**
         * The host receives callbacks tied to the tapped row's progress ring and drives them as
         * the upload runs.
         */
        void onFileUploadClick(FileUploadListener fileUploadListener);

        void onFocusChanged(int position, boolean hasFocus);
    }

    /**
     * start shows the ring, complete plays its final animation and finish hides it, so hosts call
     * them in that order.
     */
    public interface FileUploadListener {

        void start();

        void complete();

        void finish();
    }

    /**
     * Builds a four-column grid whose own SelectAdPhotoAdapter starts empty; setImagesAndTitle
     * fills it on bind.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {

        RecyclerView imageRecyclerView;
        TextView sectionTitleTv, photoDescriptionTv;
        View addImageLayout;
        Button addPhotoBtn;
        SelectAdPhotoAdapter selectAdPhotoAdapter;

        ImageViewHolder(View itemView, Context context) {
            super(itemView);
            imageRecyclerView = itemView.findViewById(R.id.imageRecyclerView);
            sectionTitleTv = itemView.findViewById(R.id.sectionTitleTv);
            photoDescriptionTv = itemView.findViewById(R.id.photoDescriptionTv);
            addImageLayout = itemView.findViewById(R.id.photo_upload_view);
            addPhotoBtn = itemView.findViewById(R.id.addPhotoBtn);
            imageRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
            imageRecyclerView.setItemAnimator(null);
            selectAdPhotoAdapter = new SelectAdPhotoAdapter(context, new ArrayList<>());
            imageRecyclerView.setAdapter(selectAdPhotoAdapter);
            selectAdPhotoAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Non-static because it reads createAdOptions, context, adItemListeners and
     * notifyDataSetChanged. boundOption records the option whose input settings are applied, and
     * the focus listener reads its placeholder and value.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextInputEditText detailEt;
        TextView detailUnitLabel, sectionTitleTv, dropDownTv, dropDownLabelTv;
        MyCustomEditTextListener customEditTextListener;
        ImageView dropDownIv;
        TextInputLayout inputLayout;
        FrameLayout dropDownView, dropDown;
        CreateAdOption boundOption;

        /**
         * pos must be a valid index in createAdOptions, because the option is read there straight
         * away.
         */
        ItemViewHolder(View itemView, final MyCustomEditTextListener myCustomEditTextListener, int pos) {
            super(itemView);
            // Reads the option at the index this holder was created for. onBindViewHolder
            // reapplies it when the row's option changes.
            final CreateAdOption createAdOption = createAdOptions.get(pos);
            // detailEt must be found before applyOption, which configures it. inputLayout is
            // assigned further down, which works because the focus lambda runs only after
            // construction.
            detailEt = itemView.findViewById(R.id.detailEt);
            detailUnitLabel = itemView.findViewById(R.id.LabelTv);
            this.customEditTextListener = myCustomEditTextListener;
            applyOption(createAdOption);
            detailEt.addTextChangedListener(myCustomEditTextListener);
            detailEt.setOnFocusChangeListener((v, hasFocus) -> {
                // When the field is focused or filled, the placeholder moves to the floating
                // inputLayout hint and the inner hint is cleared. When it is unfocused and empty,
                // the asterisked placeholder goes back inside the field and the floating hint is
                // set to a single space.
                if (hasFocus || Utils.isNotEmpty(boundOption.getSelName())) {
                    inputLayout.setHint(Utils.getPlaceholder(boundOption));
                    detailEt.setHint("");
                } else if (Utils.isEmpty(boundOption.getSelName())) {
                    detailEt.setHint(Utils.getColoredAsterisk(context, Utils.getPlaceholder(boundOption)));
                    inputLayout.setHint(" ");
                }
                // Reports the live layout position minus one, so the index matches the option even
                // after rows move.
                adItemListeners.onFocusChanged(getLayoutPosition() - 1, hasFocus);
            });
            // Done rebinds all rows so hints, errors and formatting reflect the edits, then hides
            // the keyboard; returning true consumes the action. Description fields use
            // IME_ACTION_NONE, so this branch applies only to other fields.
            detailEt.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifyDataSetChanged();
                    Utils.hideSoftKeyboard(detailEt);
                    return true;
                }
                return false;
            });

            dropDownIv = itemView.findViewById(R.id.dropDownIv);
            dropDown = itemView.findViewById(R.id.dropDown);
            dropDownTv = itemView.findViewById(R.id.fileNameTv);
            dropDownLabelTv = itemView.findViewById(R.id.dropDownLabelTv);
            inputLayout = itemView.findViewById(R.id.inputLayout);
            dropDownView = itemView.findViewById(R.id.dropDownView);
            sectionTitleTv = itemView.findViewById(R.id.sectionTitleTv);
        }

        /**
         * An option whose name contains "Description" (case-sensitive) gets setRawInputType, which
         * sets the type without replacing the key listener, plus no IME action, a scrollbar and a
         * touch handler. Any other option gets a Done action and setInputType.
         */
        void applyOption(CreateAdOption createAdOption) {
            boundOption = createAdOption;
            if (createAdOption.getName().contains("Description")) {
                detailEt.setRawInputType(createAdOption.getInputType());
                detailEt.setImeOptions(EditorInfo.IME_ACTION_NONE);
                detailEt.setVerticalScrollBarEnabled(true);
                // let the multi-line field scroll inside the list while it has focus
                detailEt.setOnTouchListener((v, event) -> {
                    // While the field has focus, asks the parent not to intercept touches so drags
                    // scroll the text, and releases that on ACTION_UP. Returning false lets the
                    // EditText still handle the event itself.
                    if (v.getId() == R.id.detailEt && detailEt.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                });
            } else {
                // Removes any description touch handler left from an option this holder showed
                // before.
                detailEt.setOnTouchListener(null);
                detailEt.setVerticalScrollBarEnabled(false);
                detailEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                detailEt.setInputType(createAdOption.getInputType());
            }
        }
    }

    /**
     * The upload button asks the host to run the upload and passes callbacks bound to this row's
     * progress ring.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView dropDownTv, dropDownLabelTv;
        ImageView cancelCvIV;
        FrameLayout dropDownView, dropDown;
        FloatingActionButton fab;
        FABProgressCircle fabProgressCircle;

        FileViewHolder(View itemView) {
            super(itemView);
            dropDownTv = itemView.findViewById(R.id.fileNameTv);
            cancelCvIV = itemView.findViewById(R.id.clearTextBtn);
            dropDown = itemView.findViewById(R.id.dropDown);
            dropDownTv = itemView.findViewById(R.id.fileNameTv);
            dropDownLabelTv = itemView.findViewById(R.id.dropDownLabelTv);
            dropDownView = itemView.findViewById(R.id.dropDownView);
            fabProgressCircle = itemView.findViewById(R.id.fabProgressCircle);
            fab = itemView.findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adItemListeners.onFileUploadClick(new FileUploadListener() {
                        @Override
                        public void start() {
                            fabProgressCircle.show();
                        }

                        @Override
                        public void complete() {
                            fabProgressCircle.beginFinalAnimation();
                        }

                        @Override
                        public void finish() {
                            fabProgressCircle.hide();
                        }
                    });

                }
            });
        }


    }

    /**
     * Each field holder owns one watcher. Binding sets its option index and attached view, and
     * only text changes in a focused attached view are forwarded.
     */
    public class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private EditText editText;

        public void updatePosition(int position) {
            this.position = position;
        }

        public void updateView(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Changes while the view is detached (null) or unfocused, such as bind-time setText
            // calls, are dropped.
            if (editText != null && editText.hasFocus())
                adItemListeners.onTextChanged(charSequence.toString(), position);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
