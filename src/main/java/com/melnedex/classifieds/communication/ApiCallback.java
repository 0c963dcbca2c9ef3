package com.melnedex.classifieds.communication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.BaseResponse;
import com.melnedex.classifieds.util.JsonUtils;

/**
 * Turns one HTTP reply into T and runs the hooks: successOnThread on the worker thread that got
 * the reply (it may write the database), then success or failure on the main thread, then always
 * complete. T is JsonElement or a response class. A failure still hands over a non-null T: the
 * parsed reply, or for a transport or parse error {"status":false,"message":"<error>"} or a T with
 * status false and that message.
 */
public class ApiCallback<T> {
    private static final String TAG = "ApiCallback";
    private final Class<T> type;

    public ApiCallback(Class<T> type) {
        this.type = type;
    }

    public void successOnThread(T response) {
    }

    public void success(T response) {
    }

    public void failure(T response) {
    }

    public void complete(T response) {
    }

    /**
     * Called off the main thread with the HTTP status and body, or with the transport error.
     */
    public void deliver(int code, String body, Throwable error) {
        boolean httpOk = error == null && code >= 200 && code < 300;
        String errorText = error != null ? (error.getMessage() != null ? error.getMessage() : error.toString())
                : httpOk ? "Invalid data received" : "Server error (HTTP " + code + ")";
        JsonElement json = null;
        try {
            if (body != null && !body.trim().isEmpty())
                json = JsonParser.parseString(body);
        } catch (Exception e) {
            Log.w(TAG, "unreadable reply: " + e);
        }
        String serverMessage = json != null && json.isJsonObject() && json.getAsJsonObject().has("message")
                ? JsonUtils.getStr(json.getAsJsonObject(), "message") : "";
        T result = null;
        boolean ok;
        if (type == JsonElement.class) {
            ok = httpOk && json != null && json.isJsonObject() && JsonUtils.getBoolean(json.getAsJsonObject(), "status");
            if (json == null || !json.isJsonObject())
                json = errorJson(errorText);
            result = type.cast(json);
        } else {
            try {
                if (json != null)
                    result = GlobalValue.gson.fromJson(json, type);
            } catch (Exception e) {
                Log.w(TAG, "cannot read " + type.getSimpleName() + ": " + e);
            }
            ok = httpOk && result != null && (!(result instanceof BaseResponse) || ((BaseResponse) result).isSuccess());
            if (result == null)
                result = newInstance();
            if (!ok && result instanceof BaseResponse) {
                BaseResponse r = (BaseResponse) result;
                r.setStatus(false);
                if (r.getMessage() == null || r.getMessage().isEmpty())
                    r.setMessage(serverMessage.isEmpty() ? errorText : serverMessage);
            }
        }
        if (ok) {
            try {
                successOnThread(result);
            } catch (RuntimeException e) {
                // The reply could not be stored, so callers hear of it as a failure.
                Log.e(TAG, "successOnThread failed", e);
                ok = false;
                if (result instanceof BaseResponse) {
                    ((BaseResponse) result).setStatus(false);
                    ((BaseResponse) result).setMessage(e.toString());
                }
            }
        }
        final T res = result;
        final boolean succeeded = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (succeeded)
                    success(res);
                else
                    failure(res);
            } finally {
                complete(res);
            }
        });
    }

    private T newInstance() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject errorJson(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", false);
        json.addProperty("message", message);
        return json;
    }
}
