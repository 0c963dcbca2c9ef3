/*
 * Lists the subcategories of a top-level category passed in the intent and leads to ad creation.
 * There are two sources. When the category's isDrupal8 flag is 1, the list is a
 * MultiLevelSubCategory tree, either handed down by a parent instance of this activity or parsed
 * from a response cached in GlobalValue; otherwise it is a flat list from
 * SubCategory.getSubCategories. Tapping a tree node with children opens another instance one level
 * deeper. Tapping a leaf or a flat item first checks the user's permission with the server, and on
 * success opens CreateAdPost.
 */
package com.melnedex.classifieds.app.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.adapter.SubCategoryAdapter;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.service.CategoryService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.MultiLevelSubCategory;
import com.melnedex.classifieds.util.AppDialog;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.util.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends CommonActivity {

    /**
     * Set whenever isDrupal8 is 1, whether the tree came from the intent or from the cache.
     */
    Boolean isMultiLevelSubCategories = false;
    MultiLevelSubCategory multiLevelSubCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // Dereferenced without a null check, so every launch must include BIG_CATEGORY_TAG.
        Category bigCategory = (Category) getIntent().getSerializableExtra("BIG_CATEGORY_TAG");

        if (getIntent().getExtras() != null) {
            // Present only when a parent level started this instance; a top-level launch leaves it
            // null.
            multiLevelSubCategory = (MultiLevelSubCategory) getIntent().getSerializableExtra("SELECTED_SUB_CATEGORY");
        }
        if (bigCategory.getIsDrupal8() == 1 && multiLevelSubCategory == null) {
            // The cache key combines a fixed prefix with the category id, so category 5 reads
            // "multiLevel5".
            String formResponse = ((GlobalValue) GlobalValue.context).get("multiLevel" + bigCategory.getCategoryId(), "");
            multiLevelSubCategory = new MultiLevelSubCategory(formResponse);
            isMultiLevelSubCategories = true;
        } else if (bigCategory.getIsDrupal8() == 1) {
            isMultiLevelSubCategories = true;
        }

        findViewById(R.id.backIv).setOnClickListener(v -> onBackPressed());

        // A non-positive category id builds nothing, leaving the layout as inflated.
        if (bigCategory.getCategoryId() > 0) {
            List<SubCategory> subCategories = SubCategory.getSubCategories(bigCategory.getCategoryId());

            // Only the properties category has its flat list passed through
            // filterSubCategoryElement with fixed values before use.
            if (bigCategory.getCategoryId() == Constants.CATEGORY_PROPERTIES)
                subCategories = SubCategory.filterSubCategoryElement(subCategories, 126077L, "Short Term");

            RecyclerView subCategoryRecyclerView = findViewById(R.id.subCategoryRecyclerView);
            subCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            subCategoryRecyclerView.setHasFixedSize(true);
            subCategoryRecyclerView.setItemAnimator(null);
            // The tree takes priority over the flat list whenever multi-level mode applies and the
            // tree has children.
            if (isMultiLevelSubCategories && multiLevelSubCategory != null && multiLevelSubCategory.getSub_categories() != null) {
                // Entries named "All", matched case-insensitively, are removed so they are neither
                // shown nor counted in the title.
                for (int i = 0; i < multiLevelSubCategory.getSub_categories().size(); i++) {
                    MultiLevelSubCategory subCategoryObj = multiLevelSubCategory.getSub_categories().get(i);
                    if (subCategoryObj.getCategory_name().equalsIgnoreCase("All")) {
                        multiLevelSubCategory.getSub_categories().remove(subCategoryObj);
                    }
                }
                ((TextView) findViewById(R.id.titleTv)).setText(multiLevelSubCategory.getCategory_name() + " (" + multiLevelSubCategory.getSub_categories().size() + ")");
                // The flat list is null, and the final true puts the adapter in tree mode.
                SubCategoryAdapter adapter = new SubCategoryAdapter(this, null, multiLevelSubCategory.getSub_categories(), true);
                subCategoryRecyclerView.setAdapter(adapter);
                adapter.setListener((subCategory, multiLevelCategory) -> {
                    // a category without children is a leaf and can be posted to directly
                    if (!(multiLevelCategory.getSub_categories() != null && multiLevelCategory.getSub_categories().size() > 0)) {
                        if (multiLevelCategory != null) {
                            // The leaf is converted into a SubCategory so that the permission
                            // check and CreateAdPost receive the same type as in the flat path.
                            SubCategory selectedSubCategory = new SubCategory();
                            selectedSubCategory.setSubCategoryId(Long.valueOf(multiLevelCategory.getCategory_id()));
                            selectedSubCategory.setName(multiLevelCategory.getCategory_name());
                            selectedSubCategory.setCategoryId(bigCategory.getCategoryId());
                            // isLeaf is true here, and false on the flat path.
                            checkSubcategoryPermission(selectedSubCategory, bigCategory, true);
                        }
                    } else {
                        // The child instance gets the same category plus the tapped node; since
                        // the node is non-null, it skips the cache and lists that node's children.
                        Intent intent = new Intent(this, SubCategoryActivity.class);
                        intent.putExtra("BIG_CATEGORY_TAG", bigCategory);
                        intent.putExtra("SELECTED_SUB_CATEGORY", multiLevelCategory);
                        intent.putExtra("EDIT_AD", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
            } else if (subCategories != null && subCategories.size() > 0) {
                ((TextView) findViewById(R.id.titleTv)).setText(bigCategory.getName() + " (" + subCategories.size() + ")");
                // Flat mode: no tree is passed, and false selects the flat layout.
                SubCategoryAdapter adapter = new SubCategoryAdapter(this, subCategories, null, false);
                subCategoryRecyclerView.setAdapter(adapter);
                adapter.setListener((selectedSubCategory, multiLevelCategory) -> {
                    checkSubcategoryPermission(selectedSubCategory, bigCategory, false);

                });
            } else {
                ((TextView) findViewById(R.id.titleTv)).setText(bigCategory.getName());
                // Shown when neither source yields any items.
                findViewById(R.id.emptyMsgTv).setVisibility(View.VISIBLE);
                findViewById(R.id.subCategoryRecyclerView).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a loader and calls the permission service asynchronously with the subcategory id as
     * text, the user id, a jobseeker flag and isLeaf. The callback dismisses the loader first,
     * then opens CreateAdPost when status is true, or shows the server's message when it is false.
     */
    private void checkSubcategoryPermission(SubCategory subCategory, Category bigCategory, Boolean isLeaf) {
        AppDialog.INSTANCE.showLoader(SubCategoryActivity.this, "Checking Permission...");
        checkGlobal();
        CategoryService.chechUserPermission(SubCategoryActivity.this, Long.toString(subCategory.getSubCategoryId()), globalValue.getUid(), Utils.isJobseeker(bigCategory.getCategoryId()), isLeaf, (result) -> {
            AppDialog.INSTANCE.dismissLoader();
            // A null result only dismisses the loader; no dialog is shown.
            if (result != null) {
                JsonElement root = result;
                try {
                    JSONObject json = null;
                    boolean status = JsonUtils.getBoolean(root.getAsJsonObject(), "status");
                    if (status) {
                        boolean subscription_status = JsonUtils.getBoolean(root.getAsJsonObject(), "subscription");
                        // Permission counts as granted when the id's decimal text appears anywhere
                        // in the response, so id 345 searches for "345".
                        boolean isPermissionGranted = root.toString().contains(subCategory.getSubCategoryId() + "");

                        ShareUtil.fireBaseAnalyticsSend("Sub Cat : " + subCategory.getName(), SubCategoryActivity.this);

                        Intent createIntent = new Intent(SubCategoryActivity.this, CreateAdPost.class);
                        createIntent.putExtra("BIG_CATEGORY_TAG", bigCategory);
                        createIntent.putExtra("SUB_CATEGORY_TAG", subCategory);
                        createIntent.putExtra("EDIT_AD", false);
                        // True only when both the subscription flag and the permission check hold.
                        createIntent.putExtra("IS_SUBCRIPTION_ACTIVE", subscription_status && isPermissionGranted);
                        startActivity(createIntent);
                        transition(true);

                    } else {
                        // A JSONException, for example when "message" is absent, is caught and
                        // printed, and no dialog appears.
                        json = new JSONObject(root.toString());
                        String msg = json.getString("message");
                        DialogUtil.showWarningDialog(this, msg, "", R.drawable.icon_sad);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
