/*
 * Stores one classified ad as a row in the ActiveAndroid "Ad" table, and the @Expose and
 * @SerializedName annotations map the server's JSON keys onto the same fields so Gson can read and
 * write them. Static helpers query the table by category, by favorite flag or by featured flag.
 * getSortedAdList assembles the home sections from featured ads, favorites, recent items and
 * per-category ads, turning each Ad list into ExtendAdItem objects through a Gson JSON round trip.
 * Ads arrive either from JSON or from Item through convertItemToAd. Picture URLs are persisted as
 * JSON text in adPictures and parsed lazily into the unpersisted pictures list.
 */
package com.melnedex.classifieds.database.model;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.EditSections;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.FeaturedItem;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;

@Table(name = Ad.TABLE_NAME)
public class Ad extends BaseModel {

    public static final String TABLE_NAME = "Ad";

    /**
     * ActiveAndroid builds each loaded row through the no-argument constructor, so it must stay
     * public and parameterless.
     */
    public Ad() {
    }

    /**
     * Returns the boxed id, which is null when the JSON carried no "id"; the setter takes a
     * primitive, so a null can never be set through it.
     */
    public Long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Only rows whose favorite column is true match, so rows with a null favorite are left out.
     */
    public static List<Ad> getFavorites() {

        return new Select().
                from(Ad.class).
                where("favorite = ?", true).
                execute();
    }

    /**
     * The categoryId column holds text, so the id is turned into a string first; 5L becomes "5",
     * which matches the "" + id text written by convertItemToAd. A null id becomes the text
     * "null".
     */
    public static List<Ad> getByCategory(Long id) {
        final String categoryId = String.valueOf(id);
        return fetchAllByColumn(Ad.class, "categoryId", "" + categoryId);
    }

    // category name
    public static List<Ad> getByCategory(String category) {
        return fetchAllByColumn(Ad.class, "categoryName", category);
    }


    @Column
    @Expose
    private String title;

    @Column
    @Expose
    private String url;

    @Column
    @Expose
    private String location;

    @Column
    @Expose
    private double price;

    @Column
    @Expose
    private String picture;

    @Expose
    private List<String> pictures;

    /**
     * JSON text of the picture list, holding either image objects or plain URL strings; this is
     * the persisted form of the pictures.
     */
    @Column
    @Expose
    private String adPictures;

    @Column
    @Expose
    @SerializedName("category_id")
    private String categoryId;

    @Column
    private Boolean favorite;

    /**
     * The column name differs from the field name, so raw where clauses such as the one in
     * getSortedAdList must say "featureOnMelneDex".
     */
    @Column(name = "featureOnMelneDex")
    @Expose
    private Boolean isFeaturedOnMelneDex = false;

    @Column
    @Expose
    private String phone;
    @Column
    @Expose
    private String make;
    @Column
    @Expose
    private String model;
    @Column
    @Expose
    @SerializedName("is_sold")
    private Boolean isSold;
    @Column
    @Expose
    @SerializedName("sticky")
    private String sticky;
    @Column
    @Expose
    @SerializedName("promote")
    private Boolean promote;
    @Column
    @Expose
    private String body;
    @Column
    @Expose
    @SerializedName("poster")
    private String poster;
    @Column
    @Expose
    @SerializedName("details")
    private String details;
    @Column
    @Expose
    @SerializedName("content")
    private String content;
    @Column
    @Expose
    @SerializedName("role")
    private String role;
    @Column
    @Expose
    @SerializedName("company_logo")
    private String companyLogo;
    @Column
    @Expose
    @SerializedName("job_level")
    private String jobLevel;
    @Column
    @Expose
    @SerializedName("employment_type")
    private String employmentType;
    @Column
    @Expose
    @SerializedName("employer_type")
    private String employerType;
    @Column
    @Expose
    @SerializedName("years_of_experience")
    private String yearsOfExperience;
    @Column
    @Expose
    @SerializedName("employer")
    private String employer;
    @Column
    @Expose
    private String type;
    @Column
    @Expose
    @SerializedName("language")
    private String language;
    @Column
    @Expose
    @SerializedName("degree_required")
    private String degreeRequired;
    @Column
    @Expose
    @SerializedName("employer_industry")
    private String employerIndustry;
    @Column
    @Expose
    @SerializedName("employer_size")
    private String employerSize;

    /**
     * The unique index with REPLACE means saving a row whose itemId already exists overwrites that
     * row, so the table keeps at most one row per ad id.
     */
    @SerializedName("id")
    @Column(index = true, name = "itemId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @Expose
    private Long itemId;
    @Column
    @Expose
    @SerializedName("related")
    private String related;
    @Column
    @Expose
    @SerializedName("jobseeker_photo")
    private String jobseekerPhoto;
    @Column
    @Expose
    @SerializedName("jobseeker_location")
    private String jobseekerLocation;
    @Column
    @Expose
    @SerializedName("cv")
    private String cv;
    @Column
    @Expose
    @SerializedName("posert_name")
    private String posterName;
    @Column
    @Expose
    private String username;
    @Column
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Column
    @Expose
    @SerializedName("category")
    private String categoryName;
    @Column
    @Expose
    @SerializedName("subcategory")
    private String subCategoryName;
    @Column
    @Expose
    @SerializedName("subcategory_id")
    private String subcategoryId;
    @Column
    @Expose
    private String year;
    @Column
    @Expose
    private String km;
    @Column
    @Expose
    @SerializedName("updated_time")
    private String updatedTime;
    @Column
    @Expose
    @SerializedName("posted_time")
    private String postedTime;
    @Column
    @Expose
    private String state;
    @Column
    @Expose
    @SerializedName("pay_to_publish")
    private String payToPublish;
    @Column
    @Expose
    private String timeStamp;
    @Column
    @Expose
    @SerializedName("unit_pk")
    private String unitPk;
    @Column
    @Expose
    @SerializedName("map_location")
    private String mapLocation;
    @Column
    @Expose
    @SerializedName("location_id")
    private String locationId;
    @Column
    @Expose
    @SerializedName("related_ads")
    private String relatedAds;
    @Column
    @Expose
    @SerializedName("is_masterkey")
    private Boolean isMasterKey;

    @Column
    private int priority = 0;

    public static List<Ad> getAllAds() {
        return new Select().
                from(Ad.class).execute();
    }

    /**
     * Builds the home sections in a fixed order: the featured section first, then one section per
     * entry of Constants.showedLabels, in array order.
     */
    public static List<FeaturedItem> getSortedAdList() {
        List<FeaturedItem> list = new ArrayList<>();
        EditSections[] selectarr = Constants.showedLabels;

        List<Ad> featuredAds = new Select().
                from(Ad.class).
                where("featureOnMelneDex = ?", true).
                execute();
        // An empty list makes Gson write "[]" instead of "null", so the featured section always
        // gets a list.
        if (Utils.isEmpty(featuredAds)) {
            featuredAds = new ArrayList<>();
        }
        // Serializes the Ad rows and parses the JSON back as ExtendAdItem, so only fields whose
        // JSON names match on both classes carry over.
        List<ExtendAdItem> adOnMelneDex = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(featuredAds));
        // The featured section is added even when it has no items, and it has no Category
        // attached.
        FeaturedItem featuredItem = new FeaturedItem("Featured on Qatar Living", adOnMelneDex, null);
        list.add(featuredItem);
        // category id 0 means favorites, -1 means recent ads
        for (EditSections selectionkey : selectarr) {
            List<ExtendAdItem> items;
            Category queryCategory = null;
            if (selectionkey.getCategory_id() == 0) {
                items = Favorite.getFavoriteItems();
            } else if (selectionkey.getCategory_id() == -1) {
                items = RecentItem.getRecentItems();
            } else {
                // Only real categories get a Category object; the favorites and recent sections
                // pass null.
                queryCategory = Category.getCategoryById(selectionkey.getCategory_id());
                List<Ad> ads = new Select().
                        from(Ad.class).
                        where("categoryId = ?", selectionkey.getCategory_id()).
                        execute();
                items = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(ads));
            }

            // Empty sections are dropped. For example, with labels [favorites (0), a category with
            // id 3], no favorites and two ads in category 3, the result is [featured, category 3].
            if (!Utils.isEmpty(items)) {
                // The label is trimmed because it becomes the visible section title.
                String title = selectionkey.getCategory_name().trim();
                list.add(new FeaturedItem(title, items, queryCategory));
            }
        }
        return list;
    }

    /**
     * executeSingle yields the first matching row, or null when none matches.
     */
    public static Ad getAd(Long id) {
        return new Select().
                from(Ad.class).
                where("itemId = ?", id).
                executeSingle();
    }

    /**
     * Negative ids return false without querying.
     */
    public static boolean isAdFound(long itemId) {
        if (itemId < 0) return false;
        Ad ad = new Select().
                from(Ad.class).
                where("itemId = ?", itemId).
                executeSingle();
        return ad != null;
    }

    /**
     * The old row is deleted before the insert, so local-only values on it, such as favorite, are
     * not carried over unless newAd already has them.
     */
    public static void save(Ad newAd) {
        Ad oldAd = getAd(newAd.getItemId());
        if (oldAd != null) oldAd.delete();
        newAd.save();
    }

    /**
     * All deletes run in one transaction; if anything throws before setTransactionSuccessful,
     * endTransaction in the finally block rolls the whole batch back.
     */
    public static void deleteAll() {
        ActiveAndroid.beginTransaction();
        try {
            List<Ad> ads = Ad.getAllAds();
            for (Ad ad : ads) {
                // An ad survives if its itemId is still listed by the recent, profile history,
                // profile current or profile unpublished lists.
                if (!RecentItem.isRecentAd(ad.getItemId()) && !ProfileHistoryItem.isProfileHistoryAd(ad.getItemId()) &&
                        !ProfileCurrentItem.isProfileCurrentAd(ad.getItemId()) && !ProfileUnpublishedItem.isProfileUnpublishedAd(ad.getItemId())) {
                    ad.delete();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Items without an id are skipped. The save relies on the itemId unique REPLACE rule instead
     * of deleting first as save(Ad) does.
     */
    public static void convertAndSave(Item item) {
        if (item == null || item.getItemId() == null) return;
        Ad ad = convertItemToAd(item);
        ad.save();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getAdPictures() {
        return adPictures;
    }

    public void setAdPictures(String adPictures) {
        this.adPictures = adPictures;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null favorite is reported as false, so callers can unbox the result safely.
     */
    public Boolean isFavorite() {
        if (favorite == null) return false;
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Defaults to false, but can return null after setFeaturedOnMelneDex(null).
     */
    public Boolean isFeaturedOnMelneDex() {
        return isFeaturedOnMelneDex;
    }

    public void setFeaturedOnMelneDex(Boolean featuredOnMelneDex) {
        isFeaturedOnMelneDex = featuredOnMelneDex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns null when no value was set, so unboxing the result straight to boolean would throw.
     */
    public Boolean isSold() {
        return isSold;
    }

    public void setIsSold(Boolean sold) {
        isSold = sold;
    }

    public String getSticky() {
        return sticky;
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public Boolean isPromoted() {
        return promote;
    }

    public void setPromote(Boolean promote) {
        this.promote = promote;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(String jobLevel) {
        this.jobLevel = jobLevel;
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

    public String getYearsOfExperience() {
        return yearsOfExperience;
    }

    public void setYearsOfExperience(String yearsOfExperience) {
        this.yearsOfExperience = yearsOfExperience;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getJobseekerPhoto() {
        return jobseekerPhoto;
    }

    public void setJobseekerPhoto(String jobseekerPhoto) {
        this.jobseekerPhoto = jobseekerPhoto;
    }

    public String getJobseekerLocation() {
        return jobseekerLocation;
    }

    public void setJobseekerLocation(String jobseekerLocation) {
        this.jobseekerLocation = jobseekerLocation;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(String subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Any parse failure, including a null, empty or non-numeric value, yields 0; for example
     * "45000" gives 45000 and "45,000" gives 0.
     */
    public int getKm() {
        try {
            int kmInt = Integer.parseInt(km);
            return kmInt;
        } catch (Exception ex) {
            return 0;
        }
    }

    public void setKm(String km) {
        this.km = km;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPayToPublish() {
        return payToPublish;
    }

    public void setPayToPublish(String payToPublish) {
        this.payToPublish = payToPublish;
    }

    /**
     * Returns an empty string unless the parsed km is above zero, so 0 and unparseable values show
     * nothing.
     */
    public String getKmStr() {
        int kmInt = getKm();
        String kmStr = "";
        if (kmInt > 0) {
            kmStr = ShareUtil.getSemicolonStr(kmInt) + "km";
        }
        return kmStr;
    }

    /**
     * Joins year and km with ", " only when both are present. For example, year "2015" with km
     * "45000" gives "2015, " followed by getKmStr(); an empty year with km 0 gives "".
     */
    public String getYearKm() {
        int kmInt = getKm();
        String ykStr = "";
        if (!TextUtils.isEmpty(year)) ykStr = year;
        if (kmInt > 0) {
            if (ykStr.length() > 0) ykStr += ", ";
            ykStr += getKmStr();
        }
        return ykStr;
    }

    /**
     * Copies only the fields listed here; the rest keep their defaults, such as favorite null and
     * featured false. Values built with "" + become the text "null" when the getter returns null.
     */
    public static Ad convertItemToAd(Item item) {
        Ad ad = new Ad();
        ad.setItemId(item.getItemId());
        ad.setBody(item.getBody());
        ad.setCategoryName(item.getCategory());
        ad.setCategoryId("" + item.getCategoryId());
        ad.setSubCategoryName(item.getSubCategory());
        ad.setSubcategoryId("" + item.getSubcategoryId());
        ad.setUrl(item.getUrl());
        ad.setPicture(item.getPicture());
        ad.setCv(item.getCv());
        ad.setDegreeRequired(item.getDegreeRequired());
        ad.setDetails(item.getDetails());
        ad.setPromote(item.getPromote());
        ad.setSticky("" + item.getSticky());
        ad.setContent(item.getContent());
        ad.setIsSold(item.isSold());
        ad.setPhone("" + item.getPhoneNumber());
        ad.setTitle(item.getTitle());
        ad.setPrice(item.getPrice());
        if (item.getPosterInfo() != null) {
            // The poster info is stored as its JSON text, and only when present; otherwise poster
            // stays null.
            ad.setPoster(GlobalValue.gson.toJson(item.getPosterInfo()));
        }
        ad.setAdPictures(item.getAdPictures());
        return ad;
    }

    /**
     * Returns the cached list when it is non-empty; a null adPictures returns a new empty list
     * without caching it. An empty parse result is parsed again on every call. The returned list
     * is the field itself, so changes made by callers change the cache.
     */
    public List<String> getPicturesList() {
        if (!Utils.isEmpty(pictures)) return pictures;
        if (adPictures == null) return new ArrayList<>();
        pictures = new ArrayList<>();
        // adPictures holds either a JSON list of image objects or a JSON list of URL strings
        if (adPictures.contains("\"id\":") || adPictures.startsWith("[{")) {
            TypeToken<List<ImageData>> typeToken = new TypeToken<List<ImageData>>() {
            };
            List<ImageData> ipictures = GlobalValue.gson.fromJson(adPictures, typeToken.getType());
            for (ImageData iData : ipictures)
                pictures.add(iData.getUrl());
        } else {
            TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
            };
            List<String> spictures = GlobalValue.gson.fromJson(adPictures, typeToken.getType());
            // A null or empty parse leaves the list empty instead of adding nothing-values.
            if (Utils.isNotEmpty(spictures)) pictures.addAll(spictures);
        }
        return pictures;
    }
}
