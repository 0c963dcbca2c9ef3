/*
 * Turns an item-detail JSON response into an ItemDetailResponse whose Item is filled as one of
 * three kinds: a regular ad, a job offer or a job seeker. deserialize reads status and views, then
 * hands the whole object to jsonToItem. jsonToItem classifies the "item" object, copies the common
 * fields and runs the branch for its kind. The job branches build label/value rows through
 * getJobDetails or getJobseekerDetails, which pass them to getDetails, while getPictureList turns
 * picture arrays into ImageData lists. Related entries in the top-level object become Job or Ad
 * objects and then ExtendAdItem lists. Every helper writes into the one Item passed along, so
 * later calls overwrite fields set by earlier ones.
 */
package com.melnedex.classifieds.communication.deserializer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.Job;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ItemDetailDeserializer implements JsonDeserializer<ItemDetailResponse> {
    /**
     * Any exception while reading, such as a missing status, views or message key or a root that
     * is not an object, is printed and turned into a failed response with an empty message and
     * zero views. A success response always carries an empty message.
     */
    @Override
    public ItemDetailResponse deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Item item = null;
        try {
            JsonObject json = element.getAsJsonObject();
            Boolean status = json.get("status").getAsBoolean();

            if (status) {
                // Views are read before the item is parsed, so a missing views key fails the whole
                // response even when the item itself is well formed.
                int views = json.get("views").getAsInt();
                item = jsonToItem(json);
                return new ItemDetailResponse(true, "", views, item);
            } else {
                String message = json.get("message").getAsString();
                return new ItemDetailResponse(status, message, 0, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ItemDetailResponse(false, "", 0, item);
    }


    /**
     * Returns a blank Item, not null, when json is null or has no "item" object; otherwise it
     * fills a separate Item from that object. The top-level json is read again only for the
     * related lists.
     */
    private Item jsonToItem(JsonObject json) {
        Item item = new Item();

        if (json == null) return item;

        JsonObject itemObject = JsonUtils.getObj(json, "item");

        if (itemObject == null) return item;

        Item newItem = new Item();
        // The id is read directly rather than through JsonUtils, so a missing or JSON-null id
        // throws and deserialize falls back to a failed response.
        newItem.setItemId(itemObject.get("id").getAsLong());

        // 0 = regular ad, 1 = job offer, 2 = job seeker
        int jobStatus = 0;
        // The job-offer branch is taken whenever company_logo is non-empty or subcategory equals
        // "Job" ignoring case, even if jobseeker keys are also present. Otherwise the item is a
        // job seeker only if jobseeker_photo or jobseeker_location exists, and stays a regular ad
        // (0) when neither does. Example: no logo, subcategory "Cars" and a jobseeker_location key
        // give 2.
        if (TextUtils.isEmpty(JsonUtils.getStr(itemObject, "company_logo")) && !"Job".equalsIgnoreCase(JsonUtils.getStr(itemObject, "subcategory"))) {
            if (itemObject.has("jobseeker_photo") || itemObject.has("jobseeker_location")) {
                jobStatus = 2;
                newItem.setSelectJobStatus(2);
                newItem.setCategory("Job Seekers");
                newItem.setSubCategory("Job Seeker");
                newItem.setCategoryId(Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID);
                newItem.setSubcategoryId(Constants.JobSeeker.JOB_SEEKER_SUB_CATEGORY_ID);
            }
        } else {
            jobStatus = 1;
            newItem.setSelectJobStatus(1);
            // The category comes from Category.getJobCategory(); the subcategory is looked up by
            // the role text and stays unset when no subcategory has that name.
            newItem.setCategory(Category.getJobCategory().getName());
            newItem.setCategoryId(Category.getJobCategory().getCategoryId());
            String role = JsonUtils.getStr(itemObject, "role");
            SubCategory subCategory = SubCategory.getSubCategoryByName(role);
            if (subCategory != null) {
                newItem.setSubCategory(subCategory.getName());
                newItem.setSubcategoryId(subCategory.getSubCategoryId());
            }
        }

        newItem.setTitle(JsonUtils.getStr(itemObject, "title"));
        newItem.setUrl(JsonUtils.getStr(itemObject, "url"));
        newItem.setPostedTime(JsonUtils.getStr(itemObject, "posted_time"));
        newItem.setUpdatedTime(JsonUtils.getStr(itemObject, "updated_time"));
        newItem.setLocationId(JsonUtils.getLong(itemObject, "location_id"));
        newItem.setPrice(JsonUtils.getLong(itemObject, "price"));
        newItem.setPicture(JsonUtils.getStr(itemObject, "picture"));
        newItem.setSold(JsonUtils.getBoolean(itemObject, "is_sold"));
        newItem.setPhoneNumber(JsonUtils.getStr(itemObject, "phone"));
        // When both is_sticky and sticky are present, sticky is read second and its value wins.
        if (itemObject.has("is_sticky"))
            newItem.setSticky(JsonUtils.getBoolean(itemObject, "is_sticky"));

        if (itemObject.has("sticky"))
            newItem.setSticky(JsonUtils.getBoolean(itemObject, "sticky"));

        newItem.setPromote(JsonUtils.getBoolean(itemObject, "promote"));


        newItem.setMapLocation(JsonUtils.getStr(itemObject, "map_location"));
        newItem.setBody(JsonUtils.getStr(itemObject, "body"));
        // The key "posert_name" is read as it stands; the job branches may replace the poster name
        // below.
        newItem.setPosterName(JsonUtils.getStr(itemObject, "posert_name"));
        newItem.setPayToPublish(JsonUtils.getBoolean(itemObject, "pay_to_publish"));

        // Each getPictureList call replaces the picture list and adPictures set by any earlier
        // call, so the logo or jobseeker photo handled later can override these pictures.
        if (itemObject.has("pictures"))
            getPictureList(JsonUtils.getArray(itemObject, "pictures"), newItem);

        // The rental period must be set before getDetails runs below, because getDetails looks it
        // up to append a Rental Period row.
        newItem.setRentalPeriod(JsonUtils.getStr(itemObject, "rental_period"));

        if (itemObject.has("details")) {
            // The raw details array is kept as JSON text; in the job branches getJobDetails or
            // getJobseekerDetails later replace both this text and the detail list.
            newItem.setDetails(itemObject.getAsJsonArray("details").toString());
            getDetails(JsonUtils.getArray(itemObject, "details"), newItem);
        }

        if (jobStatus == 1 || jobStatus == 2) {

            JsonObject userObject = null;
            // user is preferred over poster. If neither key exists, userObject stays null and is
            // passed to Poster.convertToPoster as such.
            if (itemObject.has("user"))
                userObject = JsonUtils.getObj(itemObject, "user");
            else if (itemObject.has("poster"))
                userObject = JsonUtils.getObj(itemObject, "poster");

            newItem.setEmail(JsonUtils.getStr(itemObject, "email_address"));
            Poster employerPoster = Poster.convertToPoster(userObject);
            employerPoster.setItemId(newItem.getItemId());
            newItem.setPosterInfo(employerPoster);
            // These employer_* values overwrite the map location and location id copied above, and
            // the location here comes from employer_location where the ad branch uses location.
            newItem.setMapLocation(JsonUtils.getStr(itemObject, "employer_map_location"));
            newItem.setLocationId(JsonUtils.getLong(itemObject, "employer_location_id"));
            newItem.setLocation(JsonUtils.getStr(itemObject, "employer_location"));

            // An object logo is passed on as is. A string logo is also set as the main picture
            // before the one-entry array goes to getPictureList, which then replaces any list
            // built from pictures.
            if (itemObject.has("company_logo")) {
                JsonArray jsonArray = new JsonArray();
                if (itemObject.get("company_logo").isJsonObject())
                    jsonArray.add(itemObject.get("company_logo").getAsJsonObject());
                else {
                    newItem.setPicture(JsonUtils.getStr(itemObject, "company_logo"));
                    jsonArray.add(JsonUtils.getStr(itemObject, "company_logo"));
                }
                getPictureList(jsonArray, newItem);
            }

            // content replaces the body only when non-empty. For the poster name, a non-empty
            // poster value is applied first and a present poster_name key then overrides it.
            if (!TextUtils.isEmpty(JsonUtils.getStr(itemObject, "content")))
                newItem.setBody(JsonUtils.getStr(itemObject, "content"));

            if (!TextUtils.isEmpty(JsonUtils.getStr(itemObject, "poster")))
                newItem.setPosterName(JsonUtils.getStr(itemObject, "poster"));

            if (itemObject.has("poster_name"))
                newItem.setPosterName(JsonUtils.getStr(itemObject, "poster_name"));


            // This runs after the logo, so a jobseeker photo replaces the picture list built from
            // the logo, and a string photo also replaces the main picture.
            if (itemObject.has("jobseeker_photo")) {
                JsonArray jsonArray = new JsonArray();
                if (itemObject.get("jobseeker_photo").isJsonObject())
                    jsonArray.add(itemObject.get("jobseeker_photo").getAsJsonObject());
                else {
                    newItem.setPicture(JsonUtils.getStr(itemObject, "jobseeker_photo"));
                    jsonArray.add(JsonUtils.getStr(itemObject, "jobseeker_photo"));
                }
                getPictureList(jsonArray, newItem);
            }

            if (itemObject.has("job_category_id"))
                newItem.setJobCategoryId(JsonUtils.getStr(itemObject, "job_category_id"));


            // Exactly one of these runs. Each rebuilds the details text and the detail list from
            // flat item keys, replacing what the raw details array produced above.
            if (jobStatus == 2) {
                getJobseekerDetails(itemObject, newItem);
            }
            if (jobStatus == 1) {
                getJobDetails(itemObject, newItem);
            }

            // The raw related value is stored as text. Each value of a related object is then
            // parsed as a Job; when related is missing or not an object, the list stays empty and
            // Gson turns it into "[]" for the conversion.
            newItem.setRelatedItems(JsonUtils.getStr(json, "related"));
            List<Job> relatedJobList = new ArrayList<>();

            if (json.has("related") && json.get("related") instanceof JsonObject) {
                JsonObject categories = JsonUtils.getObj(json, "related");

                for (String key : categories.keySet()) {
                    // Every value under related must be an object; any other value throws and
                    // fails the whole response.
                    JsonObject category = categories.get(key).getAsJsonObject();
                    Job job = GlobalValue.gson.fromJson(category, Job.class);
                    relatedJobList.add(job);
                }
            }

            newItem.setRelatedList(ExtendAdItem.convertJobToExtendItems(GlobalValue.gson.toJson(relatedJobList)));
        } else {
            // Regular ads take their poster from the poster object and their category, subcategory
            // and location straight from the item keys.
            Poster poster = Poster.convertToPoster(JsonUtils.getObj(itemObject, "poster"));
            poster.setItemId(newItem.getItemId());
            newItem.setPosterInfo(poster);
            newItem.setCategory(JsonUtils.getStr(itemObject, "category"));
            newItem.setSubCategory(JsonUtils.getStr(itemObject, "subcategory"));
            newItem.setCategoryId(JsonUtils.getLong(itemObject, "category_id"));
            newItem.setSubcategoryId(JsonUtils.getLong(itemObject, "subcategory_id"));
            newItem.setLocation(JsonUtils.getStr(itemObject, "location"));


            newItem.setRelatedItems(JsonUtils.getStr(json, "related_ads"));
            List<Ad> relatedAdList = new ArrayList<>();

            if (json.has("related_ads") && json.get("related_ads") instanceof JsonObject) {
                JsonObject categories = JsonUtils.getObj(json, "related_ads");

                for (String key : categories.keySet()) {
                    JsonObject category = categories.get(key).getAsJsonObject();
                    // Each related ad has its pictures serialized into adPictures and save()
                    // called on it before it is added, so parsing this response also saves every
                    // related ad.
                    Ad ad = GlobalValue.gson.fromJson(category, Ad.class);
                    ad.setAdPictures(GlobalValue.gson.toJson(ad.getPictures()));
                    ad.save();
                    relatedAdList.add(ad);
                }
            }

            newItem.setRelatedList(ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(relatedAdList)));
        }

        return newItem;
    }

    /**
     * Entries may be objects with id, url and weight, or plain URL strings; a string containing
     * the placeholder logo path gets no URL. A null or empty array changes nothing. Otherwise the
     * list and its JSON in adPictures replace earlier values, and the first entry's URL becomes
     * the main picture only when ShareUtil.isValid rejects the current one.
     */
    public void getPictureList(JsonArray array, Item newItem) {
        if (array != null && array.size() > 0) {
            List<ImageData> pictureList = new ArrayList<ImageData>();
            for (int i = 0; i < array.size(); i++) {
                ImageData imageData = new ImageData();
                if (array.get(i).isJsonObject()) {
                    imageData.setId(JsonUtils.getStr(array.get(i).getAsJsonObject(), "id"));
                    imageData.setUrl(JsonUtils.getStr(array.get(i).getAsJsonObject(), "url"));
                    imageData.setWeight(JsonUtils.getStr(array.get(i).getAsJsonObject(), "weight"));
                } else {
                    String imgUrl = array.get(i).getAsString();
                    // Skip the placeholder logo image
                    if (!imgUrl.contains("https://classifieds.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded")) {
                        imageData.setUrl(imgUrl);
                    }
                }
                pictureList.add(imageData);
            }

            if (pictureList.size() > 0) {
                newItem.setPictureList(pictureList);
                newItem.setAdPictures(new Gson().toJson(pictureList));

                if (!ShareUtil.isValid(newItem.getPicture())) {
                    newItem.setPicture(pictureList.get(0).getUrl());
                }
            }
        }
    }


    /**
     * Builds one ItemDetail per array entry from its label, value and id, in array order, and
     * appends a Rental Period row when the item's rental period key matches a SearchOptionUtility
     * rental option, taking that option's name and id. Every entry must be a JSON object, or
     * getAsJsonObject throws. A null or empty array leaves the detail list untouched, and then no
     * rental row is added either.
     */
    public void getDetails(JsonArray array, Item newItem) {
        if (array != null && array.size() > 0) {
            ArrayList<ItemDetail> detailList = new ArrayList<ItemDetail>();

            ArrayList<SecondOpt> rentalPeriodDatas = SearchOptionUtility.getRentalPeriodData(false, null);

            for (int i = 0; i < array.size(); i++) {
                JsonObject detailJsO = array.get(i).getAsJsonObject();

                if (detailJsO != null) {
                    String label = JsonUtils.getStr(detailJsO, "label");
                    String value = JsonUtils.getStr(detailJsO, "value");
                    String id = JsonUtils.getStr(detailJsO, "id");
                    ItemDetail detail = new ItemDetail(label, value, id);
                    detailList.add(detail);
                }
            }

            if (newItem.getRentalPeriod() != null && !newItem.getRentalPeriod().isEmpty())
                if (rentalPeriodDatas != null) {
                    SecondOpt secondOpt = SearchOptionUtility.getRentalPeriodByKey(rentalPeriodDatas, newItem.getRentalPeriod());
                    ItemDetail detail = null;
                    if (secondOpt != null) {
                        detail = new ItemDetail("Rental Period", secondOpt.getName(), secondOpt.getId());
                        detailList.add(detail);
                    }

                }

            newItem.setDetailList(detailList);
        }
    }

    /**
     * Builds the same rows twice, in a fixed order from employment type to CV: once as a JsonArray
     * fed to getDetails and once as a hand-joined JSON string stored with setDetails. A row is
     * added only when its key exists. Example: with only job_level and phone present the string
     * becomes "[{Job Level row},{Contact Phone row}," and the trailing comma is cut before "]" is
     * closed; with no keys it is "[]".
     */
    public void getJobseekerDetails(JsonObject obj, Item newItem) {
        JsonArray array = new JsonArray();
        try {
            String details = "[";

            //Employment_type
            if (obj.has("employment_type")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employment Type");
                job.addProperty("value", JsonUtils.getStr(obj, "employment_type"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Job_level
            if (obj.has("job_level")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Job Level");
                job.addProperty("value", JsonUtils.getStr(obj, "job_level"));
                array.add(job);
                details += job.toString() + ",";
            }

            //job_category
            if (obj.has("job_category")) {
                // Only when job_category exists is role used to reset the subcategory; the row
                // itself shows job_category, not role.
                String role = JsonUtils.getStr(obj, "role");
                SubCategory subCategory = SubCategory.getSubCategoryByName(role);
                if (subCategory != null) {
                    newItem.setSubCategory(subCategory.getName());
                    newItem.setSubcategoryId(subCategory.getSubCategoryId());
                }
                JsonObject job = new JsonObject();
                job.addProperty("label", "Job Category");
                job.addProperty("value", JsonUtils.getStr(obj, "job_category"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Position
            if (obj.has("position")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Position");
                job.addProperty("value", JsonUtils.getStr(obj, "position"));
                array.add(job);
                details += job.toString() + ",";
            }

            //years_of_experience
            if (obj.has("years_of_experience")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Years Of Experience");
                job.addProperty("value", JsonUtils.getStr(obj, "years_of_experience"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Jobseeking gender
            if (obj.has("jobseeker_gender")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Gender");
                job.addProperty("value", JsonUtils.getStr(obj, "jobseeker_gender"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Jobseeking nationality
            if (obj.has("jobseeker_nationality")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Nationality");
                job.addProperty("value", JsonUtils.getStr(obj, "jobseeker_nationality"));
                array.add(job);
                details += job.toString() + ",";
            }

            // Language
            if (obj.has("language")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Language");
                job.addProperty("value", JsonUtils.getStr(obj, "language"));
                array.add(job);
                details += job.toString() + ",";
            }

            //jobseeker_location
            if (obj.has("jobseeker_location")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Jobseeker Location");
                job.addProperty("value", JsonUtils.getStr(obj, "jobseeker_location"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Contact Email
            if (obj.has("email_address")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Contact Email");
                job.addProperty("value", JsonUtils.getStr(obj, "email_address"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Contact Phone
            if (obj.has("phone")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Contact Phone");
                job.addProperty("value", JsonUtils.getStr(obj, "phone"));
                array.add(job);
                details += job.toString() + ",";
            }

            //cv
            if (obj.has("cv")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Upload CV");
                job.addProperty("value", JsonUtils.getStr(obj, "cv"));
                // The CV value also serves as the row id. As the last row it is appended without a
                // comma, so nothing needs trimming when it is present.
                job.addProperty("id", JsonUtils.getStr(obj, "cv"));
                array.add(job);
                details += job.toString();
            }

            // Any row other than cv leaves a trailing comma, which is cut here so the string stays
            // a valid JSON array.
            if (details.endsWith(",")) {
                details = details.substring(0, details.length() - 1).concat("]");
            } else {
                details = details.concat("]");
            }

            newItem.setDetails(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDetails runs after the catch, so if a step fails part way it still gets the rows
        // added so far, while the details string then keeps its earlier value.
        getDetails(array, newItem);
    }

    /**
     * Uses the same scheme as getJobseekerDetails with the job-offer keys. A present role also
     * resets the subcategory by lookup, and the employer location row carries employer_location_id
     * as its id.
     */
    public void getJobDetails(JsonObject obj, Item newItem) {
        JsonArray array = new JsonArray();

        try {
            String details = "[";

            //Job_role
            if (obj.has("role")) {
                String role = JsonUtils.getStr(obj, "role");
                SubCategory subCategory = SubCategory.getSubCategoryByName(role);
                if (subCategory != null) {
                    newItem.setSubCategory(subCategory.getName());
                    newItem.setSubcategoryId(subCategory.getSubCategoryId());
                }

                JsonObject job = new JsonObject();
                job.addProperty("label", "Job Role");
                job.addProperty("value", JsonUtils.getStr(obj, "role"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Position
            if (obj.has("position")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Position");
                job.addProperty("value", JsonUtils.getStr(obj, "position"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Employment_type
            if (obj.has("employment_type")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employment Type");
                job.addProperty("value", JsonUtils.getStr(obj, "employment_type"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Job_level
            if (obj.has("job_level")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Job Level");
                job.addProperty("value", JsonUtils.getStr(obj, "job_level"));
                array.add(job);
                details += job.toString() + ",";
            }

            // Language
            if (obj.has("language")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Language");
                job.addProperty("value", JsonUtils.getStr(obj, "language"));
                array.add(job);
                details += job.toString() + ",";
            }

            //years_of_experience
            if (obj.has("years_of_experience")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Years Of Experience");
                job.addProperty("value", JsonUtils.getStr(obj, "years_of_experience"));
                array.add(job);
                details += job.toString() + ",";
            }

            //salary_range
            if (obj.has("salary_range")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Salary Range");
                job.addProperty("value", JsonUtils.getStr(obj, "salary_range"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Applicant Location
            if (obj.has("location")) {
                // The location key is shown under the Applicant Location label, separate from the
                // employer Location row below.
                JsonObject job = new JsonObject();
                job.addProperty("label", "Applicant Location");
                job.addProperty("value", JsonUtils.getStr(obj, "location"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Desired Skills
            if (obj.has("desired_skills")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Desired Skills");
                job.addProperty("value", JsonUtils.getStr(obj, "desired_skills"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_type
            if (obj.has("employer_type")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employer Type");
                job.addProperty("value", JsonUtils.getStr(obj, "employer_type"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_name
            if (obj.has("company_name")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employer Name");
                job.addProperty("value", JsonUtils.getStr(obj, "company_name"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_url
            if (obj.has("company_url")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employer Url");
                job.addProperty("value", JsonUtils.getStr(obj, "company_url"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_size
            if (obj.has("employer_size")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employer Size");
                job.addProperty("value", JsonUtils.getStr(obj, "employer_size"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_industry
            if (obj.has("employer_industry")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Employer Industry");
                job.addProperty("value", JsonUtils.getStr(obj, "employer_industry"));
                array.add(job);
                details += job.toString() + ",";
            }

            //employer_location
            if (obj.has("employer_location")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Location");
                job.addProperty("value", JsonUtils.getStr(obj, "employer_location"));
                job.addProperty("id", JsonUtils.getStr(obj, "employer_location_id"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Degree Required
            if (obj.has("degree_required")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Degree Required");
                job.addProperty("value", JsonUtils.getStr(obj, "degree_required"));
                array.add(job);
                details += job.toString() + ",";
            }

            // Application Url
            if (obj.has("application_url")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Application Url");
                job.addProperty("value", JsonUtils.getStr(obj, "application_url"));
                array.add(job);
                details += job.toString() + ",";
            }

            //Contact Email
            if (obj.has("email_address")) {
                JsonObject job = new JsonObject();
                job.addProperty("label", "Contact Email");
                job.addProperty("value", JsonUtils.getStr(obj, "email_address"));
                array.add(job);
                // Email is the last row and is appended without a comma. Example: role only gives
                // "[{Job Role row}," which the step below trims to "[{Job Role row}]".
                details += job.toString();
            }

            if (details.endsWith(",")) {
                details = details.substring(0, details.length() - 1).concat("]");
            } else {
                details = details.concat("]");
            }

            newItem.setDetails(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDetails(array, newItem);
    }
}
