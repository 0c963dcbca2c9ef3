/*
 * Maps a category row to the ActiveAndroid table and to Gson fields, holding make, model and
 * search option data as raw JSON text. The text is only parsed when one of the lookup methods is
 * called. getSubcategoryMake, getModelOfMake and getPositions each walk a nested JSON path and
 * turn every non-empty key/value pair at the end into a SecondOpt, with the key as id and the
 * value as name. Static helpers fetch categories by id or name and order SubCategory lists by id.
 */
package com.melnedex.classifieds.database.model;

import android.view.View;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = Category.TABLE_NAME)
public class Category extends BaseModel implements Serializable {
    public static final String TABLE_NAME = "Category";
    /**
     * These column names are used both in the field annotations and as the column argument of the
     * static fetch helpers, so a rename must keep the two in step.
     */
    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_NAME = "category_name";
    public static final String COLUMN_SEARCH_ITEMS = "search_items";
    public static final String COLUMN_MAKE = "make";
    public static final String COLUMN_MODEL = "model";
    public static final String COLUMN_ISDRUPAL8 = "is_drupal8";

    @Expose
    @SerializedName(COLUMN_CATEGORY_ID)
    @Column(name = COLUMN_CATEGORY_ID)
    private Long categoryId;

    @Expose
    @SerializedName(COLUMN_NAME)
    @Column(name = COLUMN_NAME)
    private String name;

    @Expose
    @SerializedName(COLUMN_SEARCH_ITEMS)
    @Column(name = COLUMN_SEARCH_ITEMS)
    private String searchItems;

    /**
     * Raw JSON text that is read only by getSubcategoryMake; it has no Gson annotations, unlike
     * the three fields above.
     */
    @Column(name = COLUMN_MAKE)
    private String make;

    /**
     * Raw JSON text keyed first by make id and then by model name; it is read only by
     * getModelOfMake.
     */
    @Column(name = COLUMN_MODEL)
    private String model;

    /**
     * Nullable in storage; read it through getIsDrupal8 to get 0 in place of null.
     */
    @SerializedName(COLUMN_ISDRUPAL8)
    @Column(name = COLUMN_ISDRUPAL8)
    private Integer isDrupal8;

    // not store in database
    private boolean flg_sel = false;
    private View menuView;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getSearchItems() {
        return searchItems;
    }

    public void setSearchItems(String searchItems) {
        this.searchItems = searchItems;
    }

    public String getMakeAsString() {
        return make;
    }

    public Integer getIsDrupal8() {
        // A missing value reads as 0, so callers can compare with an int without a null check.
        return (isDrupal8 == null) ? 0 : isDrupal8;
    }

    public void setIsDrupal8(Integer isDrupal8) {
        this.isDrupal8 = isDrupal8;
    }


    /**
     * Parses make on every call, then reads the entry under the decimal string of index and the
     * "options" object inside it. For example, index 12 reads make["12"]["options"], and a pair
     * "5":"Audi" there becomes a SecondOpt with id "5" and name "Audi".
     */
    public ArrayList<SecondOpt> getSubcategoryMake(long index) {
        JsonObject objList = GlobalValue.gson.fromJson(make, JsonObject.class);
        JsonObject objSub = null;
        objSub = JsonUtils.getObj(objList, index + "");
        ArrayList<SecondOpt> list = new ArrayList<>();
        // When the lookup yields null, an empty list is returned and no sorting is done.
        if (objSub != null) {
            JsonObject obj = objSub.get("options").getAsJsonObject();
            for (String key : obj.keySet()) {
                SecondOpt subCat = new SecondOpt();
                // An empty key gives no SecondOpt, so it never reaches the sorted list.
                if (key.equalsIgnoreCase("")) {
                    continue;
                }
                subCat.setId(key);
                subCat.setName(JsonUtils.getStr(obj, key));
                list.add(subCat);
            }
            // Ordering is delegated to SearchOptionUtility; the caller receives whatever list it
            // returns.
            list = SearchOptionUtility.sortSearchSecOpt(list);
        }
        return list;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModelAsString() {
        return model;
    }

    /**
     * Two-level lookup in model: first the entry under the decimal string of makeId, then the
     * entry under modelName, then its "options" object. For example, makeId 7 and "Sedan" read
     * model["7"]["Sedan"]["options"].
     */
    public ArrayList<SecondOpt> getModelOfMake(long makeId, String modelName) {
        JsonObject objList = GlobalValue.gson.fromJson(model, JsonObject.class);
        JsonObject obj2 = JsonUtils.getObj(objList, makeId + "");
        JsonObject objSub = JsonUtils.getObj(obj2, modelName);
        ArrayList<SecondOpt> list = new ArrayList<>();
        // Options that are present but not a JSON object, such as an array or a string, give an
        // empty list.
        if (objSub != null && objSub.get("options").isJsonObject()) {
            JsonObject obj = objSub.get("options").getAsJsonObject();
            for (String key : obj.keySet()) {
                SecondOpt subCat = new SecondOpt();
                if (key.equalsIgnoreCase("")) {
                    continue;
                }
                subCat.setId(key);
                subCat.setName(JsonUtils.getStr(objSub.get("options").getAsJsonObject(), key));
                list.add(subCat);
            }
            list = SearchOptionUtility.sortSearchSecOpt(list);
        }
        return list;
    }

    /**
     * Reads searchItems["job_role_position"][positionId]. Its key/value pairs are used directly,
     * with no "options" level in between.
     */
    public ArrayList<SecondOpt> getPositions(String positionId) {
        JsonObject objList = GlobalValue.gson.fromJson(searchItems, JsonObject.class);
        JsonObject objSub = null;
        objSub = JsonUtils.getObj(objList, "job_role_position");
        objSub = JsonUtils.getObj(objSub, positionId);
        ArrayList<SecondOpt> list = new ArrayList<>();
        if (objSub != null) {
            for (String key : objSub.keySet()) {
                SecondOpt subCat = new SecondOpt();
                if (key.equalsIgnoreCase("")) {
                    continue;
                }
                subCat.setId(key);
                subCat.setName(JsonUtils.getStr(objSub, key));
                list.add(subCat);
            }
            list = SearchOptionUtility.sortSearchSecOpt(list);
        }
        return list;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Each lookup matches one column against the given value through the BaseModel helper.
     */
    public static Category getCategoryById(Long categoryId) {
        return fetchByColumn(Category.class, COLUMN_CATEGORY_ID, categoryId);
    }

    public static Category getCategoryByName(String categoryName) {
        return fetchByColumn(Category.class, COLUMN_NAME, categoryName);
    }

    /**
     * Matches the exact stored name "Jobs"; a category saved under any other spelling is not
     * found.
     */
    public static Category getJobCategory() {
        return fetchByColumn(Category.class, COLUMN_NAME, "Jobs");
    }

    public static Category getJobSeekerCategory() {
        return fetchByColumn(Category.class, COLUMN_NAME, "Job Seekers");
    }

    public static List<Category> getCategories() {
        return fetchAll(Category.class);
    }

    /**
     * Sorts ascending by getId in place. After pass i, slot i holds the smallest id among
     * positions i and later. For example, ids [3,1,2] become [1,3,2] after i=0 and [1,2,3] after
     * i=1.
     */
    public static ArrayList<SubCategory> sortSub(ArrayList<SubCategory> array) {
        ArrayList<SubCategory> nw = new ArrayList<SubCategory>();
        SubCategory ad = new SubCategory();
        for (int i = 0; i < array.size(); i++) {
            for (int j = i; j < array.size(); j++) {
                if (array.get(i).getId() > array.get(j).getId()) {
                    ad = array.get(i);
                    array.set(i, array.get(j));
                    array.set(j, ad);
                }
            }
        }
        // The result is the same list object as the argument, so the caller's list is reordered as
        // well.
        nw = array;
        return nw;
    }

    public boolean isFlg_sel() {
        return flg_sel;
    }

    public void setFlg_sel(boolean flg_sel) {
        this.flg_sel = flg_sel;
    }

    public View getMenuView() {
        return menuView;
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }
}
