/*
 * Fetches a user's ad lists (favorites, history, current and unpublished ads) and sends profile
 * updates and a profile image through the shared callApi path. Every call forwards its response to
 * the caller's Callback on both success and failure. For the list calls, a page-1 response
 * replaces the matching local table inside an ActiveAndroid transaction. Favorites are rewritten
 * in successOnThread for any uid. The three profile lists are rewritten in success, and only when
 * the requested uid equals the uid held by GlobalValue. Both profile update methods build a
 * parameter map and hand it to updateProfile.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.facebook.FacebookSdk;
import com.google.gson.JsonElement;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.response.FavoriteResponse;
import com.melnedex.classifieds.communication.response.ProfileAdResponse;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.ProfileCurrentItem;
import com.melnedex.classifieds.database.model.ProfileHistoryItem;
import com.melnedex.classifieds.database.model.ProfileUnpublishedItem;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfileAdService extends BaseService {

    public static void getFavoriteAds(Context context, String uid, int pageNo, final Callback<FavoriteResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", uid)
                .put("page", pageNo + "")
                .build();

        callApi(context, getApiClient().getFavoriteAds(params), new ApiCallback<FavoriteResponse>(FavoriteResponse.class) {
            @Override
            public void successOnThread(FavoriteResponse res) {
                super.successOnThread(res);
                // All deletes and saves run in one transaction. If anything throws before
                // setTransactionSuccessful, endTransaction in the finally block rolls the whole
                // batch back, so the earlier favorites stay in place.
                ActiveAndroid.beginTransaction();
                try {
                    // Only page 1 clears stored favorites. A refresh that starts at page 1
                    // rebuilds the set, and pages 2, 3 and so on add to it. Asking for page 2
                    // first keeps the rows already stored.
                    if (pageNo == 1)
                        Favorite.deleteAll(Favorite.class);
                    for (Ad ad : res.getAds()) {
                        // Each returned ad is flagged as a favorite before it is saved, and its
                        // item id is then passed to Favorite.add, so the Ad row and the favorite
                        // record are written together.
                        ad.setFavorite(true);
                        ad.save();
                        Favorite.add(ad.getItemId());
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

            @Override
            public void success(FavoriteResponse res) {
                super.success(res);
                callback.call(res);
            }

            // Failure calls the same callback as success, so the caller has to tell the two
            // outcomes apart from the response object itself.
            @Override
            public void failure(FavoriteResponse res) {
                super.failure(res);
                callback.call(res);
            }
        });
    }

    public static void getProfileHistoryAds(Context context, final String uid, final int pageNo, final Callback<ProfileAdResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", uid)
                .put("page", pageNo + "")
                .build();
        callApi(context, getApiClient().getProfileHistoryAds(params), new ApiCallback<ProfileAdResponse>(ProfileAdResponse.class) {
            @Override
            public void success(ProfileAdResponse response) {
                super.success(response);
                // The signed-in uid is read from the application object cast to GlobalValue, so
                // this cast needs the app's Application class to be GlobalValue.
                GlobalValue global = (GlobalValue) FacebookSdk.getApplicationContext();
                // The local list is replaced only for page 1 of the signed-in user's own history.
                // Another user's profile, or any later page, leaves ProfileHistoryItem untouched,
                // and the response still reaches the callback. uid must be non-null here because
                // equals is called on it.
                if (pageNo == 1 && uid.equals(global.getUid())) {
                    ActiveAndroid.beginTransaction();
                    try {
                        // All rows are cleared, and then each ad is saved and its item id
                        // recorded, inside the same transaction. A failure partway through
                        // therefore leaves the previous list intact.
                        new Delete().from(ProfileHistoryItem.class).execute();
                        for (Ad ad : response.getAds()) {
                            ad.save();
                            ProfileHistoryItem.save(ad.getItemId());
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
                // The callback runs after the transaction has ended, so a caller that reads
                // ProfileHistoryItem from inside it sees the newly written rows.
                callback.call(response);
            }

            @Override
            public void failure(ProfileAdResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    public static void getProfileCurrentAds(Context context, final String uid, final int pageNo, final Callback<ProfileAdResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", uid)
                .put("show_pined", "true")
                .put("page", pageNo + "")
                .build();
        callApi(context, getApiClient().getProfileCurrentAds(params), new ApiCallback<ProfileAdResponse>(ProfileAdResponse.class) {
            @Override
            public void success(ProfileAdResponse response) {
                super.success(response);
                GlobalValue global = (GlobalValue) FacebookSdk.getApplicationContext();
                // As with history, the cache is replaced only for page 1 of the signed-in user's
                // own list.
                if (pageNo == 1 && uid.equals(global.getUid())) {
                    ActiveAndroid.beginTransaction();
                    try {
                        new Delete().from(ProfileCurrentItem.class).execute();
                        for (Ad ad : response.getAds()) {
                            ad.save();
                            ProfileCurrentItem.save(ad.getItemId());
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }

                callback.call(response);
            }

            @Override
            public void failure(ProfileAdResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    public static void getProfileUnpublishedAds(Context context, final String uid, final int pageNo, final Callback<ProfileAdResponse> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", uid)
                .put("page", pageNo + "")
                .build();
        callApi(context, getApiClient().getProfileUnpublishedAds(params), new ApiCallback<ProfileAdResponse>(ProfileAdResponse.class) {
            @Override
            public void success(ProfileAdResponse response) {
                super.success(response);
                GlobalValue global = (GlobalValue) FacebookSdk.getApplicationContext();
                // Same rule as the other profile lists: the table is rebuilt only on page 1 when
                // uid matches the signed-in user.
                if (pageNo == 1 && uid.equals(global.getUid())) {
                    ActiveAndroid.beginTransaction();
                    try {
                        new Delete().from(ProfileUnpublishedItem.class).execute();
                        for (Ad ad : response.getAds()) {
                            ad.save();
                            ProfileUnpublishedItem.save(ad.getItemId());
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }

                callback.call(response);
            }

            @Override
            public void failure(ProfileAdResponse response) {
                super.failure(response);
                callback.call(response);
            }
        });
    }

    /**
     * Sends the whole editable profile taken from global, password included, but no phone number.
     * Picture size is turned into decimal text, so a width of 640 is sent as "640".
     */
    public static void updateProfileData(Context context, GlobalValue global, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", global.getUid())
                .put("password", global.getPassword())
                .put("email", global.getMail())
                .put("birthday", global.getBirthday())
                .put("nationality", global.getNationality_id())
                .put("gender", global.getGender())
                .put("picture_fid", global.getFid())
                .put("picture_width", String.valueOf(global.getWidth()))
                .put("picture_height", String.valueOf(global.getHeight()))
                .build();
        updateProfile(context, params, callback);
    }

    /**
     * Sends only user_id and phone, so the other profile fields are not part of this request.
     */
    public static void updateProfilePhoneNumber(Context context, String phone, String uid, final Callback<JsonElement> callback) {
        Map<String, String> params = new MapBuilder<String, String>().put("user_id", uid)
                .put("phone", phone)
                .build();
        updateProfile(context, params, callback);
    }

    /**
     * Shared by both update methods above. The params map goes to the API client as given, and
     * both outcomes reach callback with the parsed JsonElement.
     */
    public static void updateProfile(Context context, Map<String, String> params, final Callback<JsonElement> callback) {
        callApi(context, getApiClient().updateProfile(params), new ApiCallback<JsonElement>(JsonElement.class) {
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

    public static void uploadProfileImage(Context context, String imagePath, final Callback<JsonElement> callback) {
        File img = new File(imagePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), img);

        callApi(context, getApiClient().uploadProfileImage(fileBody), new ApiCallback<JsonElement>(JsonElement.class) {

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
