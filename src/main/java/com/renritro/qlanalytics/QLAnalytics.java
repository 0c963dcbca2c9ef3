/*
 * Builds analytics events and posts them off the caller's thread. The JsonObject form of
 * sendAnalytics pulls listings out of a reply and turns each into an impression event. The list
 * form wraps events with the viewer id into one request body, and sendSingleAnalytic sends one
 * event the same way. init sets the context and viewer id that later sends share; without it, the
 * global context is used.
 */
package com.renritro.qlanalytics;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.service.BaseService;
import com.renritro.qlanalytics.utils.HttpUtils;
import com.renritro.qlanalytics.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listing analytics: view, reveal, contact and impression events, each
 * {"screen","entity_uid","entity_id","entity_url","bundle","type"}, posted in batches as
 * {"uid":"<viewer>","events":[...]} to {api}/analytics on one background thread.
 */
public class QLAnalytics {
    private static QLAnalytics instance;

    /**
     * One daemon thread posts the queued requests one at a time, in the order they were submitted,
     * and does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "QLAnalytics");
        thread.setDaemon(true);
        return thread;
    });
    private Context context;
    private String id = "0";

    /** Called after sign-in with the user's id. */
    public static void init(Context context, String uid) {
        QLAnalytics analytics = getInstance();
        // The application context is kept, so the singleton does not hold on to a screen.
        analytics.context = context.getApplicationContext();
        analytics.setId(uid);
    }

    public static synchronized QLAnalytics getInstance() {
        if (instance == null)
            instance = new QLAnalytics();
        return instance;
    }

    /** The viewer's id sent with each batch; "0" after sign-out. */
    public void setId(String id) {
        this.id = Utils.isEmpty(id) ? "0" : id;
    }

    /**
     * One impression per listing of a list reply's "items" (listings under their ids, in arrays
     * or in groups). An empty bundle takes the listing's own type.
     */
    public void sendAnalytics(JsonObject items, String screen, String bundle) {
        List<JsonObject> listings = new ArrayList<>();
        collect(items, listings);
        ArrayList<JsonObject> events = new ArrayList<>();
        for (JsonObject item : listings) {
            JsonObject event = new JsonObject();
            event.addProperty("screen", screen);
            event.add("entity_uid", item.get("user_id"));
            try {
                // A listing whose id is not a number throws here and is skipped, so every event
                // that is sent carries a numeric entity_id.
                event.addProperty("entity_id", item.get("id").getAsLong());
            } catch (RuntimeException e) {
                continue;
            }
            event.add("entity_url", item.get("url"));
            event.add("bundle", Utils.isEmpty(bundle) ? item.get("type") : new JsonPrimitive(bundle));
            event.addProperty("type", "impression");
            events.add(event);
        }
        sendAnalytics(events);
    }

    public void sendAnalytics(ArrayList<JsonObject> events) {
        if (events == null || events.isEmpty())
            return;
        JsonArray array = new JsonArray();
        for (JsonObject event : events)
            if (event != null)
                array.add(event);
        final JsonObject body = new JsonObject();
        // The id and context are read now, on the caller's thread, so a later setId does not
        // change batches already queued.
        body.addProperty("uid", id);
        body.add("events", array);
        final Context ctx = context != null ? context : GlobalValue.context;
        final String url = BaseService.getBaseUrl() + "/analytics";
        executor.execute(() -> {
            try {
                // A RuntimeException from the post is logged instead of escaping on the worker
                // thread.
                HttpUtils.post(ctx, url, Collections.singletonMap("Content-Type", "application/json"), body);
            } catch (RuntimeException e) {
                Log.w("QLAnalytics", "not sent: " + e);
            }
        });
    }

    public void sendSingleAnalytic(JsonObject event) {
        if (event != null)
            sendAnalytics(new ArrayList<>(Collections.singletonList(event)));
    }

    private static void collect(JsonElement element, List<JsonObject> into) {
        if (element == null || element.isJsonNull())
            return;
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray())
                collect(child, into);
        } else if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            // An object with a primitive id counts as a listing and is not searched further; any
            // other object is searched through all its values. Example:
            // {"12":{"id":12},"group":[{"id":13}]} collects both listings.
            if (obj.has("id") && obj.get("id").isJsonPrimitive()) {
                into.add(obj);
                return;
            }
            for (String key : obj.keySet())
                collect(obj.get(key), into);
        }
    }
}
