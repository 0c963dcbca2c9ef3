/*
 * Fetches category data three ways: getCategories parses a CategoryResponse and rewrites the
 * stored Category and SubCategory tables on the worker thread, the sub-category queries build an
 * unsaved SubCategoryResponse by hand from raw JSON, and the permission check forwards the raw
 * reply. Each caller callback is fired from ApiCallback.complete, so it runs on the main thread
 * after success and failure alike, and for getCategories only once the database write has
 * finished.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.response.CategoryResponse;
import com.melnedex.classifieds.communication.response.SubCategoryResponse;
import com.melnedex.classifieds.database.model.BaseModel;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Categories, sub-categories with their ad counts, and the posting permission check.
 */
public class CategoryService extends BaseService {

    /**
     * Fetches the categories and, on success, replaces the stored Category and SubCategory rows
     * in one transaction. The sub-category rows of a category are the "#options" of its
     * "cl_category" search item; Jobs and Job Seekers have none and take their "job_role" list.
     * The callback (may be null) hears of both outcomes.
     */
    public static void getCategories(Context context, final Callback<CategoryResponse> callback) {
        // successOnThread runs only when the reply is HTTP 2xx, parses and has status true, so a
        // failed fetch leaves the stored rows as they were.
        callApi(context, getApiClient().getCategories(), new ApiCallback<CategoryResponse>(CategoryResponse.class) {
            @Override
            public void successOnThread(CategoryResponse response) {
                super.successOnThread(response);
                // If any save throws, endTransaction runs without setTransactionSuccessful and the
                // whole rewrite rolls back; ApiCallback catches the exception and reports a
                // failure with status false and the exception text.
                ActiveAndroid.beginTransaction();
                try {
                    // A full replace, not a merge: categories absent from the reply lose their
                    // rows, and an empty successful list leaves both tables empty.
                    BaseModel.deleteAll(SubCategory.class);
                    BaseModel.deleteAll(Category.class);
                    for (Category category : response.getCategories()) {
                        category.save();
                        for (SubCategory subCategory : subCategoriesOf(category))
                            subCategory.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            @Override
            public void complete(CategoryResponse response) {
                // On failure the callback still gets a non-null CategoryResponse with status false
                // and a message.
                super.complete(response);
                if (callback != null)
                    callback.call(response);
            }
        });
    }

    /**
     * A missing or unreadable search-items string gives an empty list, so the category is saved
     * without sub-categories.
     */
    private static List<SubCategory> subCategoriesOf(Category category) {
        List<SubCategory> list = new ArrayList<>();
        JsonObject items = null;
        try {
            if (category.getSearchItems() != null)
                items = GlobalValue.gson.fromJson(category.getSearchItems(), JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (items == null)
            return list;
        // When this lookup gives no object, the job_role object is tried; with neither, the list
        // stays empty.
        JsonObject options = JsonUtils.getObj(JsonUtils.getObj(items, "cl_category"), "#options");
        if (options == null)
            options = JsonUtils.getObj(items, "job_role");
        if (options == null)
            return list;
        // Keys are ids and values names: {"12":"Cars"," 7":"Bikes","x":"Misc"} yields ids 12 and
        // 7, as trim accepts the padded key and "x" fails parseLong and is skipped.
        for (String key : options.keySet()) {
            long id;
            try {
                id = Long.parseLong(key.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            SubCategory subCategory = new SubCategory();
            subCategory.setSubCategoryId(id);
            subCategory.setName(JsonUtils.getStr(options, key));
            subCategory.setCategoryId(category.getCategoryId());
            // This source has no counts, so count and children start at 0; counted lists come from
            // the calls below.
            subCategory.setCount(0L);
            subCategory.setChildren(0L);
            list.add(subCategory);
        }
        return list;
    }

    /**
     * Sub-categories of a category, or of a multi-level node when isDrupal8, with ad counts.
     */
    public static void getSubCategories(Context context, String id, Boolean isDrupal8, final Callback<SubCategoryResponse> callback) {
        // is_drupal8 is "1" only for Boolean.TRUE and "0" for false or null; id goes in unchanged
        // and must not be null.
        Map<String, String> params = new MapBuilder<String, String>()
                .put("category_id", id)
                .put("is_drupal8", isDrupal8 != null && isDrupal8 ? "1" : "0")
                .build();
        fetchSubCategories(context, getApiClient().getSubCategories(params), callback);
    }

    /** Job roles with their job counts. */
    public static void getJobCategories(Context context, long categoryId, final Callback<SubCategoryResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("category_id", String.valueOf(categoryId)).build();
        fetchSubCategories(context, getApiClient().getJobCategories(params), callback);
    }

    /** Job-seeker categories with their job-seeker counts. */
    public static void getJobSeekerStats(Context context, long categoryId, final Callback<SubCategoryResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("category_id", String.valueOf(categoryId)).build();
        fetchSubCategories(context, getApiClient().getJobSeekerStats(params), callback);
    }

    /**
     * Reads {"status":..,"sub_categories":[{"id","name","count","children","category_id"}]}.
     * The callback always gets a response; on failure its list is empty.
     */
    private static void fetchSubCategories(Context context, Call<ResponseBody> call, final Callback<SubCategoryResponse> callback) {
        // Parsed as a plain JsonElement so the list is built field by field here, and nothing is
        // saved.
        callApi(context, call, new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement json) {
                super.complete(json);
                // Cannot throw: ApiCallback replaces a missing or non-object reply with the
                // {"status":false,"message":...} object before complete runs.
                JsonObject obj = json.getAsJsonObject();
                List<SubCategory> list = new ArrayList<>();
                JsonArray array = JsonUtils.getArray(obj, "sub_categories");
                // A missing array leaves the list empty and non-object entries are skipped, so a
                // failure yields an empty list.
                if (array != null) {
                    for (JsonElement element : array) {
                        if (!element.isJsonObject())
                            continue;
                        JsonObject item = element.getAsJsonObject();
                        SubCategory subCategory = new SubCategory();
                        subCategory.setSubCategoryId(JsonUtils.getLong(item, "id"));
                        subCategory.setName(JsonUtils.getStr(item, "name"));
                        subCategory.setCount(JsonUtils.getLong(item, "count"));
                        subCategory.setChildren(JsonUtils.getLong(item, "children"));
                        // Only set when present; otherwise the SubCategory keeps its default
                        // category id.
                        if (item.has("category_id"))
                            subCategory.setCategoryId(JsonUtils.getLong(item, "category_id"));
                        list.add(subCategory);
                    }
                }
                // Status and message come from the body itself, so a transport error arrives as
                // status false with the error text; callback must be non-null here.
                callback.call(new SubCategoryResponse(JsonUtils.getBoolean(obj, "status"), JsonUtils.getStr(obj, "message"), list));
            }
        });
    }

    /**
     * Asks whether the user may post in the sub-category; the raw reply goes to the callback
     * ({"status","subscription","subcategories"} or {"status":false,"message"}).
     */
    public static void chechUserPermission(Context context, String subCategoryId, String uid, boolean isJobseeker, Boolean isLeaf, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<String, String>()
                .put("sub_category_id", subCategoryId)
                .put("user_id", uid)
                .put("is_jobseeker", isJobseeker ? "1" : "0")
                .put("is_leaf", isLeaf != null && isLeaf ? "1" : "0")
                .build();
        callApi(context, getApiClient().checkUserPermission(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement response) {
                super.complete(response);
                // The caller gets the reply on success and failure alike and must check its
                // "status" itself.
                callback.call(response);
            }
        });
    }
}
