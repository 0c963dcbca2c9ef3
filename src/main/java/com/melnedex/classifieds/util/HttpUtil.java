package com.melnedex.classifieds.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.service.BaseService;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Job;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.JobSeekerData;
import com.melnedex.classifieds.model.SecondOpt;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Conversions of server lists into the app's models, the form field names of the create forms,
 * and the synchronous file uploads (call them off the main thread).
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /** Form field of each create option, by option name; mode 1 (jobs) posts Location apart. */
    private static final Map<String, String> POST_FIELDS = new HashMap<>();

    static {
        String[] pairs = {
                "Title", "title", "Job Title", "title", "Description", "body", "Job Description", "body",
                "Profile Description", "body", "Price", "price", "Location", "location",
                "CLASSIFIED TYPE", "cl_type", "Contact Email", "email_address", "Contact Phone", "phone",
                "Make", "vehicle_make", "Model", "vehicle_make_model", "Device Make", "device_make",
                "Device Model", "device_make_model", "Year", "year_model", "Kilometres", "mileage",
                "Body Type", "body_type", "Number of Doors", "number_of_doors", "Color", "color",
                "Fuel Type", "fuel_type", "Transmission", "transmission", "Engine Size(Liters)", "engine_size",
                "Service History", "service_history", "Condition", "condition", "Car Features", "car_features",
                "Apartment Type", "apartment_type", "Villa Type", "villa_type",
                "Property bathrooms", "property_bathroom", "Property furnish", "property_furnish",
                "Property bedrooms", "property_bedroom", "Property features", "property_features",
                "Deposit", "deposit", "Commission", "commission", "Rental Period", "rental_period",
                "A/C", "ac", "Kitchen", "kitchen", "Parking", "parking",
                "Position", "position", "Employment Type", "employment_type", "Job Level", "job_level",
                "Language", "language", "Years Of Experience", "years_of_experience",
                "Salary Range", "salary_range", "Applicant Location", "applicant_location",
                "Desired Skills", "desired_skills", "Degree Required", "degree_required",
                "Employer Type", "employer_type", "Employer Name", "company_name", "Employer Url", "company_url",
                "Employer Size", "employer_size", "Employer Industry", "employer_industry",
                "Application Url", "application_url", "Job Role", "job_role", "Job Category", "job_category",
                "Gender", "jobseeker_gender", "Nationality", "jobseeker_nationality",
                "Jobseeker Location", "jobseeker_location", "Job Location", "jobseeker_location", "Upload CV", "cv"};
        for (int i = 0; i < pairs.length; i += 2)
            POST_FIELDS.put(pairs[i].toLowerCase(), pairs[i + 1]);
    }

    /**
     * Sets each option's nameForPost from its name (mode 0 ad, 1 job, 2 job seeker). A name not in
     * the table is posted under its lower-case words joined by "_".
     */
    public static ArrayList<CreateAdOption> setPostFiled(ArrayList<CreateAdOption> options, int mode) {
        if (options == null)
            return null;
        for (CreateAdOption option : options) {
            if (option == null || option.getName() == null)
                continue;
            String name = option.getName().trim().toLowerCase();
            String field = mode == 1 && name.equals("location") ? "employer_location" : POST_FIELDS.get(name);
            if (field == null)
                field = name.replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
            option.setNameForPost(field);
        }
        return options;
    }

    /**
     * Reads the option lists of getAdOptions ({"options":{"<list>":{"<id>":"<name>"}}, or the
     * lists at the top level) into one CreateAdOption per list, named by its key. A list may also
     * be an array of {"id","name"}. mode is the list kind of CreateAdData.getAdSecondOptionList
     * (0 = the ad lists, the only ones the server sends). Null or unreadable input gives an empty
     * list.
     */
    public static ArrayList<CreateAdOption> getCommonCreateAdOptions(int mode, JsonElement json) {
        ArrayList<CreateAdOption> result = new ArrayList<>();
        if (json == null || !json.isJsonObject())
            return result;
        JsonObject root = json.getAsJsonObject();
        JsonObject lists = JsonUtils.getObj(root, "options");
        if (lists == null)
            lists = root;
        for (String key : lists.keySet()) {
            JsonElement value = lists.get(key);
            ArrayList<SecondOpt> options = new ArrayList<>();
            if (value.isJsonObject()) {
                JsonObject obj = value.getAsJsonObject();
                for (String id : obj.keySet())
                    if (!id.isEmpty())
                        options.add(new SecondOpt(id, JsonUtils.getStr(obj, id)));
            } else if (value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray())
                    if (element.isJsonObject())
                        options.add(new SecondOpt(JsonUtils.getStr(element.getAsJsonObject(), "id"),
                                JsonUtils.getStr(element.getAsJsonObject(), "name")));
            } else {
                continue;
            }
            CreateAdOption option = new CreateAdOption();
            option.setName(key);
            option.setOptions(options);
            result.add(option);
        }
        return result;
    }

    /**
     * Collects the item objects of a list reply. Items sit under their ids or in arrays, possibly
     * one level down in groups ({"jobs":{"<nid>":{...}}}); an item is an object with an "id".
     */
    private static JsonArray collectItems(JsonElement element, JsonArray into) {
        if (element == null || element.isJsonNull())
            return into;
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            if (obj.has("id") && obj.get("id").isJsonPrimitive()) {
                into.add(obj);
                return into;
            }
            for (String key : obj.keySet())
                collectItems(obj.get(key), into);
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray())
                collectItems(child, into);
        }
        return into;
    }

    /** Ads of a list reply; items of type "job" become job items. */
    public static ArrayList<ExtendAdItem> getAdItemList(JsonObject items) {
        List<ExtendAdItem> list = ExtendAdItem.convertToExtendItems(collectItems(items, new JsonArray()).toString());
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static List<Job> getJobItemList(JsonObject items) {
        List<Job> jobs = new ArrayList<>();
        for (JsonElement element : collectItems(items, new JsonArray()))
            jobs.add(GlobalValue.gson.fromJson(element, Job.class));
        return jobs;
    }

    public static ArrayList<ExtendAdItem> convertJobToExtend(List<Job> jobs) {
        ArrayList<ExtendAdItem> list = new ArrayList<>();
        if (jobs == null || jobs.isEmpty())
            return list;
        List<ExtendAdItem> items = ExtendAdItem.convertJobToExtendItems(GlobalValue.gson.toJson(jobs));
        if (items != null)
            for (ExtendAdItem item : items) {
                item.setSelectJobStatus(1);
                list.add(item);
            }
        return list;
    }

    /** JobSeekerData has plain field names, so it is read with a plain Gson. */
    public static List<JobSeekerData> getJobSeekerList(JsonObject items) {
        List<JobSeekerData> list = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement element : collectItems(items, new JsonArray()))
            list.add(gson.fromJson(element, JobSeekerData.class));
        return list;
    }

    public static ArrayList<ExtendAdItem> convertJobSeekerToExtend(List<JobSeekerData> seekers) {
        ArrayList<ExtendAdItem> list = new ArrayList<>();
        if (seekers == null)
            return list;
        for (JobSeekerData data : seekers) {
            ExtendAdItem item = GlobalValue.gson.fromJson(new Gson().toJsonTree(data), ExtendAdItem.class);
            String photo = data.getJobseeker_photo();
            if (Utils.isNotEmpty(photo)) {
                item.setPicture(photo);
                item.setPictures(new ArrayList<>(Collections.singletonList(photo)));
            } else {
                item.setPictures(new ArrayList<>());
            }
            item.setSelectJobStatus(2);
            list.add(item);
        }
        return list;
    }

    /** A job read as an Ad, shown with its company logo as picture. */
    public static ExtendAdItem convertAdToJobExtendedItem(Ad ad) {
        ExtendAdItem item = GlobalValue.gson.fromJson(GlobalValue.gson.toJsonTree(ad), ExtendAdItem.class);
        List<String> pictures = new ArrayList<>();
        if (Utils.isNotEmpty(ad.getCompanyLogo())) {
            item.setPicture(ad.getCompanyLogo());
            pictures.add(ad.getCompanyLogo());
        } else {
            pictures.addAll(ad.getPicturesList());
        }
        item.setPictures(pictures);
        item.setSelectJobStatus(1);
        return item;
    }

    public static JsonObject adPictureUpload(String path) {
        return upload("/upload-ad-image", path);
    }

    public static JsonObject companyLogoUpload(String path) {
        return upload("/upload-company-logo", path);
    }

    public static JsonObject jobSeekerPicUpload(String path) {
        return upload("/upload-jobseeker-photo", path);
    }

    public static JsonObject cvUpload(String path) {
        return upload("/upload-jobseeker-cv", path);
    }

    public static JsonObject uploadProfilePicture(String path, Context context) {
        if (context != null && !Utils.isConnected(context))
            return null;
        return upload("/upload-profile-picture", path);
    }

    /**
     * Posts the file as the multipart part "file" and returns the JSON reply
     * ({"status","fid","width","height","url"} or {"status":false,"message"}); null when the file
     * is missing, the transfer fails or the reply is no JSON object.
     */
    private static JsonObject upload(String endpoint, String path) {
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.isFile())
            return null;
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(BaseService.getBaseUrl() + endpoint).post(body).build();
        try (Response response = BaseService.getHttpClient().newCall(request).execute()) {
            ResponseBody raw = response.body();
            JsonElement json = raw == null ? null : JsonParser.parseString(raw.string());
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            Log.w(TAG, "upload " + endpoint + " failed: " + e);
            return null;
        }
    }
}
