package com.melnedex.classifieds.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.util.Constants;

import java.io.Serializable;
import java.util.List;

/**
 * Fields shared by every listed ad, read with Gson from the same JSON as database.model.Ad (same
 * keys).
 */
public class CommonAdItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose @SerializedName("id") private long id;
    @Expose private String title;
    @Expose private String url;
    @Expose private String location;
    @Expose private double price;
    @Expose private String picture;
    @Expose private List<String> pictures;
    /** Text in the JSON ("100556"), read as a number by getCategoryId. */
    @Expose @SerializedName("category_id") private String categoryId;
    @Expose private String subcategory;
    @Expose @SerializedName("user_id") private String userId;
    @Expose private String posted_time;
    @Expose private String updated_time;
    @Expose private boolean is_sold;
    /** "1" or "true" when the ad is pinned. */
    @Expose private String sticky;
    @Expose private boolean promote;
    @Expose @SerializedName("pay_to_publish") private String payToPublish;
    @Expose private String state;
    @Expose private String type;
    /** Ad keeps this flag under its field name isFeaturedOnMelneDex. */
    @Expose @SerializedName(value = "featured", alternate = {"isFeaturedOnMelneDex"}) private boolean featured;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLocation() {
        return location;
    }

    public double getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /** Number of pictures: the list size, else 1 for a lone picture, else 0. */
    public int getPicCnt() {
        if (pictures != null && !pictures.isEmpty()) return pictures.size();
        return Utils.isEmpty(picture) ? 0 : 1;
    }

    /**
     * 0 when the id is missing or not a number. A job read through database.model.Job, which keeps no category,
     * is in the jobs category.
     */
    public long getCategoryId() {
        try {
            return categoryId == null ? ("job".equalsIgnoreCase(type) ? Constants.jobs.catJobId : 0) : Long.parseLong(categoryId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getUserId() {
        return userId;
    }

    public String getPosted_time() {
        return posted_time;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public boolean is_sold() {
        return is_sold;
    }

    public boolean isSticky() {
        return "1".equals(sticky) || "true".equalsIgnoreCase(sticky);
    }

    public boolean isPromote() {
        return promote;
    }

    public boolean isPayToPublish() {
        return "1".equals(payToPublish) || "true".equalsIgnoreCase(payToPublish);
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public boolean getFeatured() {
        return featured;
    }

    /** A job ad: type "job" or the jobs category. */
    public boolean isJob() {
        return "job".equalsIgnoreCase(type) || Utils.isJob(getCategoryId());
    }

    /** A job seeker profile: type "jobseeker" or the job-seeker category. */
    public boolean isJobSeeker() {
        return "jobseeker".equalsIgnoreCase(type) || "job_seeker".equalsIgnoreCase(type) || Utils.isJobseeker(getCategoryId());
    }
}
