package com.melnedex.classifieds.model;

import com.melnedex.classifieds.database.model.Category;

import java.util.List;

/**
 * A home or sub-category section: its label, its ads and the category it shows (null for
 * Featured, Favorites and Recently Viewed).
 */
public class FeaturedItem {

    private String label;
    private List<ExtendAdItem> list;
    private Category category;

    public FeaturedItem(String label, List<ExtendAdItem> list, Category category) {
        this.label = label;
        this.list = list;
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public List<ExtendAdItem> getList() {
        return list;
    }

    public void setList(List<ExtendAdItem> list) {
        this.list = list;
    }

    public Category getCategory() {
        return category;
    }
}
