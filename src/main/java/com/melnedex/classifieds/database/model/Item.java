/*
 * Holds one ad, decoded from JSON by Gson and stored as a row in the ActiveAndroid table Item,
 * keyed by the unique itemId column so that a second row with the same id replaces the first.
 * Picture and detail data arrive as JSON text (adPictures, details) and are parsed on demand into
 * lists cached on the instance by getPictureList and getDetailList, and getPictures then turns the
 * cached pictures into URL strings. Static helpers look up, save and delete rows by itemId, and
 * save stores the attached Poster before the item itself. toAnalytics packs the item's identity
 * fields into a JsonObject for an analytics event.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = Item.TABLE_NAME)
public class Item extends BaseModel implements Serializable {


    public static final String TABLE_NAME = "Item";
    /**
     * The server id from the JSON key id, stored in column itemId. The unique constraint with
     * REPLACE means an insert whose itemId already exists overwrites the old row instead of
     * failing. Every static lookup below matches on this column, not on the ActiveAndroid row id.
     */
    @Expose
    @SerializedName("id")
    @Column(name = "itemId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;



    @Expose
    @Column
    private String url;

    @Expose
    @Column
    private String role;

    @Expose
    @Column
    private String title;

    @Expose
    @Column
    private String category;

    @Expose
    @Column
    private String subCategory;

    @SerializedName("posted_time")
    @Expose
    @Column
    private String postedTime;

    @SerializedName("updated_time")
    @Expose
    @Column
    private String updatedTime;

    @Expose
    @Column
    private String location;

    @Expose
    @Column
    private String picture;

    /**
     * Primitive, so an ad whose JSON has no price keeps 0.0 rather than null.
     */
    @Expose
    @Column
    private double price;

    /**
     * When this is null or empty, getType derives a value from categoryId instead of returning it.
     */
    @Expose
    @Column
    private String type;



    @SerializedName("map_location")
    @Expose
    @Column
    private String mapLocation;

    @SerializedName("category_id")
    @Expose
    @Column
    private Long categoryId;

    @SerializedName("subcategory_id")
    @Expose
    @Column
    private Long subcategoryId;

    @SerializedName("location_id")
    @Expose
    @Column
    private Long locationId;

    @SerializedName("phone")
    @Expose
    @Column
    private String phoneNumber;

    @SerializedName("posert_name")
    @Expose
    @Column
    private String posterName;

    @SerializedName("language")
    @Expose
    @Column
    private String language;

    @Expose
    @Column
    private String content;

    @SerializedName("employment_type")
    @Expose
    @Column
    private String employmentType;

    @SerializedName("employer_type")
    @Expose
    @Column
    private String employerType;

    @SerializedName("degree_required")
    @Expose
    @Column
    private String degreeRequired;

    @SerializedName("employer_industry")
    @Expose
    @Column
    private String employerIndustry;

    @SerializedName("employer_size")
    @Expose
    @Column
    private String employerSize;

    @SerializedName("company_logo")
    @Expose
    @Column
    private String companyLogo;

    /**
     * Starts false, so isSticky and getSticky read false for a fresh instance or for JSON that
     * omits the key.
     */
    @SerializedName("sticky")
    @Expose
    @Column
    private Boolean sticky = false;

    @SerializedName("job_level")
    @Expose
    @Column
    private String jobLevel;

    @SerializedName("years_of_experience")
    @Expose
    @Column
    private String yearsOfExperience;

    @SerializedName("email_address")
    @Expose
    @Column
    private String email;

    @SerializedName("cv")
    @Expose
    @Column
    private String cv;

    @SerializedName("job_category_id")
    @Expose
    @Column
    private String jobCategoryId;

    @SerializedName("related")
    @Expose
    @Column
    private String related;



    @Expose
    @SerializedName("employer_location")
    @Column
    private String employerLocation;

    @Expose
    @SerializedName("application_url")
    @Column
    private String applicationUrl;

    @Expose
    @SerializedName("company_url")
    @Column
    private String companyUrl;

    @Expose
    @SerializedName("company_industry")
    @Column
    private String companyIndustry;

    @SerializedName("salary_range")
    @Expose
    @Column
    private String salaryRange;

    @SerializedName("desired_skills")
    @Expose
    @Column
    private String desiredSkills;

    @Expose
    @SerializedName("position")
    @Column
    private String jobPosition;

    @Expose
    @SerializedName("company_name")
    @Column
    private String employerName;

    @SerializedName("jobseeker_location")
    @Expose
    @Column
    private String jobseekerLocation;

    @SerializedName("jobseeker_photo")
    @Expose
    @Column
    private String jobseekerPhoto;

    @Expose
    @SerializedName("pictures")
    private List<String> pictures;

    /**
     * Primitive boolean, so a missing JSON key leaves it false.
     */
    @Expose
    @SerializedName("pay_to_publish")
    @Column
    private boolean payToPublish;

    @SerializedName("rental_period")
    @Expose
    @Column
    private String rentalPeriod;

    @SerializedName("details")
    @Expose
    @Column
    private String details;

    @SerializedName("related")
    @Expose
    @Column
    private String relatedItems;

    /**
     * Starts false like sticky and promote. It is boxed, so setSold(null) makes isSold return
     * null.
     */
    @SerializedName("is_sold")
    @Expose
    @Column
    private Boolean isSold = false;


    @SerializedName("promote")
    @Expose
    @Column
    private Boolean promote = false;

    private boolean favorite;

    /**
     * Cache filled from adPictures by getPictureList and read directly by getPictures.
     */
    private List<ImageData> pictureList;

    /**
     * Cache filled from the details JSON by getDetailList, or supplied through setDetailList.
     */
    private ArrayList<ItemDetail> detailList;

    /**
     * Only set through setRelatedList. It is not a column, so it is not persisted with the item.
     */
    private List<ExtendAdItem> relatedList;

    @Expose
    @Column
    private int selectJobStatus;

    /**
     * JSON text of a list of ImageData. This persisted string is the source that getPictureList
     * parses.
     */
    @Expose
    @Column
    private String adPictures;

    @Expose
    @Column
    private String body;

    /**
     * Stored in the column named Poster. save writes this Poster before the Item itself.
     */
    @Column(name = "Poster")
    private Poster poster;

    /**
     * Public no-arg constructor, so ActiveAndroid and Gson can create instances reflectively.
     */
    public Item(){
    }


    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns the boxed field as it stands, false by default.
     */
    public Boolean isSold() {
        return isSold;
    }

    public void setSold(Boolean sold) {
        isSold = sold;
    }


    public boolean isPayToPublish() {
        return payToPublish;
    }

    public void setPayToPublish(boolean payToPublish) {
        this.payToPublish = payToPublish;
    }


    /**
     * Returns the same field as getSticky.
     */
    public Boolean isSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Returns the same field as getPromote.
     */
    public Boolean isPromoted() {
        return promote;
    }

    public void setPromote(Boolean promote) {
        this.promote = promote;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(String postedTime) {
        this.postedTime = postedTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(String mapLocation) {
        this.mapLocation = mapLocation;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(Long subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmploymentType() {
        return employmentType;
    }

    public void setEmploymentType(String employmentType) {
        this.employmentType = employmentType;
    }

    public String getEmployerType() {
        return employerType;
    }

    public void setEmployerType(String employerType) {
        this.employerType = employerType;
    }

    public String getDegreeRequired() {
        return degreeRequired;
    }

    public void setDegreeRequired(String degreeRequired) {
        this.degreeRequired = degreeRequired;
    }

    public String getEmployerIndustry() {
        return employerIndustry;
    }

    public void setEmployerIndustry(String employerIndustry) {
        this.employerIndustry = employerIndustry;
    }

    public String getEmployerSize() {
        return employerSize;
    }

    public void setEmployerSize(String employerSize) {
        this.employerSize = employerSize;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public Boolean getSticky() {
        return sticky;
    }

    public Boolean getPromote() {
        return promote;
    }

    public String getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(String jobLevel) {
        this.jobLevel = jobLevel;
    }

    public String getYearsOfExperience() {
        return yearsOfExperience;
    }

    public void setYearsOfExperience(String yearsOfExperience) {
        this.yearsOfExperience = yearsOfExperience;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getJobCategoryId() {
        return jobCategoryId;
    }

    public void setJobCategoryId(String jobCategoryId) {
        this.jobCategoryId = jobCategoryId;
    }

    /**
     * A value stored here is replaced by getPictures whenever pictureList holds at least one
     * entry.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getAdPictures() {
        return adPictures;
    }

    public void setAdPictures(String adPictures) {
        this.adPictures = adPictures;
    }

    public Poster getPosterInfo() {
        return poster;
    }

    public void setPosterInfo(Poster posterInfo) {
        this.poster = posterInfo;
    }

    public List<ExtendAdItem> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<ExtendAdItem> relatedList) {
        this.relatedList = relatedList;
    }

    /**
     * Returns the cache when it holds at least one entry; otherwise it parses adPictures again, so
     * an empty cache is reparsed on every call. Gson returns null for a null adPictures, and that
     * null is replaced by an empty ArrayList, so the result is never null. Example: adPictures
     * holding a two-element JSON array yields two ImageData objects, and that list is cached for
     * later calls.
     */
    public List<ImageData> getPictureList() {
        if (pictureList!=null && pictureList.size()>0){
            return pictureList;
        }

        // The anonymous TypeToken subclass captures the generic type List<ImageData>, so Gson
        // builds ImageData elements rather than generic maps.
        TypeToken<List<ImageData>> typeToken = new TypeToken<List<ImageData>>() {
        };
        pictureList = GlobalValue.gson.fromJson(adPictures, typeToken.getType());

        if (pictureList==null){
            pictureList = new ArrayList<>();
        }

        return pictureList;
    }

    /**
     * When the cache is non-empty, it rebuilds pictures from each ImageData URL on every call, in
     * cache order, and overwrites whatever setPictures stored. Otherwise it returns the stored
     * field unchanged, which may be null. It reads pictureList directly and never calls
     * getPictureList, so URLs held only in adPictures appear here only after getPictureList has
     * filled the cache. Example: a cache of three ImageData gives a new list of their three URLs.
     */
    public List<String> getPictures() {
        if (!Utils.isEmpty(pictureList)){
            pictures = new ArrayList<>();
            for (ImageData imageData: pictureList){
                pictures.add(imageData.getUrl());
            }
            return pictures;
        } else {
            return pictures;
        }
    }

    public void setPictureList(List<ImageData> pictureList) {
        this.pictureList = pictureList;
    }

    /**
     * Parses details only when Utils reports the cached list empty and details non-empty, so a
     * non-empty cache is returned as is. Any exception thrown while parsing is caught and ignored,
     * which leaves detailList unchanged, possibly null.
     */
    public ArrayList<ItemDetail> getDetailList() {
        try {
            if (Utils.isEmpty(detailList) && Utils.isNotEmpty(details)){
                TypeToken<List<ItemDetail>> typeToken = new TypeToken<List<ItemDetail>>() {
                };
                detailList = GlobalValue.gson.fromJson(details, typeToken.getType());
            }

        } catch (Exception ignored){

        }

        return detailList;
    }

    public void setDetailList(ArrayList<ItemDetail> detailList) {
        this.detailList = detailList;
    }

    public String getRentalPeriod() {
        return rentalPeriod;
    }

    public void setRentalPeriod(String rentalPeriod) {
        this.rentalPeriod = rentalPeriod;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(String relatedItems) {
        this.relatedItems = relatedItems;
    }

    public int getSelectJobStatus() {
        return selectJobStatus;
    }

    public void setSelectJobStatus(int selectJobStatus) {
        this.selectJobStatus = selectJobStatus;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * executeSingle returns null when no row has this itemId.
     */
    public static Item getItemDetail(Long id) {
        return new Select().from(Item.class).where("itemId = ?", id).executeSingle();
    }

    /**
     * A negative id returns false without querying, while zero and positive ids are looked up.
     */
    public static boolean isItemDetailFound(long id) {

        if (id<0) return false;

        return new Select().from(Item.class).where("itemId = ?", id).executeSingle() != null;
    }

    /**
     * Does nothing for a null item or one without an itemId. Any row already holding this itemId
     * is deleted first, so one row per itemId remains after the call. The Poster is saved before
     * item.save(), so the Poster column is written after its Poster has been stored.
     */
    public static void save(Item item) {
        if (item !=null && item.getItemId()!=null){
            Item savedItem = Item.getItemDetail(item.getItemId());
            if (savedItem!=null){
                savedItem.delete();
            }

            if (item.getPosterInfo()!=null){
                item.getPosterInfo().save();
            }
            item.save();
        }
    }

    /**
     * Removes every row with this itemId and does nothing when none match.
     */
    public static void delete(long itemId) {
        new Delete().from(Item.class).where("itemId = ? ", itemId).execute();
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public String getSalaryRange() {
        return salaryRange;
    }

    public void setSalaryRange(String salaryRange) {
        this.salaryRange = salaryRange;
    }

    public String getDesiredSkills() {
        return desiredSkills;
    }

    public void setDesiredSkills(String desiredSkills) {
        this.desiredSkills = desiredSkills;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getEmployerLocation() {
        return employerLocation;
    }

    public void setEmployerLocation(String employerLocation) {
        this.employerLocation = employerLocation;
    }

    public String getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(String companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    /**
     * Falls back to Utils.getBundle(categoryId) when type is empty, so the result then depends on
     * categoryId, which may itself be null.
     */
    public String getType() {
        if (Utils.isEmpty(this.type)){
            return Utils.getBundle(this.categoryId);
        }

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * The parameter type only fills the type property, while bundle comes from getType(), meaning
     * the stored type or its categoryId fallback. entity_uid is an empty string when no poster is
     * attached. Gson's addProperty writes a JSON null for a null itemId or url.
     */
    public JsonObject toAnalytics(String screen, String type){
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("screen", screen);
        jsonObject.addProperty("entity_uid", this.poster == null ? "" : this.poster.getUid());
        jsonObject.addProperty("entity_id", this.itemId);
        jsonObject.addProperty("entity_url", this.url);
        jsonObject.addProperty("bundle", getType());
        jsonObject.addProperty("type", type);

        return jsonObject;
    }
}
