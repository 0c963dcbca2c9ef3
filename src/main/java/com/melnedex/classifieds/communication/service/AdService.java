/*
 * Static request helpers: each method packs its arguments into a string-keyed parameter map,
 * passes the matching client call to callApi, and hands the parsed reply to the caller's Callback
 * from an ApiCallback subclass. getAllAd also rebuilds the local Item, Ad and Favorite tables from
 * the fetched list inside one ActiveAndroid transaction in successOnThread. The create and update
 * methods first run the form's option lists through HttpUtil.setPostFiled and store the result
 * back on the CreateAdData. The ad methods pass 0, the job methods 1 and the jobseeker methods 2.
 * They then flatten selected options, pictures and coordinates into form keys. Most methods
 * forward the response on both success and failure; getAllAd and reportAd pass null on failure,
 * and getFeaturedAds and getJobFeaturedAds forward only through complete.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonElement;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.response.AdResponse;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.communication.response.RemoveImageResponse;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.model.CreateAdData;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.PictureItem;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; every method is static and works only through callApi and
 * getApiClient from BaseService.
 */
public class AdService extends BaseService {
    /**
     * myAds is unboxed, so a null Boolean throws NullPointerException. When myAds is false the
     * user id is replaced by an empty string before the request, so the given userID is ignored.
     * When it is true, userID is sent as passed.
     */
    public static void getAllAd(Context context, Boolean myAds, String userID, final Callback<List<Ad>> callback) {
        if (!myAds)
            userID = "";
        callApi(context, getApiClient().getAllAds(userID), new ApiCallback<AdResponse>(AdResponse.class) {
            @Override
            public void successOnThread(AdResponse response) {
                // The local cache is rebuilt here in successOnThread. success below hands out
                // response.getAds() directly and does not reload from the database.
                super.successOnThread(response);
                // Deletes and inserts share one transaction. If anything throws before
                // setTransactionSuccessful, endTransaction in the finally block rolls everything
                // back, so the previous rows stay intact instead of leaving half-emptied tables.
                ActiveAndroid.beginTransaction();
                try {
                    // All three tables are cleared first, so ads missing from this response are
                    // not left behind, and Favorite ends up holding exactly the favorites flagged
                    // in this response.
                    Item.deleteAll(Item.class);
                    Ad.deleteAll();
                    Favorite.deleteAll(Favorite.class);
                    // For a response of three ads where only the second has isFavorite true,
                    // Favorite ends with one row (that ad's item id) and three Ad rows are saved.
                    for (Ad ad : response.getAds()) {
                        if (ad.isFavorite())
                            Favorite.add(ad.getItemId());
                        ad.save();
                    }

                    // Without this call endTransaction would discard every delete and save made
                    // above.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            @Override
            public void success(final AdResponse response) {
                super.success(response);
                callback.call(response.getAds());
            }

            @Override
            public void failure(AdResponse response) {
                super.failure(response);
                // On failure the caller receives null rather than an empty list, so callers must
                // null-check before iterating.
                callback.call(null);
            }
        });
    }

    /**
     * The page size is fixed at "15"; page and promoted are stringified, so page 2 with promoted
     * true sends "2" and "true". categoryId is put as given, even when null or empty.
     */
    public static void getFeaturedAds(Context context, String categoryId, int page, boolean promoted, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("category", categoryId)
                .put("number_of_ads", "15")
                .put("page", page + "")
                .put("promoted", promoted + "")
                .build();

        // Only complete is overridden, so there is no separate success or failure path here; the
        // callback receives whatever JsonElement complete is given.
        callApi(context, getApiClient().getFeaturedAds(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement json) {
                super.complete(json);
                callback.call(json);
            }
        });
    }

    /**
     * numberOfJobs is the caller's count turned into text, for example 10 becomes "10"; unlike
     * getFeaturedAds there is no page parameter.
     */
    public static void getJobFeaturedAds(Context context, String roleId, int numberOfJobs, boolean promoted, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("role_id", roleId)
                .put("number_of_jobs", numberOfJobs + "")
                .put("promoted", promoted + "")
                .build();
        callApi(context, getApiClient().getJobAds(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void complete(JsonElement json) {
                super.complete(json);
                callback.call(json);
            }
        });
    }

    /**
     * When unpublished is false the "unpublished" key is left out entirely rather than sent as
     * "0".
     */
    public static void getAdDetail(Context context, String nid, boolean unpublished, final Callback<ItemDetailResponse> callback) {
        MapBuilder mapBuilder = new MapBuilder();
        mapBuilder.put("id", nid);
        if (unpublished) {
            mapBuilder.put("unpublished", "1");
        }
        callApi(context, getApiClient().getAdDetails(mapBuilder.build()), new ApiCallback<ItemDetailResponse>(ItemDetailResponse.class) {
            @Override
            public void success(ItemDetailResponse response) {
                super.success(response);
                callback.call(response);
            }

            // The failure response is forwarded too, so the callback is called in both outcomes
            // and must inspect the response itself to tell them apart.
            @Override
            public void failure(ItemDetailResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    /**
     * nid is passed straight to the client call rather than through a parameter map.
     */
    public static void getJobDetail(Context context, String nid, final Callback<ItemDetailResponse> callback) {
        callApi(context, getApiClient().getJobDetails(nid), new ApiCallback<ItemDetailResponse>(ItemDetailResponse.class) {
            @Override
            public void success(ItemDetailResponse response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(ItemDetailResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    /**
     * remove uploaded image by id
     *
     * @param context  context
     * @param intNid   id of the ad the image belongs to
     * @param fid      Current File’s (to be removed) Id
     * @param userId   current user id
     * @param callback as usual
     */
    public static void removeImage(final Context context, final String intNid, final String fid, final String userId, final Callback<RemoveImageResponse> callback) {
        // All three ids are put as given, with no empty or numeric check.
        MapBuilder mapBuilder = new MapBuilder();
        mapBuilder.put("fid", fid);
        mapBuilder.put("nid", intNid);
        mapBuilder.put("user_id", userId);
        callApi(context, getApiClient().deleteImage(mapBuilder.build()), new ApiCallback<RemoveImageResponse>(RemoveImageResponse.class) {
            @Override
            public void success(RemoveImageResponse response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(RemoveImageResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    /**
     * Same shape as getJobDetail, with the jobseeker endpoint; failure responses are also
     * forwarded.
     */
    public static void getJobSeekerDetail(Context context, String nid, final Callback<ItemDetailResponse> callback) {
        callApi(context, getApiClient().getJobSeekerDetails(nid), new ApiCallback<ItemDetailResponse>(ItemDetailResponse.class) {
            @Override
            public void success(ItemDetailResponse response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(ItemDetailResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    /**
     * skipMembership comes after adData here, but before it in createJob and createJobseeker, so
     * positional calls must match each signature.
     */
    public static void createAd(Context context, String userId, CreateAdData adData, boolean skipMembership, final Callback<JsonElement> callback) {
        MapBuilder mapBuilder = new MapBuilder();
        // The normalised lists are written back onto the caller's adData, so it is changed by this
        // call. The option loop below reads getMainDatas again, so these two calls must run first.
        adData.setDetailDatas(HttpUtil.setPostFiled(adData.getDetailDatas(), 0));
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 0));
        // The category is used only to decide the is_drupal8 flag; when getCategoryById finds
        // nothing the flag is simply omitted.
        Category category = Category.getCategoryById(adData.getBigId());
        // userId must be empty or parseable as an int: "abc" throws NumberFormatException, while
        // "0" or "-5" just leave user_id out.
        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        if (skipMembership)
            mapBuilder.put("bypass_payment", "1");
        if (category != null && category.getIsDrupal8().intValue() == 1)
            mapBuilder.put("is_drupal8", "1");
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        if (pictureItems != null && pictureItems.size() > 0) {
            // Picture fields are keyed by list position; two pictures produce images[0][fid],
            // images[0][width], images[0][height], images[1][fid], images[1][width] and
            // images[1][height].
            for (int i = 0; i < pictureItems.size(); i++) {
                mapBuilder.put("images[" + String.valueOf(i) + "][fid]", pictureItems.get(i).getFid());
                mapBuilder.put("images[" + String.valueOf(i) + "][width]", String.valueOf(pictureItems.get(i).getWidth()));
                mapBuilder.put("images[" + String.valueOf(i) + "][height]", String.valueOf(pictureItems.get(i).getHeight()));
            }
        }

        // subcategoryId is sent only when both ids are positive, for example bigId 3 and subId 12
        // send "12", while subId 0 sends nothing.
        if (adData.getBigId() > 0 && adData.getSubId() > 0) {
            mapBuilder.put("subcategoryId", String.valueOf(adData.getSubId()));
        }
        // Coordinates are put unconditionally, so whatever defaults adData holds are sent even
        // when no location was picked.
        mapBuilder.put("lat", String.valueOf(adData.getLatitude()));
        mapBuilder.put("longt", String.valueOf(adData.getLongitude()));
        mapBuilder.put("device_type", "android");
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                // An option is posted only when it has both a selected id and a post name; options
                // without a selection are skipped.
                if (!TextUtils.isEmpty(option.getSelID()) && !TextUtils.isEmpty(option.getNameForPost())) {
                    // The contains checks are case-sensitive and run in order: "Property features"
                    // matches the lowercase test first, and "Car Features" only the capitalised
                    // one. Feature indices come from positions in the full option list, so
                    // selecting options 1 and 3 of four sends property_features[1] and
                    // property_features[3]. These branches do not post the option's own
                    // nameForPost key.
                    if (option.getName().contains("features") && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("property_features[" + String.valueOf(j) + "]", option.getOptions().get(j).getId());
                            }
                        }
                    } else if (option.getName().contains("Features") && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("car_features[" + String.valueOf(j) + "]", option.getOptions().get(j).getId());
                            }
                        }
                    } else {
                        // An Apartment Type option with a selName adds the apartment_type_field
                        // flag and still falls through to post its own key and id.
                        if (option.getName().contains("Apartment Type") && Utils.isNotEmpty(option.getSelName())) {
                            mapBuilder.put("apartment_type_field", "1");
                        }
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                    }
                    // This check runs after the branches above, so a Location option posts both
                    // its regular key and map_location_name; a non-null but empty selName is still
                    // sent.
                    if (option.getName().equalsIgnoreCase("Location"))
                        if (option.getSelName() != null) {
                            mapBuilder.put("map_location_name", option.getSelName());
                        }
                }
            }
        }
        Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().createAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * Job variant: setPostFiled gets code 1, and only the first picture is used, as the company
     * logo; any extra pictures are ignored.
     */
    public static void createJob(Context context, String userId, boolean skipMembership, CreateAdData adData, final Callback<JsonElement> callback) {
        MapBuilder mapBuilder = new MapBuilder();
        adData.setDetailDatas(HttpUtil.setPostFiled(adData.getDetailDatas(), 1));
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 1));
        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        if (pictureItems != null && pictureItems.size() > 0) {
            mapBuilder.put("company_logo[fid]", pictureItems.get(0).getFid());
            mapBuilder.put("company_logo[width]", String.valueOf(pictureItems.get(0).getWidth()));
            mapBuilder.put("company_logo[height]", String.valueOf(pictureItems.get(0).getHeight()));
        }

        // The sub id is posted as job_role here rather than as subcategoryId.
        if (adData.getBigId() > 0 && adData.getSubId() > 0) {
            mapBuilder.put("job_role", String.valueOf(adData.getSubId()));
        }
        if (skipMembership)
            mapBuilder.put("bypass_payment", "1");
        mapBuilder.put("lat", String.valueOf(adData.getLatitude()));
        mapBuilder.put("longt", String.valueOf(adData.getLongitude()));
        mapBuilder.put("device_type", "android");
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                // A Language option passes this gate even with an empty selID, as long as it has a
                // post name. If its selName is also empty it falls to the else branch and posts
                // nameForPost with that empty id.
                if ((!TextUtils.isEmpty(option.getSelID()) || option.getName().equalsIgnoreCase("Language")) && !TextUtils.isEmpty(option.getNameForPost())) {
                    if (option.getName().equalsIgnoreCase("Language") && Utils.isNotEmpty(option.getSelName())) {
                        // Language keys are indexed by position in the full option list, so
                        // unselected positions leave gaps in the indices.
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("languages[" + j + "]=", option.getOptions().get(j).getId());
                            }
                        }
                    } else {
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                        // For a location option the same selected id is also sent as
                        // employer_location_tid; equalsIgnoreCase makes "Location" and "location"
                        // both match.
                        if (option.getName().equalsIgnoreCase("location"))
                            mapBuilder.put("employer_location_tid", option.getSelID());
                    }

                    if (option.getName().equalsIgnoreCase("Location"))
                        if (option.getSelName() != null) {
                            mapBuilder.put("map_location_name", option.getSelName());
                        }
                }
            }
        }
        Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().createJob(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * Jobseeker variant: only the main list is normalised, with code 2, and no lat or longt is
     * sent. The first picture becomes the photo fields.
     */
    public static void createJobseeker(Context context, String userId, boolean skipMembership, CreateAdData adData, final Callback<JsonElement> callback) {
        MapBuilder mapBuilder = new MapBuilder();
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 2));
        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        if (pictureItems != null && pictureItems.size() > 0) {
            mapBuilder.put("photo[fid]", pictureItems.get(0).getFid());
            mapBuilder.put("photo[width]", String.valueOf(pictureItems.get(0).getWidth()));
            mapBuilder.put("photo[height]", String.valueOf(pictureItems.get(0).getHeight()));
        }
        // The sub id goes out as job_category for jobseekers.
        if (adData.getBigId() > 0 && adData.getSubId() > 0) {
            mapBuilder.put("job_category", String.valueOf(adData.getSubId()));
        }
        if (skipMembership)
            mapBuilder.put("bypass_payment", "1");
        mapBuilder.put("device_type", "android");
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                if ((!TextUtils.isEmpty(option.getSelID()) || option.getName().equalsIgnoreCase("Language")) && !TextUtils.isEmpty(option.getNameForPost())) {
                    if (option.getName().equalsIgnoreCase("Language") && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("language[" + j + "]", option.getOptions().get(j).getId());
                            }
                        }
                    } else if (option.getName().equalsIgnoreCase("Upload CV") && Utils.isNotEmpty(option.getSelName())) {
                        mapBuilder.put("cv[fid]", option.getSelID());
                    } else
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                }
            }
        }
        Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().createJobseeker(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * Ad update: mirrors createAd but adds nid and with_details and omits device_type and
     * bypass_payment.
     */
    public static void updateAd(Context context, String userId, long nid, CreateAdData adData, final Callback<JsonElement> callback) {
        final MapBuilder mapBuilder = new MapBuilder();
        adData.setDetailDatas(HttpUtil.setPostFiled(adData.getDetailDatas(), 0));
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 0));
        Category category = Category.getCategoryById(adData.getBigId());
        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        // Converting a long to double keeps its sign, so this acts as nid > 0; nid 0 leaves the
        // nid key out.
        if (Double.valueOf(nid) > 0)
            mapBuilder.put("nid", String.valueOf(nid));
        if (category != null && category.getIsDrupal8().intValue() == 1)
            mapBuilder.put("is_drupal8", "1");
        mapBuilder.put("with_details", "true");
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        if (Utils.isNotEmpty(pictureItems)) {
            // Pictures with an empty fid are skipped, but indices still follow list position; fids
            // "a", "", "c" produce images[0] and images[2] entries only.
            for (int i = 0; i < pictureItems.size(); i++) {
                if (!Utils.isEmpty(pictureItems.get(i).getFid())) {
                    mapBuilder.put("images[" + String.valueOf(i) + "][fid]", pictureItems.get(i).getFid());
                    mapBuilder.put("images[" + String.valueOf(i) + "][width]", String.valueOf(pictureItems.get(i).getWidth()));
                    mapBuilder.put("images[" + String.valueOf(i) + "][height]", String.valueOf(pictureItems.get(i).getHeight()));
                }

            }
        }
        if (adData.getBigId() > 0 && adData.getSubId() > 0) {
            mapBuilder.put("subcategoryId", String.valueOf(adData.getSubId()));
        }
        mapBuilder.put("lat", String.valueOf(adData.getLatitude()));
        mapBuilder.put("longt", String.valueOf(adData.getLongitude()));
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                if (!TextUtils.isEmpty(option.getSelID()) && !TextUtils.isEmpty(option.getNameForPost())) {
                    // Unlike createAd, feature options are matched by exact name ignoring case, so
                    // only "Property features" and "Car Features" take these branches; other names
                    // containing "features" go to the generic branch.
                    if (option.getName().equalsIgnoreCase("Property features")
                            && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("property_features[" + String.valueOf(j) + "]=", option.getOptions().get(j).getId());
                            }
                        }
                    } else if (option.getName().equalsIgnoreCase("Car Features")
                            && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("car_features[" + String.valueOf(j) + "]=", option.getOptions().get(j).getId());
                            }
                        }
                    } else {
                        if (option.getName().contains("Apartment Type") && Utils.isNotEmpty(option.getSelName())) {
                            mapBuilder.put("apartment_type_field", "1");
                        }
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                    }
                    if (option.getName().equalsIgnoreCase("Location"))
                        if (option.getSelName() != null) {
                            mapBuilder.put("map_location_name", option.getSelName());
                        }

                }
            }
        }
        final Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().updateAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * Jobseeker update: both lists are normalised with code 2. No with_details, job_category,
     * coordinates or bypass_payment are sent, but nid is added when positive.
     */
    public static void updateJobseeker(Context context, String userId, long nid, CreateAdData adData, final Callback<JsonElement> callback) {
        final MapBuilder mapBuilder = new MapBuilder();
        adData.setDetailDatas(HttpUtil.setPostFiled(adData.getDetailDatas(), 2));
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 2));
        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        if (nid > 0)
            mapBuilder.put("nid", String.valueOf(nid));
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        if (pictureItems != null && pictureItems.size() > 0) {
            mapBuilder.put("photo[fid]", pictureItems.get(0).getFid());
            mapBuilder.put("photo[width]", String.valueOf(pictureItems.get(0).getWidth()));
            mapBuilder.put("photo[height]", String.valueOf(pictureItems.get(0).getHeight()));
        }
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                if ((!TextUtils.isEmpty(option.getSelID()) || option.getName().equalsIgnoreCase("Language")) && !TextUtils.isEmpty(option.getNameForPost())) {
                    if (option.getName().equalsIgnoreCase("Language") && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("language[" + j + "]", option.getOptions().get(j).getId());
                            }
                        }
                    } else if (option.getName().equalsIgnoreCase("Upload CV") && Utils.isNotEmpty(option.getSelID())) {
                        mapBuilder.put("cv[fid]", option.getSelID());
                    } else {
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                    }

                }
            }
        }
        Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().updateJobSeeker(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * Job update: mirrors createJob with nid and with_details added; bypass_payment and
     * device_type are not sent.
     */
    public static void updateJob(Context context, String userId, long nid, CreateAdData adData, final Callback<JsonElement> callback) {
        final MapBuilder mapBuilder = new MapBuilder();
        adData.setDetailDatas(HttpUtil.setPostFiled(adData.getDetailDatas(), 1));
        adData.setMainDatas(HttpUtil.setPostFiled(adData.getMainDatas(), 1));


        if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) > 0)
            mapBuilder.put("user_id", userId);
        // Same sign test as in updateAd; a non-positive nid omits the key.
        if (Double.valueOf(nid) > 0)
            mapBuilder.put("nid", String.valueOf(nid));
        mapBuilder.put("with_details", "true");
        ArrayList<PictureItem> pictureItems = adData.getAdPictures();
        // Only the first picture is sent, as the company logo, with no check on its fid.
        if (pictureItems != null && pictureItems.size() > 0) {
            mapBuilder.put("company_logo[fid]", pictureItems.get(0).getFid());
            mapBuilder.put("company_logo[width]", String.valueOf(pictureItems.get(0).getWidth()));
            mapBuilder.put("company_logo[height]", String.valueOf(pictureItems.get(0).getHeight()));
        }

        if (adData.getBigId() > 0 && adData.getSubId() > 0) {
            mapBuilder.put("job_role", String.valueOf(adData.getSubId()));
        }

        mapBuilder.put("lat", String.valueOf(adData.getLatitude()));
        mapBuilder.put("longt", String.valueOf(adData.getLongitude()));
        if (adData.getMainDatas() != null &&
                adData.getMainDatas().size() > 0) {
            for (int i = 0; i < adData.getMainDatas().size(); i++) {
                CreateAdOption option = new CreateAdOption();
                option = adData.getMainDatas().get(i);
                if ((!TextUtils.isEmpty(option.getSelID()) || option.getName().equalsIgnoreCase("Language")) && !TextUtils.isEmpty(option.getNameForPost())) {
                    if (option.getName().equalsIgnoreCase("Language") && Utils.isNotEmpty(option.getSelName())) {
                        for (int j = 0; j < option.getOptions().size(); j++) {
                            if (option.getOptions().get(j).isSelected()) {
                                mapBuilder.put("languages[" + j + "]=", option.getOptions().get(j).getId());
                            }
                        }
                    } else {
                        mapBuilder.put(option.getNameForPost(), option.getSelID());
                        if (option.getName().equalsIgnoreCase("location"))
                            mapBuilder.put("employer_location_tid", option.getSelID());
                    }
                    if (option.getName().equalsIgnoreCase("Location"))
                        if (option.getSelName() != null) {
                            mapBuilder.put("map_location_name", option.getSelName());
                        }
                }
            }
        }
        Map<String, String> params = mapBuilder.build();
        callApi(context, getApiClient().updateJob(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement json) {
                super.success(json);
                callback.call(json);
            }

            @Override
            public void failure(JsonElement json) {
                super.failure(json);
                callback.call(json);
            }
        });
    }

    /**
     * status is sent as the "action" value as its decimal text, for example 1 becomes "1", and nid
     * as entity_id; this method gives the values no meaning of its own.
     */
    public static void favoriteAd(Context context, String userId, long nid, int status, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("action", status + "")
                .put("entity_id", nid + "")
                .build();

        callApi(context, getApiClient().updateFavorite(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * Unlike its neighbours, failure here passes null instead of the failure response, so callers
     * cannot read an error body.
     */
    public static void reportAd(Context context, String userId, long entityId, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("entity_id", entityId + "")
                .build();

        callApi(context, getApiClient().reportAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement response) {
                super.success(response);
                callback.call(response);
            }

            @Override
            public void failure(JsonElement response) {
                super.failure(response);
                callback.call(null);
            }
        });
    }

    /**
     * refreshAd, closeAd and the three delete methods send the same user_id and nid pair and
     * differ only in the client endpoint they call.
     */
    public static void refreshAd(Context context, String userId, String nid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("nid", nid)
                .build();

        callApi(context, getApiClient().refreshAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * Both outcomes forward the response, so the callback must check its content to know whether
     * the ad was closed.
     */
    public static void closeAd(Context context, String userId, String nid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("nid", nid)
                .build();

        callApi(context, getApiClient().closeAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * nid is a String here, unlike the long nid of the update methods, and is sent without a
     * positivity check.
     */
    public static void deleteAd(Context context, String userId, String nid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("nid", nid)
                .build();

        callApi(context, getApiClient().deleteAd(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * Same parameters as deleteAd, sent to the job delete endpoint.
     */
    public static void deleteJob(Context context, String userId, String nid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("nid", nid)
                .build();

        callApi(context, getApiClient().deleteJob(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * Same parameters as deleteAd, sent to the jobseeker delete endpoint.
     */
    public static void deleteJobseeker(Context context, String userId, String nid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("user_id", userId)
                .put("nid", nid)
                .build();
        callApi(context, getApiClient().deleteJobSeeker(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * The argument order differs from the keys: userType goes out as "type" and typePaymentMethod
     * as "transaction_type".
     */
    public static void getPackages(Context context, String userType, String typePaymentMethod, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("transaction_type", typePaymentMethod)
                .put("type", userType)
                .build();

        callApi(context, getApiClient().paymentPackages(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    /**
     * All five values are put as given, with no empty checks; userType maps to "type" and
     * packageId to "package".
     */
    public static void buyPackage(Context context, String userType, String typePaymentMethod, String packageId, String nid, String userId, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<>()
                .put("type", userType)
                .put("transaction_type", typePaymentMethod)
                .put("package", packageId)
                .put("nid", nid)
                .put("user_id", userId)
                .build();

        callApi(context, getApiClient().buyPackage(params), new ApiCallback<JsonElement>(JsonElement.class) {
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


}
