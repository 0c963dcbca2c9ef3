/*
 * Turns a favorites JSON reply into a FavoriteResponse. When "status" is true it reads the
 * required "count", and if "items" is an object it maps each value to an Ad through the shared
 * Gson instance. Each ad's pictures are stored as a JSON string without any filtering. The raw
 * items object is passed to the analytics call before any ad is mapped. Errors are printed and
 * give a failed response with count 0.
 */
package com.melnedex.classifieds.communication.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.FavoriteResponse;
import com.melnedex.classifieds.database.model.Ad;
import com.renritro.qlanalytics.QLAnalytics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavoritesDeserializer implements JsonDeserializer<FavoriteResponse> {

    @Override
    public FavoriteResponse deserialize(JsonElement jsonElement, Type type,
                                        JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List<Ad> ads = new ArrayList<>();
        try {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Boolean isSuccess = jsonObject.get("status").getAsBoolean();
            if (isSuccess) {
                int count = jsonObject.get("count").getAsInt();
                // When "items" is not an object, such as an empty array, the ad list stays empty
                // but the count from "count" is still returned.
                if (jsonObject.get("items").isJsonObject()) {
                    JsonObject items = jsonObject.get("items").getAsJsonObject();
                    QLAnalytics.getInstance().sendAnalytics(items, "favorite", "");
                    for (String key : items.keySet()) {
                        // Item keys are ignored; only their values are mapped, and in the key
                        // set's order.
                        Ad ad = GlobalValue.gson.fromJson(items.get(key).getAsJsonObject(), Ad.class);
                        ad.setAdPictures(GlobalValue.gson.toJson(ad.getPictures()));
                        ads.add(ad);
                    }
                }
                return new FavoriteResponse(isSuccess, "", count, ads);
            } else {
                String errorMsg = "";
                return new FavoriteResponse(isSuccess, errorMsg, 0, ads);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new FavoriteResponse(false, "", 0, ads);
    }
}
