/*
 * Declares the server endpoints as Retrofit methods; each returns an unstarted Call of the raw
 * body, which BaseService.callApi enqueues and hands as text to ApiCallback.deliver, so success is
 * decided there from the HTTP code and the reply's "status", not by a Retrofit converter. The
 * @POST paths have no leading "/", so Retrofit resolves them against the base address from
 * BaseService.getApiUrl: a base ending in ".../api/" turns "login" into ".../api/login". Retrofit
 * refuses a base whose path lacks the trailing "/", which is why getApiUrl always adds one.
 */
package com.melnedex.classifieds.communication;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's API. Every call is POST {api url}/NAME with a form body; the raw reply is handed to
 * ApiCallback, which parses it with GlobalValue.gson.
 */
public interface ApiClient {

    // Ads, jobs and job seekers
    @FormUrlEncoded
    @POST("getAllAds")
    Call<ResponseBody> getAllAds(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getFeaturedAds")
    Call<ResponseBody> getFeaturedAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJobAds")
    Call<ResponseBody> getJobAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getAdDetails")
    Call<ResponseBody> getAdDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJobDetails")
    Call<ResponseBody> getJobDetails(@Field("id") String nid);

    @FormUrlEncoded
    @POST("getJobSeekerDetails")
    Call<ResponseBody> getJobSeekerDetails(@Field("id") String nid);

    /**
     * Its reply carries only status and message, the shape RemoveImageResponse reads.
     */
    @FormUrlEncoded
    @POST("deleteImage")
    Call<ResponseBody> deleteImage(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("createAd")
    Call<ResponseBody> createAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("createJob")
    Call<ResponseBody> createJob(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("createJobseeker")
    Call<ResponseBody> createJobseeker(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateAd")
    Call<ResponseBody> updateAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateJob")
    Call<ResponseBody> updateJob(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateJobSeeker")
    Call<ResponseBody> updateJobSeeker(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateFavorite")
    Call<ResponseBody> updateFavorite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("reportAd")
    Call<ResponseBody> reportAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("refreshAd")
    Call<ResponseBody> refreshAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("closeAd")
    Call<ResponseBody> closeAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteAd")
    Call<ResponseBody> deleteAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteJob")
    Call<ResponseBody> deleteJob(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteJobSeeker")
    Call<ResponseBody> deleteJobSeeker(@FieldMap Map<String, String> params);

    // Packages and payment
    @FormUrlEncoded
    @POST("paymentPackages")
    Call<ResponseBody> paymentPackages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("buyPackage")
    Call<ResponseBody> buyPackage(@FieldMap Map<String, String> params);

    // Profile
    @FormUrlEncoded
    @POST("getFavoriteAds")
    Call<ResponseBody> getFavoriteAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getProfileHistoryAds")
    Call<ResponseBody> getProfileHistoryAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getProfileCurrentAds")
    Call<ResponseBody> getProfileCurrentAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getProfileUnpublishedAds")
    Call<ResponseBody> getProfileUnpublishedAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateProfile")
    Call<ResponseBody> updateProfile(@FieldMap Map<String, String> params);

    // The part name carries a file name so the server sees a file part named "file".
    @Multipart
    @POST("uploadProfileImage")
    Call<ResponseBody> uploadProfileImage(@Part("file\"; filename=\"image") RequestBody image);

    // Account
    @FormUrlEncoded
    @POST("register")
    Call<ResponseBody> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("username") String username, @Field("password") String password,
                             @Field("device_type") String deviceType);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseBody> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("sendVerifySms")
    Call<ResponseBody> sendVerifySms(@FieldMap Map<String, String> params);

    @POST("getNationalities")
    Call<ResponseBody> getNationalities();

    // Search
    @FormUrlEncoded
    @POST("searchAds")
    Call<ResponseBody> searchAds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("searchJobs")
    Call<ResponseBody> searchJobs(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("searchJobSeeker")
    Call<ResponseBody> searchJobSeeker(@FieldMap Map<String, String> params);

    // Categories and options
    @POST("getCategories")
    Call<ResponseBody> getCategories();

    /**
     * CategoryService fills this map with "category_id" and "is_drupal8"; this call and the next
     * two are read by the same code, which expects a "sub_categories" list.
     */
    @FormUrlEncoded
    @POST("getSubCategories")
    Call<ResponseBody> getSubCategories(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJobCategories")
    Call<ResponseBody> getJobCategories(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getJobSeekerStats")
    Call<ResponseBody> getJobSeekerStats(@FieldMap Map<String, String> params);

    /**
     * CategoryService sends "sub_category_id", "user_id", "is_jobseeker" and "is_leaf", the flags
     * as "1" or "0"; the reply reaches the caller unparsed.
     */
    @FormUrlEncoded
    @POST("checkUserPermission")
    Call<ResponseBody> checkUserPermission(@FieldMap Map<String, String> params);

    @POST("getAdOptions")
    Call<ResponseBody> getAdOptions();

    /**
     * AdOptionsService sends "index", "category_id", "subcategory_id", "make_id" and "type" here
     * to get makes or models for one sub-category.
     */
    @FormUrlEncoded
    @POST("getAdOptions")
    Call<ResponseBody> getAdOptions(@FieldMap Map<String, String> params);
}
