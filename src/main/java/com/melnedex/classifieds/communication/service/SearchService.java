/*
 * Builds query maps for three searches: classified ads, jobs and job seekers. Each map is built
 * from a sort value, a keyword, a page number and the selected SearchOption filters, and is then
 * sent through callApi. On success, each search passes the response's "items" object to
 * QLAnalytics, tagged with "search_screen" and the search type, and then hands the response to the
 * callback. None of the three overrides failure, so the callback here is reached only from
 * success. Ad filters are keyed by search name, with special array, range and multi-select
 * handling. Job filters are keyed by option title, and job-seeker filters by search name.
 * getFilterOption finds a companion option when a range minimum has to be defaulted.
 */
package com.melnedex.classifieds.communication.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.communication.ApiCallback;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;
import com.renritro.qlanalytics.QLAnalytics;

import java.util.ArrayList;
import java.util.Map;

public class SearchService extends BaseService {

    public static void searchAds(Context context, String sort, String keyword, long page, ArrayList<SearchOption> selectedOptions, final Callback<JsonElement> callback) {
        MapBuilder<String, String> mapBuilder = new MapBuilder<String, String>();
        // Only these five sort values are recognised; any other non-empty sort is dropped. Price
        // sorts pass the value as given, "desc" and "asc" go as createsort, and "show_pined"
        // becomes a flag set to "true".
        if (!TextUtils.isEmpty(sort)) {
            if (sort.equalsIgnoreCase("highToLowPrice") || sort.equalsIgnoreCase("lowToHighPrice"))
                mapBuilder.put("pricesort", sort);
            else if (sort.equalsIgnoreCase("desc") || sort.equalsIgnoreCase("asc"))
                mapBuilder.put("createsort", sort);
            else if (sort.equalsIgnoreCase("show_pined"))
                mapBuilder.put("show_pined", "true");
        }
        mapBuilder.put("show_sold", "true");
        if (!TextUtils.isEmpty(keyword))
            mapBuilder.put("keyword", keyword);
        // The page is left out for page 1 and below. Page 2 is sent as "2".
        if (page > 1)
            mapBuilder.put("page", String.valueOf(page));

        if (selectedOptions != null && selectedOptions.size() > 0) {
            for (SearchOption searchOption : selectedOptions) {
                // An option is skipped when its selected id is empty, or when the id itself is
                // "mileage_max" or "mileage_min" (compared ignoring case).
                if (TextUtils.isEmpty(searchOption.getSelId()) || searchOption.getSelId().equalsIgnoreCase("mileage_max") || searchOption.getSelId().equalsIgnoreCase("mileage_min"))
                    continue;
                if (!TextUtils.isEmpty(searchOption.getSearchName())) {
                    if (!searchOption.isMultiple()) {
                        if (searchOption.getSearchName().equals("property_bedroom")) {
                            // The property filters use keys that literally end in "[]=". For
                            // example, bedroom id "3" is put as property_bedroom[]= with the value
                            // 3.
                            mapBuilder.put("property_bedroom[]=", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("property_bathroom")) {
                            mapBuilder.put("property_bathroom[]=", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("property_feature")) {
                            mapBuilder.put("property_feature[]=", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("property_furnish")) {
                            mapBuilder.put("property_furnish[]=", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("mileage_min")) {
                            mapBuilder.put("mileage_min", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("mileage_max")) {
                            mapBuilder.put("mileage_max", String.valueOf(searchOption.getSelId()));
                            // When a maximum is set but the mileage_min option has no value, the
                            // minimum defaults to "0". For example, a max of 50000 alone sends
                            // mileage_min=0 and mileage_max=50000. This lookup requires
                            // selectedOptions to contain an option named mileage_min.
                            if (TextUtils.isEmpty(getFilterOption("mileage_min", selectedOptions).getSelId())) {
                                mapBuilder.put("mileage_min", "0");
                            }
                        } else if (searchOption.getSearchName().equals("cl_price_min")) {
                            mapBuilder.put("cl_price_min", String.valueOf(searchOption.getSelId()));
                        } else if (searchOption.getSearchName().equals("cl_price_max")) {
                            mapBuilder.put("cl_price_max", String.valueOf(searchOption.getSelId()));
                            // Same defaulting as mileage: a chosen maximum price with an empty
                            // cl_price_min option sends cl_price_min=0. An option named
                            // cl_price_min must be present in the list.
                            if (TextUtils.isEmpty(getFilterOption("cl_price_min", selectedOptions).getSelId())) {
                                mapBuilder.put("cl_price_min", "0");
                            }
                        } else {
                            // When Constants.isMultiLevelSubCategories is on, any search name
                            // containing "cl_category__" is left out of the request.
                            if (Constants.isMultiLevelSubCategories && searchOption.getSearchName().contains("cl_category__")) {
                                // multi-level sub categories are not sent
                            } else { // for all others just appending with name
                                mapBuilder.put(searchOption.getSearchName(), String.valueOf(searchOption.getSelId()));
                            }
                        }

                    } else if (searchOption.isMultiple()) {

                        String selIds = String.valueOf(searchOption.getSelId());

                        if (!TextUtils.isEmpty(selIds)) {
                            // A multi-select value is split by SettingUtil.strToArray. Nothing is
                            // sent if the joined id is empty or the split returns null.
                            String[] values = SettingUtil.strToArray(selIds);
                            if (values != null) {
                                for (int i = 0; i < values.length; i++) {
                                    if (searchOption.getSearchName().equalsIgnoreCase("cl_location") && values[i].equals("0"))
                                        continue;
                                    // Each value gets a key indexed by its position in the array.
                                    // If strToArray yields "0", "5" and "9" for cl_location, the
                                    // request gets cl_location[1]=5 and cl_location[2]=9. Skipping
                                    // "0" leaves a gap and does not renumber the rest.
                                    mapBuilder.put(searchOption.getSearchName().concat("[").concat(i + "").concat("]"), values[i]);
                                }
                            }
                        }
                    }
                }
            }
        }

        Map<String, String> data = mapBuilder.build();
        callApi(context, getApiClient().searchAds(data), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement res) {
                super.success(res);
                // res must be a JSON object, or getAsJsonObject throws before the callback runs.
                QLAnalytics.getInstance().sendAnalytics(JsonUtils.getObj(res.getAsJsonObject(),"items"),"search_screen","classified");
                callback.call(res);
            }
        });
    }

    //Search Jobs
    public static void searchJobs(Context context, String sort, String keyword, long page, ArrayList<SearchOption> selectedOptions, final Callback<JsonElement> callback) {

        // Job filters are matched by their display title, ignoring case. For example, "Years of
        // Experience" maps to years. Options with any other title are dropped, as are options with
        // a null selection.
        MapBuilder<String, String> mapBuilder = new MapBuilder<>();

        if (Utils.isNotEmpty(selectedOptions)) {
            for (SearchOption option : selectedOptions) {
                if ("Level".equalsIgnoreCase(option.getTitle())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("level", option.getSelId() + "");

                } else if ("Employment Type".equalsIgnoreCase(option.getTitle())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("emp_type", option.getSelId() + "");

                } else if ("Role".equalsIgnoreCase(option.getTitle())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("role", option.getSelId() + "");

                } else if ("Years of Experience".equalsIgnoreCase(option.getTitle())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("years", option.getSelId() + "");

                }
            }

        }

        // Unlike searchAds, the page is always sent, page 1 included. show_sold is always "true".
        mapBuilder.put("show_sold", "true");
        mapBuilder.put("page", "" + page);

        // keyword and sort are sent whenever they are non-null, even if empty, and sort always
        // goes as createsort with no check of its value.
        if (keyword != null) {
            mapBuilder.put("keyword", keyword);
        }
        if (sort != null) {
            mapBuilder.put("createsort", sort);
        }



        Map<String, String> data = mapBuilder.build();
        callApi(context, getApiClient().searchJobs(data), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement res) {
                super.success(res);
                QLAnalytics.getInstance().sendAnalytics(JsonUtils.getObj(res.getAsJsonObject(),"items"),"search_screen","job");
                callback.call(res);
            }
        });
    }

    //search job seeker
    public static void searchJobSeeker(Context context, String sort, String keyword, long page, ArrayList<SearchOption> selectedOptions, final Callback<JsonElement> callback) {

        // Job-seeker filters are matched by search name, and location maps to jobseeker_location.
        // No show_sold flag is added for this search.
        MapBuilder<String, String> mapBuilder = new MapBuilder<>();
        if (Utils.isNotEmpty(selectedOptions)) {
            for (SearchOption option : selectedOptions) {
                if ("job_level".equalsIgnoreCase(option.getSearchName())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("level", option.getSelId() + "");

                } else if ("employment_type".equalsIgnoreCase(option.getSearchName())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("emp_type", option.getSelId() + "");

                } else if ("job_role".equalsIgnoreCase(option.getSearchName())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("role", option.getSelId() + "");

                } else if ("years_of_experience".equalsIgnoreCase(option.getSearchName())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("years", option.getSelId() + "");
                } else if ("location".equalsIgnoreCase(option.getSearchName())) {
                    if (option.getSelId() != null)
                        mapBuilder.put("jobseeker_location", option.getSelId() + "");
                }
            }

        }
        mapBuilder.put("page", "" + page);

        if (keyword != null) {
            mapBuilder.put("keyword", keyword);
        }
        if (sort != null) {
            mapBuilder.put("createsort", sort);
        }

        Map<String, String> data = mapBuilder.build();
        callApi(context, getApiClient().searchJobSeeker(data), new ApiCallback<JsonElement>(JsonElement.class) {
            @Override
            public void success(JsonElement res) {
                super.success(res);
                QLAnalytics.getInstance().sendAnalytics(JsonUtils.getObj(res.getAsJsonObject(),"items"),"search_screen","jobseeker");
                callback.call(res);
            }
        });
    }


    /**
     * Returns the first option whose search name matches ignoring case, skipping null entries. It
     * returns null when no option matches or the list is empty.
     */
    private static SearchOption getFilterOption(String searchName, ArrayList<SearchOption> list) {
        for (SearchOption data : list) {
            if (data != null && searchName.equalsIgnoreCase(data.getSearchName())) {
                return data;
            }
        }
        return null;
    }
}
