/*
 * Parses a jobs-list response into a JobResponse by flattening job objects nested two levels deep
 * under items into one list, each parsed with the shared GlobalValue.gson instance.
 */
package com.melnedex.classifieds.communication.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.JobResponse;
import com.melnedex.classifieds.database.model.Job;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JobsDeserializer implements JsonDeserializer<JobResponse> {
    @Override
    public JobResponse deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        List<Job> itemsList = new ArrayList<>();

        try {
            JsonObject json = element.getAsJsonObject();

            Boolean status = json.get("status").getAsBoolean();

            if (status) {
                // The count is taken from the response as given, not from the size of the
                // flattened list.
                int count = json.get("count").getAsInt();
                JsonObject items = json.get("items").getAsJsonObject();
                // Jobs are grouped in nested objects; flatten them into one list
                for (String key : items.keySet()) {
                    JsonObject item = items.get(key).getAsJsonObject();
                    // Example: items {"a":{"1":{…},"2":{…}},"b":{"3":{…}}} yields three jobs in
                    // key-iteration order; any value that is not an object throws.
                    for (String key2 : item.keySet()) {
                        JsonObject item2 = item.get(key2).getAsJsonObject();
                        Job job = GlobalValue.gson.fromJson(item2, Job.class);
                        itemsList.add(job);
                    }
                }
                return new JobResponse(true, "", count, itemsList);
            }
            // A false status returns an empty list with zero count.
            return new JobResponse(false, "", 0, itemsList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // After an exception the fallback reuses itemsList, so it holds any jobs parsed before the
        // failure.
        return new JobResponse(false, "", 0, itemsList);
    }
}
