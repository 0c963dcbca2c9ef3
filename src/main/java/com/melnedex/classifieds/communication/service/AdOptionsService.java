package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Option lists for the create and filter screens. Both forms hand the raw reply to the callback,
 * whatever its status.
 */
public class AdOptionsService extends BaseService {

    /** The common lists: {"status":true,"options":{"<list name>":{"<id>":"<name>"},...}}. */
    public static void getAdOptions(Context context, final Callback<JsonElement> callback) {
        fetch(context, getApiClient().getAdOptions(), callback);
    }

    /**
     * Makes or models for a sub-category: mode 0 vehicle make, 1 vehicle model, 2 device make,
     * 3 device model; makeId picks the make for the model lists.
     */
    public static void getAdOptions(Context context, int mode, long categoryId, long subCategoryId, long makeId, String type, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<String, String>()
                .put("index", String.valueOf(mode))
                .put("category_id", String.valueOf(categoryId))
                .put("subcategory_id", String.valueOf(subCategoryId))
                .put("make_id", String.valueOf(makeId))
                .put("type", type == null ? "" : type)
                .build();
        fetch(context, getApiClient().getAdOptions(params), callback);
    }

    private static void fetch(Context context, Call<ResponseBody> call, final Callback<JsonElement> callback) {
        callApi(context, call, new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement response) {
                super.complete(response);
                callback.call(response);
            }
        });
    }
}
