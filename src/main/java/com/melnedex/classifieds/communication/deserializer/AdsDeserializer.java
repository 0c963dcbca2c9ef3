/*
 * Turns an ads-list JSON reply into an AdResponse. When "status" is true it walks every entry of
 * the "items" object and maps each ad through the shared Gson instance. It drops the fixed
 * default-image URL from each ad's pictures and stores the rest as a JSON string. Array entries
 * yield plain ads, while object entries yield ads marked featured (key "featured") or favorite
 * (any other key). Any exception is printed and gives a failed response, so callers never receive
 * a JsonParseException from here.
 */
package com.melnedex.classifieds.communication.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.AdResponse;
import com.melnedex.classifieds.database.model.Ad;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdsDeserializer implements JsonDeserializer<AdResponse> {

    @Override
    public AdResponse deserialize(JsonElement jsonElement, Type type,
                                  JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List<Ad> ads = new ArrayList<>();
        try {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Boolean isSuccess = jsonObject.get("status").getAsBoolean();
            if (isSuccess) {
                int count = 0;
                // "numbers_of_ads" is optional; when it is absent the count stays 0 even if ads
                // are parsed, so the count is the value the server reports, not ads.size().
                if (jsonObject.has("numbers_of_ads")) {
                    count = jsonObject.get("numbers_of_ads").getAsInt();
                }
                JsonObject items = jsonObject.get("items").getAsJsonObject();
                List<String> filterImg = new ArrayList<>();
                // Only array and object values are read; a value of any other type under a key is
                // skipped without error.
                for (String key :items.keySet()){
                if (items.get(key) instanceof JsonArray){
                    JsonArray jsonArray = items.get(key).getAsJsonArray();
                    for (JsonElement jsonElement1 : jsonArray){
                        Ad ad = GlobalValue.gson.fromJson(jsonElement1.getAsJsonObject(), Ad.class);
                        // A fresh list for each ad keeps one ad's pictures from carrying over into
                        // the next ad's stored JSON.
                        filterImg=new ArrayList<>();
                        for (String img:ad.getPictures()){
                            if(!img.contains("https://media-host.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded"))
                                filterImg.add(img);
                        }
                        ad.setAdPictures(GlobalValue.gson.toJson(filterImg));
                        ads.add(ad);
                    }
                }
                else if(items.get(key) instanceof JsonObject){
                    JsonObject jsonArray = items.get(key).getAsJsonObject();
                    for (String key1 : jsonArray.keySet()){
                        Ad ad = GlobalValue.gson.fromJson(jsonArray.get(key1).getAsJsonObject(), Ad.class);
                        filterImg=new ArrayList<>();
                        for (String img:ad.getPictures()){
                            if(!img.contains("https://media-host.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded"))
                                filterImg.add(img);
                        }
                        ad.setAdPictures(GlobalValue.gson.toJson(filterImg));
                        // The key match ignores case, so "Featured" and "FEATURED" both mark the
                        // ad featured; any other object key, e.g. "favorites", marks it favorite
                        // instead.
                        if(key.equalsIgnoreCase("featured"))
                            ad.setFeaturedOnMelneDex(true);
                        else
                            ad.setFavorite(true);
                        ads.add(ad);
                    }
                }
                }

                return new AdResponse(isSuccess, "", count, ads);
            } else {
                String errorMsg = "";
                return new AdResponse(isSuccess, errorMsg, 0, ads);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new AdResponse(false, "", 0, ads);
    }
}
