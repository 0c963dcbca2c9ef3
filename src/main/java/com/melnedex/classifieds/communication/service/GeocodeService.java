/*
 * Builds geocoding GET requests on the shared base URL and hands the parsed JSON to the caller's
 * callback. Each public method starts from url(), adds its own query parameter and the key, then
 * passes the builder to request, which sends it through callHttp and relays the parsed
 * JsonElement.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Geocoding in the Google Geocoding format, GET {base}/geocode/json. The reply (status "OK" on
 * success, else a message) goes to the callback on the main thread.
 */
public class GeocodeService extends BaseService {

    public static void geocodeAddress(Context context, String address, String apiKey, final Callback<JsonElement> callback) {
        request(url().addQueryParameter("address", address).addQueryParameter("key", apiKey), callback);
    }

    public static void reverseGeocode(Context context, LatLng latLng, String apiKey, final Callback<JsonElement> callback) {
        // The coordinates go as one "lat,lng" value built by string concatenation, so 1.5 and 2.25
        // become "1.5,2.25".
        request(url().addQueryParameter("latlng", latLng.latitude + "," + latLng.longitude)
                .addQueryParameter("key", apiKey), callback);
    }

    private static HttpUrl.Builder url() {
        // HttpUrl.get throws IllegalArgumentException when the joined text is not a valid http or
        // https URL, so a bad base URL fails here before any request exists.
        return HttpUrl.get(getBaseUrl() + "/geocode/json").newBuilder();
    }

    private static void request(HttpUrl.Builder url, final Callback<JsonElement> callback) {
        callHttp(new Request.Builder().url(url.build()).get().build(), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement response) {
                // ApiCallback's own complete runs first, and then the caller's callback gets the
                // same parsed response.
                super.complete(response);
                callback.call(response);
            }
        });
    }
}
