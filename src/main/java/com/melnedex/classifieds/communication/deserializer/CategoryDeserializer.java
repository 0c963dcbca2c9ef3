/*
 * Turns a categories JSON reply into a CategoryResponse and, as a side effect, stores several
 * lookup tables as JSON strings through GlobalValue's put. Each entry of "categories" becomes a
 * Category, except "Commercial", which is skipped. "Jobs" takes its search items from the
 * top-level "jobs" object, while other categories read their own "search_items" and make/model
 * tables. A "Job Seekers" category built from "jobseeker" is appended last. When status is false
 * the server's "message" is returned, and any exception yields a failed response with a generic
 * message plus the categories parsed so far.
 */
package com.melnedex.classifieds.communication.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.CategoryResponse;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryDeserializer implements JsonDeserializer<CategoryResponse> {

    @Override
    public CategoryResponse deserialize(JsonElement jsonElement, Type type,
                                        JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List<Category> categories = new ArrayList<Category>();
        try {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Boolean isSuccess = jsonObject.get("status").getAsBoolean();
            if (isSuccess) {
                JsonArray jsonArray1 = jsonObject.get("categories").getAsJsonArray();
                for (JsonElement jsonElement1 : jsonArray1) {
                    JsonObject object = jsonElement1.getAsJsonObject();
                    // This name check and the Jobs check below both ignore case, so "commercial"
                    // is dropped too.
                    if(object.get("category_name").getAsString().equalsIgnoreCase("Commercial")) continue;
                    Category category = new Category();
                    category.setCategoryId(object.get("category_id").getAsLong());

                    category.setName(object.get("category_name").getAsString());
                    // For Jobs, none of the make, model or is_drupal8 fields below are read.
                    if (category.getName().equalsIgnoreCase("Jobs")) {
                        JsonObject jsonObject_job = jsonObject.get("jobs").getAsJsonObject();
                        category.setSearchItems(jsonObject_job.toString());
                    } else {
                        // The make/model keys are checked in the order vehicle, device, then
                        // generic, so a later match overwrites an earlier one: an entry with both
                        // "vehicle_makes" and "makes" ends with make set from "makes".
                        if (object.has("search_items"))
                            category.setSearchItems(object.get("search_items").getAsJsonObject().toString());
                        if (object.has("vehicle_makes"))
                            category.setMake(object.get("vehicle_makes").getAsJsonObject().toString());
                        if (object.has("vehicle_models"))
                            category.setModel(object.get("vehicle_models").getAsJsonObject().toString());
                        if (object.has("device_makes"))
                            category.setMake(object.get("device_makes").getAsJsonObject().toString());
                        if (object.has("device_models"))
                            category.setModel(object.get("device_models").getAsJsonObject().toString());
                        if (object.has("makes"))
                            category.setMake(object.get("makes").getAsJsonObject().toString());
                        if (object.has("models"))
                            category.setModel(object.get("models").getAsJsonObject().toString());
                        // A missing "is_drupal8" counts as 0; only the value 1 stores the whole
                        // raw category entry under "multiLevel" plus its id, e.g. "multiLevel42"
                        // for id 42.
                        if (object.has("is_drupal8")) {
                            category.setIsDrupal8(object.get("is_drupal8").getAsInt());
                        } else category.setIsDrupal8(0);
                        if (category.getIsDrupal8() == 1) {
                            JsonObject jsonObject_child = jsonElement1.getAsJsonObject();
                            ((GlobalValue) GlobalValue.context).put("multiLevel" + category.getCategoryId(), GlobalValue.gson.toJson(jsonObject_child));
                        }
                    }
                    categories.add(category);
                }
                // These four tables are optional and are stored only when present; an absent key
                // makes no put call.
                if (jsonObject.has("car_features")) {
                    JsonArray categoriesArray = jsonObject.get("car_features").getAsJsonArray();
                    ((GlobalValue) GlobalValue.context).put("car_features", GlobalValue.gson.toJson(categoriesArray));
                }
                if (jsonObject.has("apartment_types")) {
                    JsonArray categoriesArray = jsonObject.get("apartment_types").getAsJsonArray();
                    ((GlobalValue) GlobalValue.context).put("apartment_types", GlobalValue.gson.toJson(categoriesArray));
                }
                if (jsonObject.has("rental_period")) {
                    JsonObject categoriesObj = jsonObject.get("rental_period").getAsJsonObject();
                    ((GlobalValue) GlobalValue.context).put("rental_period", GlobalValue.gson.toJson(categoriesObj));
                }
                if (jsonObject.has("ql_locations")) {
                    JsonArray categoriesArray = jsonObject.get("ql_locations").getAsJsonArray();
                    ((GlobalValue) GlobalValue.context).put("ql_locations", GlobalValue.gson.toJson(categoriesArray));
                }
                // Unlike the tables above, "jobseeker" is required: when it is missing, get
                // returns null, getAsJsonObject throws, and the catch turns the whole reply into a
                // failure.
                JsonObject jsonObject_jobSeeker = jsonObject.get("jobseeker").getAsJsonObject();
                if (jsonObject_jobSeeker != null) {
                    Category category = new Category();
                    // The id is a fixed value from Constants, and the whole jobseeker object
                    // becomes the search items.
                    category.setCategoryId(Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID);
                    category.setName("Job Seekers");
                    category.setSearchItems(jsonObject_jobSeeker.toString());
                    categories.add(category);
                }
                // Only the key names of "pay_to_publish" are kept, stored as a JSON array of
                // strings in key-set order; e.g. {"cars":…,"jobs":…} is stored as ["cars","jobs"].
                if(jsonObject.has("pay_to_publish")) {
                    JsonObject pay_to_publish = jsonObject.get("pay_to_publish").getAsJsonObject();
                        ArrayList<String> payItems = new ArrayList<>(pay_to_publish.keySet());
                        ((GlobalValue) GlobalValue.context).put("payToPublish", GlobalValue.gson.toJson(payItems));
                }
                return new CategoryResponse(isSuccess, "", categories);
            } else {
                // This default is used when the server sends no "message", and the catch fallback
                // below returns the same text.
                String errorMsg = "Invalid data received";
                if (jsonObject.has("message")) {
                    errorMsg = jsonObject.get("message").getAsString();
                }
                return new CategoryResponse(isSuccess, errorMsg, categories);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new CategoryResponse(false, "Invalid data received", categories);
    }
}
