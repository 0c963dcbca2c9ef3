/*
 * Sends GET or POST requests and parses a successful response body into a Gson JsonObject. Both
 * public methods pass their arguments to getData. getData checks connectivity, configures a
 * Firebase Performance-instrumented HttpURLConnection, writes an optional JSON body and reads the
 * reply. A failed connectivity check, a non-2xx status, an empty body or any exception all produce
 * null instead of throwing.
 */
package com.renritro.qlanalytics.utils;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    public static JsonObject get(Context context, String url) {
        return getData(context, url, null, null, "GET");
    }

    public static JsonObject post(Context context, String url, Map<String, String> headers, JsonObject params) {
        return getData(context, url, headers, params, "POST");
    }

    private static JsonObject getData(Context context, String url, Map<String, String> headers, JsonObject params, String method) {
        if (!InternetAvailability.hasInternetConnection(context))
            return null;
        try {
            URL myUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(myUrl.openConnection());
            // Both timeouts are in milliseconds, so connecting and reading may each wait up to 30
            // seconds.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
            }
            // Headers are set before the body is written because getOutputStream opens the
            // connection, and HttpURLConnection rejects new request properties after that.
            if(headers!=null) {
                for(Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A POST with null params sends no body; get always passes null here.
            if(params != null) {
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.write(params.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();
            }
            connection.connect();

            int responseCode = connection.getResponseCode();
            String result = "";
            // Only 2xx statuses are read; a 404, for example, leaves result empty, so the method
            // returns null.
            if (responseCode >= 200 && responseCode < 300) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                try {
                    // Lines are joined without separators, which still parses because newlines
                    // between JSON tokens are only whitespace.
                    while ((inputLine = in.readLine()) != null) {
                        result += inputLine;
                    }
                } finally {
                    in.close();
                    connection.disconnect();
                }
            }
            // Gson throws if the body is not a JSON object, and the catch below turns that into
            // null.
            if (!result.equals("")) {
                return new Gson().fromJson(result, JsonObject.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
