/*
 * Turns a category's stored search-item JSON into ordered SearchOption filters whose SecondOpt
 * entries are the selectable values. It keeps the multi-level subcategory path in the static stack
 * Constants.multiLevelSubCategoriesFilters. changeMultiLevelSubCategory and deleteMultiLevelSubCat
 * rewrite that stack after a pick or a removal, and initSearchOptions reads it to emit one option
 * per chosen level plus an empty next level, so the stack has to be updated before the list is
 * rebuilt. Subcategory trees and rental periods are read as strings stored in GlobalValue and
 * walked by getMultiLevelSubCategories and its recursive helper. The remaining methods sort,
 * filter and search these lists.
 */
package com.melnedex.classifieds.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOptionUtility {

    /**
     * Builds the filter list for a category from the JSON string returned by its getSearchItems.
     * The job-seeker and jobs categories get their own layouts, and every other category gets a
     * generic, weight-ordered layout. Returns null when cat_id is zero or negative. Otherwise it
     * returns a list, which can be partial or empty, because each failure is caught and printed.
     */
    public static ArrayList<SearchOption> initSearchOptions(long cat_id, long subCategoryId) {
        ArrayList<SearchOption> options = new ArrayList<>();

        if (cat_id <= 0) {
            return null;
        }
        Category category = Category.getCategoryById(cat_id);

        // The job-seeker layout keeps only five keys and ignores all others, and its options come
        // out in the JSON's key order, unsorted. If anything in this try throws, control falls
        // through to the generic path below instead of returning.
        if (category!= null && cat_id == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) {
            try {
                String searchOptionStr = category.getSearchItems();
                JsonObject jSearch = GlobalValue.gson.fromJson(searchOptionStr, JsonObject.class);
                for (String sKey : jSearch.keySet()) {

                    if (sKey.equalsIgnoreCase("employment_type") || sKey.equalsIgnoreCase("job_role") || sKey.equalsIgnoreCase("job_level")
                            || sKey.equalsIgnoreCase("years_of_experience") || sKey.equalsIgnoreCase("location")) {

                        SearchOption newSearchOption = new SearchOption();

                        if ("employment_type".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Employment Type");
                        } else if ("job_role".equalsIgnoreCase(sKey)) {
                            JsonObject jsonCat = JsonUtils.getObj(jSearch,"job_role");
                            newSearchOption.setTitle("Job Category");
                            // Preselects the chosen subcategory unless it is the "all" id. The
                            // display name is read by using the id as a key into the job_role
                            // object, e.g. subCategoryId 42 reads its "42" entry.
                            if (subCategoryId > 0 && subCategoryId != Constants.JobSeeker.JOB_SEEKER_ALL_SUB_CATEGORY_ID) {
                                String opSelectedName = JsonUtils.getStr(jsonCat, subCategoryId+"");
                                newSearchOption.setSelId(String.valueOf(subCategoryId));
                                newSearchOption.setSelName(opSelectedName);
                            }
                        } else if ("job_level".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Job Level");
                        } else if ("years_of_experience".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Years of Experience");
                        } else if (sKey.equalsIgnoreCase("location")) {
                            newSearchOption.setTitle("Location");
                        }

                        // Each non-empty key of the option object becomes a choice whose id is the
                        // key and whose name is the value. With no choices, setOpts is not called.
                        ArrayList<SecondOpt> secondOpts = new ArrayList<>();
                        JsonObject jObj = JsonUtils.getObj(jSearch, sKey);
                        for (String key : jObj.keySet()) {
                            if (TextUtils.isEmpty(key)) continue;

                            String val = JsonUtils.getStr(jObj, key);
                            SecondOpt secondOpt = new SecondOpt();
                            secondOpt.setId(key);
                            secondOpt.setName(val);

                            secondOpts.add(secondOpt);
                        }

                        if (secondOpts.size() > 0) {
                            newSearchOption.setOpts(secondOpts);
                        }

                        newSearchOption.setMultiple(false);
                        newSearchOption.setWeight(10);
                        newSearchOption.setSearchName(sKey);
                        options.add(newSearchOption);
                    }
                }
                return options;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (category!= null && cat_id == Constants.jobs.catJobId) {
            try {
                String searchOptionStr = category.getSearchItems();
                JsonObject jSearch = GlobalValue.gson.fromJson(searchOptionStr, JsonObject.class);
                for (String sKey : jSearch.keySet()) {

                    if (sKey.equalsIgnoreCase("employment_type") || sKey.equalsIgnoreCase("job_role") || sKey.equalsIgnoreCase("job_level")
                            || sKey.equalsIgnoreCase("years_of_experience")) {

                        SearchOption newSearchOption = new SearchOption();

                        if ("employment_type".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Employment Type");
                        } else if ("job_role".equalsIgnoreCase(sKey)) {
                            JsonObject jsonCat = JsonUtils.getObj(jSearch,"job_role");
                            newSearchOption.setTitle("Role");
                            if (subCategoryId > 0 && subCategoryId != Constants.jobs.subJobId) {
                                String opSelectedName = JsonUtils.getStr(jsonCat, subCategoryId+"");
                                newSearchOption.setSelId(String.valueOf(subCategoryId));
                                newSearchOption.setSelName(opSelectedName);
                            }
                        } else if ("job_level".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Level");
                        } else if ("years_of_experience".equalsIgnoreCase(sKey)) {
                            newSearchOption.setTitle("Years of Experience");
                        }

                        JsonObject jObj = JsonUtils.getObj(jSearch, sKey);

                        ArrayList<SecondOpt> secondOpts = new ArrayList<>();
                        for (String key : jObj.keySet()) {
                            if (TextUtils.isEmpty(key)) continue;
                            String val = JsonUtils.getStr(jObj, key);
                            SecondOpt secondOpt = new SecondOpt();
                            secondOpt.setId(key);
                            secondOpt.setName(val);

                            secondOpts.add(secondOpt);
                        }

                        secondOpts = sortSearchSecOpt(secondOpts);
                        if (secondOpts != null && secondOpts.size() > 0) {
                            newSearchOption.setOpts(secondOpts);
                        }

                        newSearchOption.setMultiple(false);
                        newSearchOption.setWeight(10);
                        newSearchOption.setSearchName(sKey);
                        options.add(newSearchOption);

                        // Every option here has weight 10, and sortSearchOptions only swaps on a
                        // strictly larger weight, so this call never reorders this list.
                        options = sortSearchOptions(options);

                    }
                }

                // Added after sorting, so this Category option always ends last. It gets no search
                // name or weight.
                SearchOption so = new SearchOption();
                so.setSelId(String.valueOf(category.getCategoryId()));
                so.setSelName(category.getName());
                so.setTitle("Category");
                options.add(so);
                return options;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Generic path, also reached when a job branch throws. A null category makes
        // getSearchItems throw, and the catch then returns the still-empty list.
        try {
            String searchOptionStr = category.getSearchItems();
            JsonObject jSearch = GlobalValue.gson.fromJson(searchOptionStr, JsonObject.class);
            if (jSearch != null) {
                for (String sKey : jSearch.keySet()) {
                    // Keys containing "#" are skipped. Each remaining key maps to an object whose
                    // "#title", "#multiple", "#weight" and "#options" entries describe one filter.
                    if (sKey.contains("#")) continue;

                    JsonObject jObj = JsonUtils.getObj(jSearch, sKey);
                    SearchOption newSo = new SearchOption();

                    // Colons are stripped from the title, e.g. "Price:" becomes "Price".
                    newSo.setTitle(JsonUtils.getStr(jObj, "#title").replace(":", ""));
                    String isMultiple = JsonUtils.getStr(jObj, "#multiple");

                    if ("true".equalsIgnoreCase(isMultiple)) {
                        newSo.setMultiple(true);
                    }

                    // For subCategoryId 7275 the location, device make and device model filters
                    // are dropped. These checks come before the add, so continue leaves the option
                    // out entirely.
                    if (subCategoryId == 7275 && "cl_location".equalsIgnoreCase(sKey)) {
                        continue;
                    }

                    if ("cl_location".equalsIgnoreCase(sKey)) {
                        newSo.setMultiple(true);
                    }

                    // Fixed weights override "#weight" for known keys, and sortSearchOptions later
                    // orders by weight, highest first. That gives im_cl_category (200),
                    // cl_category (100), year_model_min (24), year_model_max (23), the make keys
                    // (11), the model keys (10), price min (9), price max (8), cl_type (7), then
                    // the property keys from 6 down to 3. Any other key uses the value read from
                    // "#weight".
                    int weight = JsonUtils.getInt(jObj, "#weight");

                    if ("im_cl_category".equalsIgnoreCase(sKey)) {
                        newSo.setWeight(200);
                    } else if ("cl_category".equalsIgnoreCase(sKey)) {
                        newSo.setWeight(100);
                    } else {
                        if (subCategoryId == 7275 && "device_make".equalsIgnoreCase(sKey)) {
                            continue;
                        }
                        if ("vehicle_make".equalsIgnoreCase(sKey) || "device_make".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(11);
                        } else if (subCategoryId == 7275 && "device_make_model".equalsIgnoreCase(sKey)) {
                            continue;
                        } else if ("device_make_model".equalsIgnoreCase(sKey) || "vehicle_make_model".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(10);
                        } else if ("cl_price_max".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(8);
                        } else if ("cl_price_min".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(9);
                        } else if ("year_model_max".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(23);
                        } else if ("year_model_min".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(24);
                        } else if ("cl_type".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(7);
                        } else if ("property_bedroom".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(6);
                        } else if ("property_bathroom".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(5);
                        } else if ("property_feature".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(4);
                        } else if ("property_furnish".equalsIgnoreCase(sKey)) {
                            newSo.setWeight(3);
                        } else {
                            newSo.setWeight(weight);
                        }
                    }


                    newSo.setSearchName(sKey);
                    // The top-level category option is always preselected with the category
                    // itself.
                    if (newSo.getSearchName().equalsIgnoreCase("im_cl_category")) {
                        newSo.setSelId(String.valueOf(category.getCategoryId()));
                        newSo.setSelName(category.getName());
                    }

                    // With multi-level sub categories the category options are added separately below
                    if (!newSo.getSearchName().equalsIgnoreCase("cl_category") || !Constants.hasMultiLevelSubCategories() || !Constants.isMultiLevelSubCategories) {
                        // The cl_category option reaches this point only when multi-level mode is
                        // off, and its selection is the "#options" entry keyed by subCategoryId.
                        // When subCategoryId is zero or less, selId stays unset and only the name
                        // is read, for that non-positive id.
                        if (newSo.getSearchName().equalsIgnoreCase("cl_category") && subCategoryId > 0) {
                            newSo.setSelId(String.valueOf(subCategoryId));
                            newSo.setSelName(JsonUtils.getStr(JsonUtils.getObj(jObj, "#options"), String.valueOf(subCategoryId)));
                        } else if (newSo.getSearchName().equalsIgnoreCase("cl_category")) {
                            newSo.setSelName(JsonUtils.getStr(JsonUtils.getObj(jObj, "#options"), String.valueOf(subCategoryId)));
                        }

                        // cl_type always starts preselected with id "advert".
                        if (sKey.equalsIgnoreCase("cl_type")) {
                            newSo.setSelId("advert");
                            newSo.setSelName("Advert");
                        }

                        // The two make-model options are added with no choices here. Every other
                        // key takes its choices from "#options".
                        if (!sKey.equalsIgnoreCase("device_make_model") && !sKey.equalsIgnoreCase("vehicle_make_model")) {
                            jObj = JsonUtils.getObj(jObj, "#options");
                            ArrayList<SecondOpt> secondOpts = new ArrayList<>();
                            for (String key : jObj.keySet()) {
                                if (TextUtils.isEmpty(key)) continue;
                                String val = JsonUtils.getStr(jObj, key);
                                SecondOpt secondOpt = new SecondOpt();
                                secondOpt.setId(key);
                                secondOpt.setName(val);

                                secondOpts.add(secondOpt);
                            }
                            // The price and year max lists go through ShareUtil.sortDesc and the
                            // min lists through ShareUtil.sortAsc. All other lists are sorted by
                            // name with sortSearchSecOpt.
                            if (sKey.equalsIgnoreCase("cl_price_max")|| sKey.equalsIgnoreCase("year_model_max")) {
                                secondOpts = ShareUtil.sortDesc(secondOpts);
                            } else if (sKey.equalsIgnoreCase("cl_price_min")|| sKey.equalsIgnoreCase("year_model_min")) {
                                secondOpts = ShareUtil.sortAsc(secondOpts);
                            } else {
                                secondOpts = sortSearchSecOpt(secondOpts);
                            }
                            if (secondOpts != null && secondOpts.size() > 0) {
                                newSo.setOpts(secondOpts);
                            }
                        }
                        options.add(newSo);
                    }
                }
                // In multi-level mode one cl_category option is added per level stored in the
                // stack, each offering the entries its pick was chosen from. Titles run "Sub
                // Category ", "Sub Category 2", "Sub Category 3" as i goes 0, 1, 2.
                if (Constants.hasMultiLevelSubCategories() && Constants.isMultiLevelSubCategories) {
                    for (int i = 0;
                         i < Constants.multiLevelSubCategoriesFilters.size(); i++) {
                        SubCategory subCat = Constants.multiLevelSubCategoriesFilters.get(i);

                        SearchOption so = getMultiLevelSubCategory(cat_id, subCat);
                        so.setTitle("Sub Category "+(i==0?"":+(i+1)));

                        options.add(so);
                    }

                    // After the stored levels, one empty level is appended for the next pick. It
                    // goes below the last stored entry if that entry is not named "All" and has
                    // children, or at the root when nothing is stored yet. A level whose lookup
                    // gives null is not added.
                    if (Constants.multiLevelSubCategoriesFilters.size() > 0 && !Constants.multiLevelSubCategoriesFilters.lastElement().getName().equalsIgnoreCase("All")
                            && Constants.multiLevelSubCategoriesFilters.lastElement().getChildren()>0) {
                        SearchOption getMultiLevelSubCategory = setEmptyMultiLevelSubCategory(cat_id, Constants.multiLevelSubCategoriesFilters.
                                peek().
                                getSubCategoryId());
                        if (getMultiLevelSubCategory!=null){
                            options.add(getMultiLevelSubCategory);
                        }
                    } else {
                        if (Constants.multiLevelSubCategoriesFilters.size() == 0) {

                            SearchOption getMultiLevelSubCategory = setEmptyMultiLevelSubCategory(cat_id, null);
                            if (getMultiLevelSubCategory!=null){
                                options.add(getMultiLevelSubCategory);
                            }
                        }
                    }
                }
            } else {
                // Without parseable search items, the list holds only a Category option
                // preselected with the category.
                SearchOption newSo = new SearchOption();
                newSo.setSearchName("im_cl_category");
                newSo.setSelId(String.valueOf(category.getCategoryId()));
                newSo.setTitle("Category");
                newSo.setWeight(100);
                newSo.setSelName(category.getName());
                options.add(newSo);
            }
            // Orders the whole list by weight, highest first, so the fixed weights above decide
            // the display order.
            options = sortSearchOptions(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }


    /**
     * Builds the option for a level already chosen. The selection is subCategory itself, and the
     * choices are the children of its parent, subCategory.getCategoryId(), in the tree stored for
     * categoryId. When either id is null, or the lookup gives null, the option has an empty choice
     * list. The title is left to the caller.
     */
    public static SearchOption getMultiLevelSubCategory(Long categoryId, SubCategory subCategory) {
        List<MultiLevelSubCategory> multiLevelSubCategorieses = new ArrayList<>();
        SearchOption newSo = new SearchOption();
        ArrayList<SubCategory> subCategories = new ArrayList<>();
        newSo.setWeight(100);
        newSo.setSearchName("cl_category");


        newSo.setSelId(String.valueOf(subCategory.getSubCategoryId()));
        newSo.setSelName(subCategory.getName());
        if (subCategory.getSubCategoryId() != null && subCategory.getCategoryId() != null) {
            multiLevelSubCategorieses = getMultiLevelSubCategories(categoryId, subCategory.getCategoryId());
            if (multiLevelSubCategorieses != null) {
                subCategories = convertMultiToSubCategories(subCategory.getCategoryId(), multiLevelSubCategorieses);
            }
        }

        ArrayList<SecondOpt> secondOpts = new ArrayList<>();
        for (SubCategory cat : subCategories) {
            SecondOpt secondOpt = new SecondOpt();
            secondOpt.setId(String.valueOf(cat.getSubCategoryId()));
            secondOpt.setName(cat.getName());
            secondOpts.add(secondOpt);
        }

        newSo.setOpts(secondOpts);

        return newSo;
    }


    /**
     * Builds an unselected "Sub Category" option whose choices are the children of subcategoryId,
     * or the root entries when subcategoryId is null. Returns null when categoryId is null or the
     * lookup gives null, and callers then skip it. An empty lookup gives an option with no
     * choices.
     */
    public static SearchOption setEmptyMultiLevelSubCategory(Long categoryId, Long subcategoryId) {
        ArrayList<SubCategory> subCategories = new ArrayList<>();
        List<MultiLevelSubCategory> multiLevelSubCategorieses = new ArrayList<>();
        SearchOption newSo = new SearchOption();
        newSo.setWeight(100);

        newSo.setTitle("Sub Category");
        newSo.setSearchName("cl_category");

        ArrayList<SecondOpt> secondOpts = new ArrayList<>();
        if (categoryId != null) {

            multiLevelSubCategorieses = getMultiLevelSubCategories(categoryId, subcategoryId);
            if (multiLevelSubCategorieses != null) {
                subCategories = convertMultiToSubCategories(subcategoryId, multiLevelSubCategorieses);
            } else {
                return null;
            }
            for (SubCategory cat : subCategories) {
                SecondOpt secondOpt = new SecondOpt();
                secondOpt.setId(String.valueOf(cat.getSubCategoryId()));
                secondOpt.setName(cat.getName());
                secondOpts.add(secondOpt);
            }

            newSo.setOpts(secondOpts);
        }else{
            return null;
        }
        return newSo;
    }


    /**
     * Updates the level stack after a subcategory pick, working on a copy and replacing
     * Constants.multiLevelSubCategoriesFilters only at the end. searchOptionNew.getSelId must be a
     * numeric string, because Long.valueOf parses it before either branch runs. A pick on a new
     * level, with no old selection, pushes an entry whose parent is the current top's id, or
     * categoryId when the stack is empty.
     */
    public static void changeMultiLevelSubCategory(Long categoryId, SearchOption searchOptionOld, SearchOption searchOptionNew) {
        Stack<SubCategory> subCategoriesStackFilter = new Stack<>();

        if (Constants.multiLevelSubCategoriesFilters == null) {
            Constants.multiLevelSubCategoriesFilters = new Stack<>();
        }
        subCategoriesStackFilter.addAll(Constants.multiLevelSubCategoriesFilters);
        // The new pick's child count is stored so that initSearchOptions can tell whether an empty
        // level should follow it.
        List<MultiLevelSubCategory> multiLevelSubCategories = getMultiLevelSubCategories(categoryId, Long.valueOf(searchOptionNew.getSelId()));

        if (searchOptionOld == null || searchOptionOld.getSelId() == null) {
            Long multiLevelId = null;
            if (subCategoriesStackFilter.size() > 0) {
                multiLevelId = subCategoriesStackFilter.peek().getSubCategoryId();

            } else {
                multiLevelId = categoryId;
            }
            SubCategory subCategory = new SubCategory();
            subCategory.setCategoryId(multiLevelId);
            subCategory.setName(searchOptionNew.getSelName());
            subCategory.setSubCategoryId(Long.valueOf(searchOptionNew.getSelId()));

            if (multiLevelSubCategories != null) {
                subCategory.setChildren((long) multiLevelSubCategories.size());
            } else {
                subCategory.setChildren(0L);
            }

            subCategoriesStackFilter.push(subCategory);


        }else{
            // Changing an existing level pops deeper levels from the copy until the top matches
            // the old selection by id and by name, ignoring case. It then rewrites that entry in
            // place. Example: with stack A, B, C and B changed to D, C is popped and B becomes D,
            // giving A, D. Looping over the original stack caps the pops at its size, so with no
            // match the copy ends empty.
            if (subCategoriesStackFilter.size() > 0) {
                for (SubCategory subCategory : Constants.multiLevelSubCategoriesFilters) {
                    SubCategory peek = subCategoriesStackFilter.peek();
                    if (peek.getSubCategoryId().equals(Long.valueOf(searchOptionOld.getSelId())) && peek.getName().equalsIgnoreCase(searchOptionOld.getSelName())) {
                        subCategoriesStackFilter.peek().setName(searchOptionNew.getSelName());
                        subCategoriesStackFilter.peek().setSubCategoryId(Long.valueOf(searchOptionNew.getSelId()));
                        if (multiLevelSubCategories != null) {
                            subCategoriesStackFilter.peek().setChildren((long) multiLevelSubCategories.size());
                        } else {
                            subCategoriesStackFilter.peek().setChildren(0L);
                        }
                        break;
                    } else {
                        subCategoriesStackFilter.pop();
                    }
                }
            }


        }

        // The shared field now points to the copy, so the previous stack object is left as it was.
        Constants.multiLevelSubCategoriesFilters = subCategoriesStackFilter;
    }


    /**
     * Removes entries from the top of the stored stack down to and including the first whose name
     * equals so.getSelName, ignoring case. For example, with stack A, B, C and B removed, A
     * remains. When no name matches, every entry is removed. Like the method above, it edits a
     * copy and then replaces the shared stack.
     */
    public static void deleteMultiLevelSubCat(SearchOption so) {
        Stack<SubCategory> subCategoriesStackFilter = new Stack<>();

        if (Constants.multiLevelSubCategoriesFilters == null) {
            Constants.multiLevelSubCategoriesFilters = new Stack<>();
        }
        subCategoriesStackFilter.addAll(Constants.multiLevelSubCategoriesFilters);
        if (subCategoriesStackFilter.size() > 0) {
            // The iterator starts past the last element and walks backward, so removal begins at
            // the stack's top.
            ListIterator li = subCategoriesStackFilter.listIterator(subCategoriesStackFilter.size());
            while (li.hasPrevious()) {
                SubCategory sbc =(SubCategory) li.previous();
                if (sbc.getName().equalsIgnoreCase(so.getSelName())) {
                    li.remove();
                    break;
                } else {
                    li.remove();
                }
            }
        }
        Constants.multiLevelSubCategoriesFilters = subCategoriesStackFilter;
    }


    /**
     * Builds the reduced filter set for Constants.CATEGORY_VEHICLE from only the category,
     * location and price min and max keys. Titles and "#options" choices are read as in the
     * generic path, but no weights or selections are set.
     */
    public static ArrayList<SearchOption> cleareSearchOptions() {
        ArrayList<SearchOption> options = new ArrayList<>();
        ArrayList<SearchOption> optionsTemp = new ArrayList<>();

        Category category = Category.getCategoryById(Constants.CATEGORY_VEHICLE);
        try {
            String searchOptionStr = category.getSearchItems();
            JsonObject jSearch = GlobalValue.gson.fromJson(searchOptionStr, JsonObject.class);
            for (String sKey : jSearch.keySet()) {
                if (sKey.contains("#")) continue;
                if (!("im_cl_category".equalsIgnoreCase(sKey)
                        || "cl_location".equalsIgnoreCase(sKey)
                        || "cl_price_min".equalsIgnoreCase(sKey)
                        || "cl_price_max".equalsIgnoreCase(sKey))) {
                    continue;
                }
                JsonObject jObj = JsonUtils.getObj(jSearch, sKey);
                SearchOption newSo = new SearchOption();

                newSo.setTitle(JsonUtils.getStr(jObj, "#title").replace(":", ""));
                newSo.setSearchName(sKey);
                jObj = JsonUtils.getObj(jObj, "#options");

                ArrayList<SecondOpt> secondOpts = new ArrayList<>();
                for (String key : jObj.keySet()) {
                    if (TextUtils.isEmpty(key)) continue;
                    String val = JsonUtils.getStr(jObj, key);
                    SecondOpt secondOpt = new SecondOpt();
                    secondOpt.setId(key);
                    secondOpt.setName(val);
                    secondOpts.add(secondOpt);
                }

                // The category option gets one fixed extra choice appended after those read from
                // the JSON.
                if ("im_cl_category".equalsIgnoreCase(sKey)) {
                    SecondOpt secondOpt = new SecondOpt();
                    secondOpt.setId("106661");
                    secondOpt.setName("Commercial");
                    secondOpts.add(secondOpt);
                }
                if (sKey.equalsIgnoreCase("cl_price_min")) {
                    secondOpts = ShareUtil.sortAsc(secondOpts);

                }
                if (sKey.equalsIgnoreCase("cl_price_max")) {
                    secondOpts = ShareUtil.sortDesc(secondOpts);
                }
                if (secondOpts != null && secondOpts.size() > 0) {
                    newSo.setOpts(secondOpts);
                }


                options.add(newSo);
            }

            // optionsTemp starts as a copy so that set() can put each option in a fixed slot:
            // category 0, location 1, price max 2, price min 3. If fewer than four of these keys
            // exist, a set at a missing index throws, the catch prints it, and the list is
            // returned as reordered up to that point.
            for (int i = 0; i < options.size(); i++) {
                optionsTemp.add(options.get(i));
            }

            for (int i = 0; i < options.size(); i++) {
                if ("im_cl_category".equalsIgnoreCase(options.get(i).getSearchName())) {
                    optionsTemp.set(0, options.get(i));
                }
                if ("cl_location".equalsIgnoreCase(options.get(i).getSearchName())) {
                    optionsTemp.set(1, options.get(i));
                }
                if ("cl_price_max".equalsIgnoreCase(options.get(i).getSearchName())) {
                    optionsTemp.set(2, options.get(i));
                }
                if ("cl_price_min".equalsIgnoreCase(options.get(i).getSearchName())) {
                    optionsTemp.set(3, options.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optionsTemp;
    }

    /**
     * Sorts in place by weight, highest first, by swapping in any later option with a larger
     * weight for each position i. Example: weights 10, 200, 100 become 200, 10, 100 and then 200,
     * 100, 10. Equal weights never swap directly, but other swaps can move them past each other,
     * so ties do not keep their input order.
     */
    private static ArrayList<SearchOption> sortSearchOptions(ArrayList<SearchOption> options) {
        SearchOption temp = new SearchOption();

        for (int i = 0; i < options.size(); i++) {
            for (int j = i; j < options.size(); j++) {
                if (options.get(i).getWeight() < options.get(j).getWeight()) {
                    temp = options.get(i);
                    options.set(i, options.get(j));
                    options.set(j, temp);
                }
            }
        }
        return options;

    }

    /**
     * The same swap sort, ordering choices by name with String.compareTo. Uppercase letters
     * therefore sort before lowercase, and "10" before "9". A null name throws.
     */
    public static ArrayList<SecondOpt> sortSearchSecOpt(ArrayList<SecondOpt> options) {
        SecondOpt temp = new SecondOpt();

        for (int i = 0; i < options.size(); i++) {
            for (int j = i; j < options.size(); j++) {
                if (options.get(i).getName().compareTo(options.get(j).getName()) > 0) {
                    temp = options.get(i);
                    options.set(i, options.get(j));
                    options.set(j, temp);
                }
            }
        }
        return options;

    }

    /**
     * Orders by id as text, not as a number, so "100" sorts before "20". The list passed in is
     * reordered and returned.
     */
    public static ArrayList<SecondOpt> sortSearchSecOptByIDASC(ArrayList<SecondOpt> options) {
        ArrayList<SecondOpt> result = new ArrayList<>();
        SecondOpt temp = new SecondOpt();

        for (int i = 0; i < options.size(); i++) {
            for (int j = i; j < options.size(); j++) {
                if (options.get(i).getId().compareTo(options.get(j).getId()) > 0) {
                    temp = options.get(i);
                    options.set(i, options.get(j));
                    options.set(j, temp);
                }
            }
        }
        return options;
    }


    /**
     * Keeps choices whose id, read as an int, is below maxSelID. For example, ids 1000, 2000, 3000
     * with maxSelID "2000" give only 1000. An empty or null maxSelID returns the input list
     * itself. A non-numeric id is skipped, and a non-numeric maxSelID leaves the result empty.
     */
    public static ArrayList<SecondOpt> getMinOptions(ArrayList<SecondOpt> options, String maxSelID) {
        if (options == null) {
            return null;
        }
        ArrayList<SecondOpt> result = new ArrayList<SecondOpt>();
        if (TextUtils.isEmpty(maxSelID)) {
            return options;
        } else {
            for (int i = 0; i < options.size(); i++) {
                try {
                    if (Integer.parseInt(options.get(i).getId()) < Integer.parseInt(maxSelID)) {
                        result.add(options.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * Mirror of getMinOptions, keeping ids strictly greater than minSelID. With ids 1000, 2000,
     * 3000 and minSelID "2000", only 3000 remains.
     */
    public static ArrayList<SecondOpt> getMaxOptions(ArrayList<SecondOpt> options, String minSelID) {
        if (options == null) {
            return null;
        }
        ArrayList<SecondOpt> result = new ArrayList<SecondOpt>();
        if (TextUtils.isEmpty(minSelID)) {
            return options;
        } else {
            for (int i = 0; i < options.size(); i++) {
                try {

                    if (Integer.parseInt(options.get(i).getId()) > Integer.parseInt(minSelID)) {
                        result.add(options.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }


    /**
     * Reports whether any option's selected id, parsed as a long, equals data. Options whose selId
     * does not parse are skipped. Returns null, not false, when either argument is null.
     */
    public static Boolean containKey(ArrayList<SearchOption> mItems, Long data) {
        if (data == null || mItems == null) {
            return null;
        }
        for (int i = 0; i < mItems.size(); i++) {
            try {
                long id = Long.parseLong(mItems.get(i).getSelId());
                if (id == data) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;

    }

    /**
     * Gives the index of the first option whose parsed selId equals data, or null when data is
     * null or nothing matches. Unparseable selIds are skipped.
     */
    public static Integer containKeyIndex(ArrayList<SearchOption> mItems, Long data) {
        if (data == null) {
            return null;
        }
        for (int i = 0; i < mItems.size(); i++) {
            try {
                long id = Long.parseLong(mItems.get(i).getSelId());
                if (id == data) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;

    }

    /**
     * Builds rental-period choices from the JSON object stored under "rental_period", one per key
     * with a non-empty value, in the order JSONObject.keys yields them. An entry is selected when
     * its key equals selectedKey. Otherwise "12_month" is selected when the item is not for sale.
     * Unparseable data yields an empty list, and an unreadable entry is skipped.
     */
    public static ArrayList<SecondOpt> getRentalPeriodData(Boolean isItemForSale, String selectedKey) {
        String rentalString = ((GlobalValue) GlobalValue.context).get("rental_period", "");

        ArrayList<SecondOpt> rentalPeriods = new ArrayList<>();

        if (rentalString != null) {
            try {
                JSONObject parent = new JSONObject(rentalString);
                Iterator<String> keys = parent.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        SecondOpt option = new SecondOpt();
                        String val = parent.getString(key);
                        if (val.equalsIgnoreCase("")) {
                            continue;
                        }
                        option.setId(key);
                        option.setName(val);

                        if (selectedKey != null && key.equals(selectedKey)) {
                            option.setSelected(true);
                        } else if (key.equals("12_month") && !isItemForSale) {
                            option.setSelected(true);
                        }
                        rentalPeriods.add(option);
                    } catch (JSONException e) {
                        // skip entries that cannot be read
                    }

                }
            } catch (Exception e) {
                // invalid data yields an empty list
            }

        }
        return rentalPeriods;
    }

    /**
     * Matches ids ignoring case, and returns a new empty SecondOpt rather than null when nothing
     * matches.
     */
    public static SecondOpt getRentalPeriodByKey(ArrayList<SecondOpt> rentalPeriods, String key) {
        for (SecondOpt secondOpt : rentalPeriods) {
            if (secondOpt.getId().equalsIgnoreCase(key)) {
                return secondOpt;
            }
        }
        return new SecondOpt();
    }

    /**
     * Reads a category's tree from the string stored under "multiLevel" plus its id, e.g.
     * "multiLevel12" for id 12, and wraps it in a MultiLevelSubCategory root. With a null
     * subCategoryId, the root's direct children are returned. Otherwise the children of the node
     * with that id are returned.
     */
    public static List<MultiLevelSubCategory> getMultiLevelSubCategories(Long categoryID, Long subCategoryId) {
        List<MultiLevelSubCategory> categories = new ArrayList<>();
        String multi_subcategory = ((GlobalValue) GlobalValue.context).get("multiLevel" + categoryID, "");
        MultiLevelSubCategory mainCategory = new MultiLevelSubCategory(multi_subcategory);
        if (subCategoryId != null) {
            categories = getMultiLevelSubCategoriesFromCatId(subCategoryId, mainCategory);
        } else {
            return mainCategory.getSub_categories();
        }
        return categories;
    }

    /**
     * Depth-first search that compares each node's category_id with the id as text. A match
     * returns that node's children, which may be null. The search stops at the first child whose
     * result is non-empty, so a matched node with no children does not end it. Otherwise the last
     * child's result, which can be empty or null, is returned, and a non-matching leaf returns an
     * empty list.
     */
    public static List<MultiLevelSubCategory> getMultiLevelSubCategoriesFromCatId(Long subCategoryId, MultiLevelSubCategory tempCat) {
        List<MultiLevelSubCategory> subCategories = new ArrayList<>();
        String categoryId = String.valueOf(subCategoryId);
        if (tempCat.getCategory_id().equals(categoryId)) {
            return tempCat.getSub_categories();
        } else {
            if (tempCat.getSub_categories() != null) {
                for (MultiLevelSubCategory category : tempCat.getSub_categories()) {
                    subCategories = getMultiLevelSubCategoriesFromCatId(subCategoryId, category);
                    if (subCategories != null && subCategories.size() > 0) {
                        break;
                    }

                }
            }
            return subCategories;
        }


    }


    /**
     * Maps each tree node to a SubCategory under the parent categoryId. It parses category_id with
     * Long.valueOf, so ids must be numeric, and stores the node's child count, or 0 when it has
     * none. The list passed in must not be null.
     */
    public static ArrayList<SubCategory> convertMultiToSubCategories(Long categoryId, List<MultiLevelSubCategory> categories) {
        ArrayList<SubCategory> preparedCat = new ArrayList<>();
        for (MultiLevelSubCategory category : categories) {

            SubCategory subCategory = new SubCategory();
            subCategory.setName(category.getCategory_name());
            subCategory.setSubCategoryId(Long.valueOf(category.getCategory_id()));
            subCategory.setCategoryId(categoryId);
            if (category.getSub_categories() != null) {
                subCategory.setChildren((long) category.getSub_categories().size());
            } else {
                subCategory.setChildren(0L);
            }

            subCategory.setName(category.getCategory_name());

            preparedCat.add(subCategory);
        }
        return preparedCat;


    }

}
