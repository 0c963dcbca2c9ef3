/*
 * Sends account requests (registration, login, password reset, a verification SMS and the
 * nationality list), each through callApi. Every request uses an ApiCallback that forwards the
 * parsed JsonElement to the caller's Callback on both success and failure. register reads every
 * field from GlobalValue, so those values must be set before it is called. Callers get the raw
 * JSON and must tell success from failure by its content.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;

import java.util.Map;

public class RegistrationService extends BaseService {
    public static void register(Context context, GlobalValue global, final Callback<JsonElement> callback) {
        // Ten fields are taken from global. The picture dimensions go through String.valueOf, so a
        // height of 480 is sent as "480".
        MapBuilder<String, String> build = new MapBuilder<String, String>().put("username", global.getUsername())
                .put("password", global.getPassword())
                .put("email", global.getMail())
                .put("phone", global.getPhone())
                .put("birthday", global.getBirthday())
                .put("gender", global.getGender())
                .put("picture_fid", global.getFid())
                .put("picture_width", String.valueOf(global.getWidth()))
                .put("picture_height", String.valueOf(global.getHeight()))
                .put("nationality", global.getNationality_id());
        Map<String, String> params = build.build();
        callApi(context, getApiClient().register(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement res) {
                super.complete(res);
                callback.call(res);
            }

            @Override
            public void failure(JsonElement res) {
                super.failure(res);
                callback.call(res);
            }
        });
    }

    public static void login(Context context, String username, String password, final Callback<JsonElement> callback) {
        // The username, password and the fixed value "android" are passed straight to the client's
        // login call rather than in a parameter map.
        callApi(context, getApiClient().login(username, password, "android"), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement res) {
                super.complete(res);
                callback.call(res);
            }

            @Override
            public void failure(JsonElement res) {
                super.failure(res);
                callback.call(res);
            }
        });
    }

    public static void forgotPassword(Context context, String email, final Callback<JsonElement> callback) {
        callApi(context, getApiClient().forgotPassword(email), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(JsonElement response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    public static void sendVerifySms(Context context, String mobileNo, final Callback<JsonElement> callback) {
        // The mobile number is sent under the key "code".
        Map<String, String> params = new MapBuilder<String, String>().put("code", mobileNo).build();

        callApi(context, getApiClient().sendVerifySms(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(JsonElement response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    public static void getNationalities(Context context, final Callback<JsonElement> callback) {
        // No parameters are sent. The list comes back as raw JSON for the caller to parse.
        callApi(context, getApiClient().getNationalities(), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement response) {
                super.complete(response);
                callback.call(response);
            }

            @Override
            public void failure(JsonElement response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }
}
