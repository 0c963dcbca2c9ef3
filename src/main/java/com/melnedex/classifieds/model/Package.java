package com.melnedex.classifieds.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment package (JSON keys name, label, price, sub_category_id, category_id). The ids stay
 * text: CreatePayPackages compares them with the ad's sub-category id string and with
 * "jobs"/"jobseeker".
 */
public class Package {

    private String name;
    private String label;
    private String price;
    @SerializedName("sub_category_id")
    private String subCategoryId;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("package_note")
    private String packageNote;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPrice() {
        return price;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPackageNote() {
        return packageNote;
    }

    public void setPackageNote(String packageNote) {
        this.packageNote = packageNote;
    }
}
