/*
 * An ActiveAndroid table of sub-categories, read through the BaseModel fetch helpers by column,
 * plus a filter that works on a list in memory. The lookups by id and by name return a single row.
 * The lookup by categoryId returns every row of that parent, and the call with no arguments
 * returns the whole table.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sub-category rows of a Category (categoryId). count is the number of ads in it; children, when
 * set, the number of its own sub-categories (multi-level categories).
 */
@Table(name = SubCategory.TABLE_NAME)
public class SubCategory extends BaseModel implements Serializable {
    public static final String TABLE_NAME = "SubCategory";
    public static final String COLUMN_SUB_CATEGORY_ID = "sub_category_id";
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_NAME = "name";

    @Column(name = COLUMN_SUB_CATEGORY_ID, index = true)
    private Long subCategoryId;

    @Column(name = COLUMN_CATEGORY_ID, index = true)
    private Long categoryId;

    @Column(name = COLUMN_NAME)
    private String name;

    /**
     * Starts at 0, so a new row reads a count of 0 rather than null. children has no default and
     * stays null until setChildren is called.
     */
    @Column(name = "count")
    private Long count = 0L;

    @Column(name = "children")
    private Long children;

    public Long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCount() {
        return count;
    }

    /**
     * Takes a primitive, so count cannot be set back to null once it is set.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public Long getChildren() {
        return children;
    }

    public void setChildren(long children) {
        this.children = children;
    }

    public static List<SubCategory> getSubCategories() {
        return fetchAll(SubCategory.class);
    }

    public static List<SubCategory> getSubCategories(Long categoryId) {
        return fetchAllByColumn(SubCategory.class, COLUMN_CATEGORY_ID, categoryId);
    }

    public static SubCategory getSubCategoryById(Long subCategoryId) {
        return fetchByColumn(SubCategory.class, COLUMN_SUB_CATEGORY_ID, subCategoryId);
    }

    public static SubCategory getSubCategoryByName(String name) {
        return fetchByColumn(SubCategory.class, COLUMN_NAME, name);
    }

    /**
     * A new list without the element that has this id or this name (any case).
     */
    public static List<SubCategory> filterSubCategoryElement(List<SubCategory> subCategories, long subCategoryId, String name) {
        List<SubCategory> list = new ArrayList<>();
        for (SubCategory sub : subCategories) {
            // An element is kept only when its id differs and its name also differs ignoring case.
            // A null id counts as different, and the Long is unboxed so numbers are compared, not
            // references. The name argument must not be null. Removing id 5 or name "cars" drops
            // both {5,"Bikes"} and {9,"Cars"}.
            if ((sub.subCategoryId == null || sub.subCategoryId != subCategoryId) && !name.equalsIgnoreCase(sub.name)) list.add(sub);
        }
        return list;
    }
}
