package com.melnedex.classifieds.model;

/**
 * A home-screen section (category id and label). Stored as JSON under SHOWED_EDIT/HIDE_EDIT;
 * id 0 is Favorites, -1 Recently Viewed, -2 the fixed Featured row.
 */
public class EditSections {

    private long category_id;
    private String category_name;

    public EditSections(long category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public long getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
