package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-categories of one node with their ad counts, read from
 * {"status":true,"sub_categories":[{"id","name","count","children","category_id"},...]}.
 * The list is never null and callers add their own "All" entries to it.
 */
public class SubCategoryResponse extends BaseResponse {
    private List<SubCategory> subCategories = new ArrayList<>();

    public SubCategoryResponse() {
    }

    public SubCategoryResponse(boolean status, String message, List<SubCategory> subCategories) {
        super(status, message);
        if (subCategories != null)
            this.subCategories = subCategories;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }
}
