package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.melnedex.classifieds.BuildConfig;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.ApiClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Base of the services: the API address, the shared HTTP client and the Retrofit API client, and
 * callApi, which runs a call on OkHttp's threads and hands the reply to an ApiCallback.
 */
public class BaseService {
    /** System property that points the app at another server (the tests and the start use it). */
    public static final String API_URL_PROPERTY = "classifieds.api.url";

    private static OkHttpClient httpClient;
    private static ApiClient apiClient;
    private static String apiClientUrl;

    /** The API address, always ending with "/". */
    public static String getApiUrl() {
        String url = System.getProperty(API_URL_PROPERTY, BuildConfig.API_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** The API address without its trailing "/", for the upload, analytics and geocode paths. */
    public static String getBaseUrl() {
        String url = getApiUrl();
        return url.substring(0, url.length() - 1);
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null)
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        return httpClient;
    }

    /** One client per address; a changed address builds a new one. */
    public static synchronized ApiClient getApiClient() {
        String url = getApiUrl();
        if (apiClient == null || !url.equals(apiClientUrl)) {
            apiClient = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getHttpClient())
                    // replies are read on OkHttp's thread; ApiCallback moves the hooks itself
                    .callbackExecutor(Runnable::run)
                    .build()
                    .create(ApiClient.class);
            apiClientUrl = url;
        }
        return apiClient;
    }

    public static <T> void callApi(Context context, Call<ResponseBody> call, final ApiCallback<T> callback) {
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                String body = null;
                ResponseBody raw = response.isSuccessful() ? response.body() : response.errorBody();
                try {
                    if (raw != null)
                        body = raw.string();
                } catch (IOException e) {
                    callback.deliver(0, null, e);
                    return;
                }
                callback.deliver(response.code(), body, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.deliver(0, null, t);
            }
        });
    }

    /** The same for a plain request outside the API client (geocoding). */
    public static <T> void callHttp(Request request, final ApiCallback<T> callback) {
        getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try (ResponseBody raw = response.body()) {
                    callback.deliver(response.code(), raw != null ? raw.string() : null, null);
                } catch (IOException e) {
                    callback.deliver(0, null, e);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.deliver(0, null, e);
            }
        });
    }
}
