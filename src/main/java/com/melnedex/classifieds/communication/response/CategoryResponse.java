/*
 * Carries the parsed categories that CategoryService.getCategories saves to the database and then
 * passes to its callback.
 */
package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories built by CategoryDeserializer (not yet saved).
 */
public class CategoryResponse extends BaseResponse {
    private List<Category> categories = new ArrayList<>();

    public CategoryResponse() {
    }

    public CategoryResponse(boolean status, String message, List<Category> categories) {
        super(status, message);
        // A null list keeps the empty one, so getCategories never returns null and can be looped
        // over unchecked.
        if (categories != null)
            this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
