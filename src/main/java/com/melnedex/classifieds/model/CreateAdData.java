/*
 * Holds the state of an ad being composed: category and subcategory ids, a map position, picture
 * items and ordered lists of option rows (CreateAdOption). Each row carries a shown name, input
 * settings, a selected id and name, and an optional list of SecondOpt choices. The static builders
 * create the row list for a fresh ad or an existing Item, for general categories, job ads and
 * jobseeker profiles; the Item variants also copy stored values into rows and mark matching
 * choices. Choice lists come from the shared Constants option data, from JSON strings kept in
 * GlobalValue, and from the search-items JSON of the jobs or jobseeker category. getDetailKey and
 * getDetailString return parallel arrays that decide which extra detail rows a category gets, and
 * newObject and equals copy and compare every field.
 */
package com.melnedex.classifieds.model;

import android.content.Context;
import android.text.InputType;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable bean whose fields all have a getter and a setter, so builders and callers fill it piece
 * by piece and no value is checked when set.
 */
public class CreateAdData {
    /**
     * Category id, copied from Category.getCategoryId or Item.getCategoryId by the builders; it
     * stays 0 when a builder returns before reaching its setBigId call.
     */
    private long bigId;
    /**
     * Subcategory id, filled beside bigId and left at 0 on the same early returns.
     */
    private long subId;
    /**
     * Null after the default constructor and empty after the four-argument one; equals treats
     * those two states as different.
     */
    private ArrayList<PictureItem> adPictures;
    /**
     * Coordinates start at 0 and change only through the four-argument constructor or the setters;
     * none of the static builders set them.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Ordered option rows of the form; every builder stores its list here. Order matters, since
     * equals compares rows index by index and the Item builders find rows by name to copy stored
     * details into them.
     */
    private ArrayList<CreateAdOption> mainDatas;
    /**
     * Second list of option rows, copied by newObject and compared by equals in the same way as
     * mainDatas; the builders in this class do not fill it.
     */
    private ArrayList<CreateAdOption> detailDatas;

    /**
     * Leaves every list null and every id and coordinate at 0; the static builders start from this
     * state and fill only what they reach before any early return.
     */
    public CreateAdData() {
    }

    /**
     * Starts an ad with empty picture and option lists. latitude and longitude are boxed Float
     * values, so passing null throws NullPointerException when they are unboxed into the double
     * fields.
     */
    public CreateAdData(long bigId, long subId, Float latitude, Float longitude) {
        this.bigId = bigId;
        this.subId = subId;
        this.latitude = latitude;
        this.longitude = longitude;
        adPictures = new ArrayList<PictureItem>();

        mainDatas = new ArrayList<CreateAdOption>();
        detailDatas = new ArrayList<CreateAdOption>();
    }

    /**
     * Builds a copy of data: ids and coordinates are copied directly and each list is rebuilt with
     * the element type's newObject, keeping element order. A null list in the source stays null in
     * the copy rather than becoming empty, so the null and empty states that equals tells apart
     * are kept. data itself must be non-null.
     */
    public static CreateAdData newObject(CreateAdData data) {
        CreateAdData newData = new CreateAdData();
        newData.setBigId(data.getBigId());
        newData.setSubId(data.getSubId());
        newData.setLatitude(data.getLatitude());
        newData.setLongitude(data.getLongitude());
        ArrayList<PictureItem> curData = null, newValue = null;
        curData = data.getAdPictures();
        if (curData != null) {
            newValue = new ArrayList<>();
            // The copy gets a fresh ArrayList, so adding or removing pictures in the copy's list
            // leaves data's list unchanged.
            for (PictureItem temp : data.getAdPictures()) {
                newValue.add(PictureItem.newObject(temp));
            }
        }
        newData.setAdPictures(newValue);

        // The two local names are reused for both option lists: allDatas holds the source list and
        // detailDatas the list being built.
        ArrayList<CreateAdOption> allDatas = null, detailDatas = null;
        allDatas = data.getMainDatas();
        if (allDatas != null) {
            detailDatas = new ArrayList<CreateAdOption>();
            for (CreateAdOption item : allDatas) {
                detailDatas.add(CreateAdOption.newObject(item));
            }
        }
        newData.setMainDatas(detailDatas);

        allDatas = data.getDetailDatas();
        // This reset is needed: without it, a null detail list in data would leave the main list's
        // copy in the variable and store it as the copy's detail list too.
        detailDatas = null;
        if (allDatas != null) {
            detailDatas = new ArrayList<CreateAdOption>();
            for (CreateAdOption item : allDatas) {
                detailDatas.add(CreateAdOption.newObject(item));
            }
        }
        newData.setDetailDatas(detailDatas);

        return newData;
    }

    /**
     * Two ads are equal when both coordinates, both ids and all three lists match. Lists are
     * compared by the helpers below in element order, so the same pictures in a different order
     * make the objects unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null){
            return false;
        }
        if (obj instanceof CreateAdData) {
            CreateAdData data = (CreateAdData) obj;
            // Coordinates are doubles compared with !=, so they must match exactly; a copy from
            // newObject passes because it copies the stored values.
            if (data.getLongitude() != this.longitude)
                return false;
            if (data.getLatitude() != this.latitude)
                return false;
            if (data.getBigId() != this.bigId) {
                return false;
            }
            if (data.getSubId() != this.subId) {
                return false;
            }
            if (!matchPictures(data.getAdPictures())) {
                return false;
            }
            if (!matchOptionData(data.getMainDatas())) {
                return false;
            }
            if (!matchDetailOptionData(data.getDetailDatas())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when both lists are the same reference, which covers both being null; false
     * when only one is null or the sizes differ; otherwise each index is compared with
     * PictureItem.equals and the first mismatch returns false. Example: [a, b] against [a, b] is
     * true, against [b, a] is false, and an empty list against null is false.
     */
    private boolean matchPictures(ArrayList<PictureItem> pictures) {
        if (this.adPictures == pictures)
            return true;
        if (this.adPictures == null)
            return false;
        if (pictures == null)
            return false;
        if (this.adPictures.size() == pictures.size()) {
            for (int i = 0; i < this.adPictures.size(); i++) {
                if (!this.adPictures.get(i).equals(pictures.get(i)))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as matchPictures applied to mainDatas, comparing rows at each index with
     * CreateAdOption.equals.
     */
    private boolean matchOptionData(ArrayList<CreateAdOption> adOption) {
        if (this.mainDatas == adOption)
            return true;
        if (this.mainDatas == null)
            return false;
        if (adOption == null)
            return false;
        if (this.mainDatas.size() == adOption.size()) {
            for (int i = 0; i < this.mainDatas.size(); i++) {
                if (!this.mainDatas.get(i).equals(adOption.get(i)))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule again for detailDatas.
     */
    private boolean matchDetailOptionData(ArrayList<CreateAdOption> adOption) {
        if (this.detailDatas == adOption)
            return true;
        if (this.detailDatas == null)
            return false;
        if (adOption == null)
            return false;
        if (this.detailDatas.size() == adOption.size()) {
            for (int i = 0; i < this.detailDatas.size(); i++) {
                if (!this.detailDatas.get(i).equals(adOption.get(i)))
                    return false;
            }
            return true;
        }
        return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatLng(LatLng latLng) {
        this.latitude = (float) latLng.latitude;
        this.longitude = (float) latLng.longitude;
    }

    /**
     * Builds a new LatLng from the stored fields on each call, so the returned object is not tied
     * to later changes of this ad.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public ArrayList<PictureItem> getAdPictures() {
        return adPictures;
    }

    public void setAdPictures(ArrayList<PictureItem> adPictures) {
        this.adPictures = adPictures;
    }

    public long getBigId() {
        return bigId;
    }

    public void setBigId(long bigId) {
        this.bigId = bigId;
    }

    public long getSubId() {
        return subId;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }

    public ArrayList<CreateAdOption> getMainDatas() {
        return mainDatas;
    }

    public void setMainDatas(ArrayList<CreateAdOption> mainDatas) {
        this.mainDatas = mainDatas;
    }

    public ArrayList<CreateAdOption> getDetailDatas() {
        return detailDatas;
    }

    public void setDetailDatas(ArrayList<CreateAdOption> detailDatas) {
        this.detailDatas = detailDatas;
    }


    /**
     * Builds the option rows for a new ad in a general category. The list starts with seven fixed
     * rows (Title, Description, Price, Location, CLASSIFIED TYPE, Contact Email, Contact Phone),
     * then gets one detail row per entry that getDetailKey returns for the two ids. A null
     * argument returns an empty CreateAdData whose ids stay 0 and whose mainDatas stays null.
     */
    public static CreateAdData initCreateDatas(Context context, Category bigCategory, SubCategory subCategory) {
        CreateAdData constantData = new CreateAdData();
        ArrayList<CreateAdOption> options;

        if (bigCategory == null || subCategory == null || context == null) {
            return constantData;
        }

        constantData.setBigId(bigCategory.getCategoryId());
        constantData.setSubId(subCategory.getSubCategoryId());

        // The application object is cast to GlobalValue to read the stored mail and phone; any
        // other application class makes this cast throw ClassCastException.
        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        {
            CreateAdOption curOption = null;
            options = new ArrayList<CreateAdOption>();
            curOption = new CreateAdOption();
            curOption.setName("Title");
            curOption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            curOption.setCharacterLimit(50);
            curOption.setNecessary(true);
            curOption.setDetail(false);
            curOption.setFullSpan(true);
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Description");
            curOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            curOption.setCharacterLimit(500);
            curOption.setMaxLines(5);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            curOption.setDetail(false);
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Price");
            curOption.setInputType(InputType.TYPE_CLASS_PHONE);
            curOption.setNecessary(true);
            curOption.setDetail(false);
            curOption.setUnit("QAR");
            curOption.setFullSpan(true);
            options.add(curOption);

            // Location gets no choices here; the loop after the fixed rows fills them from the
            // shared location_list data when that data exists.
            curOption = new CreateAdOption();
            curOption.setName("Location");
            curOption.setDetail(false);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            options.add(curOption);

            // Fixed two-choice row: index 0 becomes advert and starts selected, index 1 becomes
            // wanted. selID and selName are set to the advert choice so the row's stored selection
            // agrees with the selected flag.
            curOption = new CreateAdOption();
            curOption.setName("CLASSIFIED TYPE");
            curOption.setDetail(false);
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("advert");
                    curLevel2.setName("Advert");
                    curLevel2.setSelected(true);
                }
                if (i == 1) {
                    curLevel2.setId("wanted");
                    curLevel2.setName("Wanted");
                }
                list.add(curLevel2);
            }
            curOption.setOptions(list);
            curOption.setSelID("advert");
            curOption.setSelName("Advert");
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            options.add(curOption);

            // Contact rows are prefilled from the mail and phone held by GlobalValue, with the
            // same string used as both id and shown name.
            curOption = new CreateAdOption();
            curOption.setName("Contact Email");
            curOption.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            curOption.setSelID(myApplication.getMail());
            curOption.setSelName(myApplication.getMail());
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            curOption.setDetail(false);
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Contact Phone");
            curOption.setInputType(InputType.TYPE_CLASS_NUMBER);
            curOption.setSelID(myApplication.getPhone());
            curOption.setSelName(myApplication.getPhone());
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            curOption.setDetail(false);
            options.add(curOption);

            // Closing pass over the fixed rows: each ends necessary, and the Location row, the
            // only one whose name matches, gets its choices only when Constants.adOptionListData
            // is non-null; otherwise it keeps no choice list.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setNecessary(true);
                if (Constants.adOptionListData != null && options.get(i).getName().equalsIgnoreCase("Location")) {
                    options.get(i).setOptions(getAdSecondOptionList("location_list", 0));
                }
            }
        }

        String[] keys = null;
        String[] values = null;

        // keys and values are parallel arrays for the same ids: keys[i] names a list in the shared
        // option data and values[i] is the row's shown name. Only keys is checked for null and
        // values[i] is read for each i below keys.length, so the two methods must return null
        // together and arrays of equal length.
        keys = CreateAdData.getDetailKey(bigCategory.getCategoryId(), subCategory.getSubCategoryId());
        values = CreateAdData.getDetailString(bigCategory.getCategoryId(), subCategory.getSubCategoryId());
        // No detail rows for this pair of ids: the seven fixed rows are the whole form.
        if (keys == null) {
            constantData.setMainDatas(options);
            return constantData;
        }
        // Each detail row takes its choices from one source chosen by its shown name: the
        // category's make list, stored JSON, SearchOptionUtility, or otherwise the shared list
        // named by keys[i]. Example: subcategory 102991 under CATEGORY_VEHICLE has keys[2] =
        // "years" and values[2] = "Year", so that row gets getAdSecondOptionList("years", 0).
        for (int i = 0; i < keys.length; i++) {
            CreateAdOption curOption = new CreateAdOption();
            curOption.setName(values[i]);
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            // Make rows ignore keys[i] and read the make list from the category object for this
            // subcategory.
            if (values[i].equals("Make") || values[i].equals("Device Make")) {
                list = bigCategory.getSubcategoryMake(subCategory.getSubCategoryId());
            } else if(values[i].equals("Car Features")) {
                list = getCarFeatureData();
            } else if(values[i].equals("Apartment Type")) {
                list = getApartmentTypeData();
            } else if (values[i].equals("Rental Period")) {
                // A new ad preselects the 12_month entry: getRentalPeriodByKey looks it up in the
                // returned list and, when found, its name and id become the row's selection. An
                // empty list or a missing entry leaves the row unselected.
                list = SearchOptionUtility.getRentalPeriodData(false, "12_month");
                if(list.size()>0){
                    SecondOpt opt = SearchOptionUtility.getRentalPeriodByKey(list,"12_month");
                    if(opt!=null){
                        curOption.setSelName(opt.getName());
                        curOption.setSelID(opt.getId());
                    }
                }
            } else {
                list = getAdSecondOptionList(keys[i], 0);
            }

            curOption.setOptions(list);

            // Every detail row starts as a full-span detail row; the tests below then set
            // necessary, clear fullSpan, turn on multi-select or set a numeric input and unit by
            // exact name, ignoring case. Example: "Year" is in the first and second lists, so it
            // ends necessary and not full span; "Color" is only in the second, so it is not made
            // necessary but loses full span.
            curOption.setDetail(true);
            curOption.setFullSpan(true);

            // Rows not named here never call setNecessary, so they keep whatever default
            // CreateAdOption gives them.
            if (values[i].equalsIgnoreCase("Make") || values[i].equalsIgnoreCase("Model")
                    || values[i].equalsIgnoreCase("Year") || values[i].equalsIgnoreCase("Kilometres")
                    || values[i].equalsIgnoreCase("Apartment Type") || values[i].equalsIgnoreCase("Property bathrooms")
                    || values[i].equalsIgnoreCase("Property furnish") || values[i].equalsIgnoreCase("Property bedrooms")
                    || values[i].equalsIgnoreCase("Deposit") || values[i].equalsIgnoreCase("Commission")
                    || values[i].equalsIgnoreCase("Villa Type") || values[i].equalsIgnoreCase("Device Make")) {
                curOption.setNecessary(true);
            }
            if (values[i].equalsIgnoreCase("Model") || values[i].equalsIgnoreCase("Year")
                    || values[i].equalsIgnoreCase("Number of Doors") || values[i].equalsIgnoreCase("Color")
                    || values[i].equalsIgnoreCase("Fuel Type") || values[i].equalsIgnoreCase("Transmission")
                    || values[i].equalsIgnoreCase("Deposit") || values[i].equalsIgnoreCase("Commission")
                    || values[i].equalsIgnoreCase("Kitchen") || values[i].equalsIgnoreCase("Parking")) {
                curOption.setFullSpan(false);
            }
            if (values[i].equalsIgnoreCase("Property features") || values[i].equalsIgnoreCase("Car Features")) {
                curOption.setMultiSelect(true);
            }
            // Kilometres and Engine Size(Liters) get TYPE_CLASS_PHONE input and a unit label, the
            // same input class the Price row uses.
            if (values[i].equalsIgnoreCase("Kilometres")) {
                curOption.setInputType(InputType.TYPE_CLASS_PHONE);
                curOption.setUnit("KM");
            }
            if (values[i].equalsIgnoreCase("Engine Size(Liters)")) {
                curOption.setInputType(InputType.TYPE_CLASS_PHONE);
                curOption.setUnit("LITER");
            }
            // Detail rows are appended after the fixed rows, in the order of the arrays from
            // getDetailString.
            options.add(curOption);
        }
        constantData.setMainDatas(options);
        return constantData;
    }

    /**
     * Builds the same layout as the Category version but seeded from an existing Item: fixed rows
     * take the ad's title, body, price, location, poster email and phone, detail rows get their
     * choice lists by the same rules, and then the ad's stored details are copied into matching
     * rows. ad must be non-null, as must its poster info and detail list, since all three are
     * dereferenced; a null category, subcategory or context returns an empty CreateAdData instead.
     */
    public static CreateAdData initCreateDatas(Context context, Item ad) {
        CreateAdData constantData = new CreateAdData();
        ArrayList<CreateAdOption> options;

        if (ad.getCategory() == null || ad.getSubCategory() == null || context == null) {
            return constantData;
        }

        constantData.setBigId(ad.getCategoryId());
        constantData.setSubId(ad.getSubcategoryId());

        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        {
            CreateAdOption curOption = null;
            options = new ArrayList<CreateAdOption>();
            curOption = new CreateAdOption();
            curOption.setName("Title");
            curOption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            curOption.setCharacterLimit(50);
            curOption.setFullSpan(true);
            curOption.setNecessary(true);
            // Title and body are copied only when non-empty; either way the row is added, so the
            // row order matches the Category version.
            if (ad.getTitle() != null && !ad.getTitle().equals("")) {
                curOption.setSelID(ad.getTitle());
                curOption.setSelName(ad.getTitle());
                options.add(curOption);
            } else {
                options.add(curOption);
            }

            curOption = new CreateAdOption();
            curOption.setName("Description");
            curOption.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            curOption.setCharacterLimit(500);
            curOption.setMaxLines(5);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);

            if (ad.getBody() != null && !ad.getBody().equals("")) {
                curOption.setSelID(ad.getBody());
                curOption.setSelName(ad.getBody());
                options.add(curOption);
            } else {
                options.add(curOption);
            }

            curOption = new CreateAdOption();
            curOption.setName("Price");
            // Price is always copied, turned into text with String.valueOf, whatever its value.
            curOption.setSelID(String.valueOf(ad.getPrice()));
            curOption.setSelName(String.valueOf(ad.getPrice()));
            curOption.setInputType(InputType.TYPE_CLASS_PHONE);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            curOption.setUnit("QAR");
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Location");
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            // The location text becomes selName and the location id, turned into text by
            // concatenation, becomes selID.
            if (ad.getLocation() != null && !ad.getLocation().equals("")) {
                curOption.setSelName(ad.getLocation());
                curOption.setSelID(ad.getLocationId()+"");
                options.add(curOption);
            } else {
                options.add(curOption);
            }

            // CLASSIFIED TYPE is rebuilt with advert selected and is not read from the ad here; a
            // stored detail whose label this name contains can still overwrite it in the merge
            // loop below.
            curOption = new CreateAdOption();
            curOption.setName("CLASSIFIED TYPE");
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("advert");
                    curLevel2.setName("Advert");
                    curLevel2.setSelected(true);
                }
                if (i == 1) {
                    curLevel2.setId("wanted");
                    curLevel2.setName("Wanted");
                }
                list.add(curLevel2);
            }
            curOption.setOptions(list);
            curOption.setSelID("advert");
            curOption.setSelName("Advert");
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Contact Email");
            curOption.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            // The poster's email fills the row only when it is non-empty; otherwise the row is
            // added with no selection.
            if(ad.getPosterInfo().getEmail()!=null && !ad.getPosterInfo().getEmail().equals("")){
                curOption.setSelID(ad.getPosterInfo().getEmail());
                curOption.setSelName(ad.getPosterInfo().getEmail());
            }
            options.add(curOption);

            curOption = new CreateAdOption();
            curOption.setName("Contact Phone");
            // The phone number is copied as it is, so a null or empty number becomes the row's
            // selection.
            curOption.setSelID(ad.getPhoneNumber());
            curOption.setSelName(ad.getPhoneNumber());
            curOption.setInputType(InputType.TYPE_CLASS_NUMBER);
            curOption.setNecessary(true);
            curOption.setFullSpan(true);
            options.add(curOption);

            // Same closing pass as in the Category version. setOptions replaces only the choice
            // list, so the Location row keeps the selID and selName copied from the ad.
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setNecessary(true);
                if (Constants.adOptionListData != null && options.get(i).getName().equalsIgnoreCase("Location")) {
                    options.get(i).setOptions(getAdSecondOptionList("location_list", 0));
                }
            }
        }

        String[] keys = null;
        String[] values = null;

        // Same parallel key and name arrays as in the Category version; a null keys array returns
        // the fixed rows only, so the detail merge below is skipped too.
        keys = CreateAdData.getDetailKey(ad.getCategoryId(), ad.getSubcategoryId());
        values = CreateAdData.getDetailString(ad.getCategoryId(), ad.getSubcategoryId());
        if (keys == null) {
            constantData.setMainDatas(options);
            return constantData;
        }
        for (int i = 0; i < keys.length; i++) {
            CreateAdOption curOption = new CreateAdOption();
            curOption.setName(values[i]);
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();

            if (values[i].equals("Make") || values[i].equals("Device Make")) {
                // The make list is read through Category.getCategoryById for the ad's category id;
                // calling getSubcategoryMake on a null result there would throw.
                list = Category.getCategoryById(ad.getCategoryId()).getSubcategoryMake(ad.getSubcategoryId());
            }else if(values[i].equals("Car Features")){
                list = getCarFeatureData();
            } else if(values[i].equals("Apartment Type")){
                list = getApartmentTypeData();
            } else if (values[i].equals("Rental Period")) {
                SecondOpt opt ;
                // For an existing ad the rental period list is built around the ad's stored
                // period, and that period, when found in the list, becomes the row's selection.
                list = SearchOptionUtility.getRentalPeriodData(true, ad.getRentalPeriod());
                if(list.size()>0){
                    opt = SearchOptionUtility.getRentalPeriodByKey(list,ad.getRentalPeriod());
                    if(opt!=null){
                        curOption.setSelName(opt.getName());
                        curOption.setSelID(opt.getId());
                    }
                }
            }else {
                list = getAdSecondOptionList(keys[i], 0);
            }

            curOption.setOptions(list);

            curOption.setDetail(true);
            curOption.setFullSpan(true);

            if (values[i].equalsIgnoreCase("Make") || values[i].equalsIgnoreCase("Model")
                    || values[i].equalsIgnoreCase("Year") || values[i].equalsIgnoreCase("Kilometres")
                    || values[i].equalsIgnoreCase("Apartment Type") || values[i].equalsIgnoreCase("Property bathrooms")
                    || values[i].equalsIgnoreCase("Property furnish") || values[i].equalsIgnoreCase("Property bedrooms")
                    || values[i].equalsIgnoreCase("Deposit") || values[i].equalsIgnoreCase("Commission")
                    || values[i].equalsIgnoreCase("Villa Type") || values[i].equalsIgnoreCase("Device Make")) {
                curOption.setNecessary(true);
            }
            if (values[i].equalsIgnoreCase("Model") || values[i].equalsIgnoreCase("Year")
                    || values[i].equalsIgnoreCase("Number of Doors") || values[i].equalsIgnoreCase("Color")
                    || values[i].equalsIgnoreCase("Fuel Type") || values[i].equalsIgnoreCase("Transmission")
                    || values[i].equalsIgnoreCase("Deposit") || values[i].equalsIgnoreCase("Commission")
                    || values[i].equalsIgnoreCase("Kitchen") || values[i].equalsIgnoreCase("Parking")) {
                curOption.setFullSpan(false);
            }
            if (values[i].equalsIgnoreCase("Property features") || values[i].equalsIgnoreCase("Car Features")) {
                curOption.setMultiSelect(true);
            }
            if (values[i].equalsIgnoreCase("Kilometres")) {
                curOption.setInputType(InputType.TYPE_CLASS_PHONE);
                curOption.setUnit("KM");
            }
            if (values[i].equalsIgnoreCase("Engine Size(Liters)")) {
                curOption.setInputType(InputType.TYPE_CLASS_PHONE);
                curOption.setUnit("LITER");
            }
            options.add(curOption);
        }

        // Copies stored details into rows. A detail fills every row whose name contains its label,
        // case-sensitively, so a label "Model" also fills a row named "Device Model". selID takes
        // the detail id, falling back to the value when the id is empty and the row is necessary;
        // selName always takes the value. ad.getDetailList() must be non-null.
        ArrayList<ItemDetail> details = ad.getDetailList();
        for (ItemDetail detail : details) {
            for (CreateAdOption cad : options) {
                if (cad.getName().contains(detail.getLabel())) {
                    cad.setSelID(detail.getId());
                    if (Utils.isEmpty(detail.getId()) && cad.isNecessary()) {
                        cad.setSelID(detail.getValue());
                    }
                    cad.setSelName(detail.getValue());

                    // Then each choice whose id occurs inside selID is marked selected; nothing
                    // here clears earlier marks. Example: with selID "14", choices with ids "14",
                    // "1" and "4" are all marked. A matched row must have a non-null choice list,
                    // since it is iterated directly.
                    ArrayList<SecondOpt> ops = cad.getOptions();
                    for (SecondOpt opt : ops) {
                        if (cad.getSelID() != null && cad.getSelID().contains(opt.getId())) {
                            opt.setSelected(true);
                        }
                    }
                }
            }
        }

        constantData.setMainDatas(options);
        return constantData;
    }

    /**
     * Builds the job-ad form from an existing Item. Rows are created in a fixed order with the
     * ad's values as selName, stored details whose label equals a row name (ignoring case)
     * overwrite them, and finally each row mapped to a JSON key gets its choices from that key,
     * with choices marked by the text in selName. Without the jobs category or its search items,
     * it returns with only the ids set.
     */
    public static CreateAdData initCreateDatasForJobs(Context context, Item ad){
        CreateAdData constantData = new CreateAdData();

        if (ad.getCategory() == null || ad.getSubCategory() == null || context == null) {
            return constantData;
        }
        // Ids are set before the category lookup, so the early returns below still carry the ad's
        // ids but a null mainDatas.
        constantData.setBigId(ad.getCategoryId());
        constantData.setSubId(ad.getSubcategoryId());

        // option lists come from the search items stored with the jobs category
        Category cat = Category.getCategoryById(Constants.jobs.catJobId);
        if(cat==null){
            return constantData;
        }
        String jsonString = cat.getSearchItems();
        // The search items are parsed as a JSON object with the shared Gson instance; a null or
        // empty string gives null and returns early, while malformed text throws out of this
        // method.
        JsonObject map = GlobalValue.gson.fromJson(jsonString, JsonObject.class);
        if(map==null){
            return constantData;
        }

        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        ArrayList<CreateAdOption> options ;
        options = new ArrayList<CreateAdOption>();

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Title");
            // Free-text rows such as Job Title use the same string for selName and selID.
            option.setSelName(ad.getTitle());
            option.setSelID(ad.getTitle());
            option.setNecessary(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setCharacterLimit(50);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Description");
            option.setSelID(ad.getBody());
            option.setSelName(ad.getBody());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMaxLines(5);
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setCharacterLimit(500);
            options.add(option);

        }

        {
            // Choice rows such as Position carry only selName here; their selID is set when the
            // JSON loop below finds a choice whose name is contained in selName.
            CreateAdOption option = new CreateAdOption();
            option.setName("Position");
            option.setSelName(ad.getJobPosition());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employment Type");
            option.setSelName(ad.getEmployerType());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Level");
            option.setSelName(ad.getJobLevel());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Language");
            option.setSelName(ad.getLanguage());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMultiSelect(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Years Of Experience");
            option.setSelName(ad.getYearsOfExperience());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }


        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Salary Range");
            option.setSelName(ad.getSalaryRange());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Applicant Location");
            option.setSelName(ad.getLocation());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Desired Skills");
            option.setSelName(ad.getDesiredSkills());
            option.setSelID(ad.getDesiredSkills());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMaxLines(5);
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setCharacterLimit(500);
            options.add(option);

        }

        {
            // Employer Type opens the Employer Details section through showTitle and sectionTitle.
            // It sets only selID, so unless a stored detail fills selName, the JSON loop marks
            // none of its choices.
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Type");
            option.setSelID(ad.getEmployerType());
            option.setNecessary(true);
            option.setDetail(true);
            option.setShowTitle(true);
            option.setFullSpan(true);
            option.setSectionTitle("Employer Details");
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Name");
            option.setSelID(ad.getEmployerName());
            option.setSelName(ad.getEmployerName());
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Url");
            option.setSelID(ad.getCompanyUrl());
            option.setSelName(ad.getCompanyUrl());
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            options.add(option);

        }

        {
            // Employer Size and Employer Industry take nothing from the ad fields; they depend on
            // the detail merge and their JSON keys.
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Size");
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Industry");
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            // This Location row takes the employer location as text, the ad's location id as selID
            // and its choices from the shared location_list; its name maps to no JSON key in the
            // loop below.
            CreateAdOption option = new CreateAdOption();
            option.setName("Location");
            option.setSelName(ad.getEmployerLocation());
            option.setSelID(ad.getLocationId()+"");
            option.setOptions(getAdSecondOptionList("location_list", 0));
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            // Application Url is optional and opens the Apply Details section through showTitle
            // and sectionTitle.
            CreateAdOption option = new CreateAdOption();
            option.setName("Application Url");
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setSelID(ad.getApplicationUrl());
            option.setSelName(ad.getApplicationUrl());
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setShowTitle(true);
            option.setSectionTitle("Apply Details");
            options.add(option);

        }

        {
            // Contact Email is the last row and reads the ad's own email field, not the poster
            // info used by the general builder.
            CreateAdOption option = new CreateAdOption();
            option.setName("Contact Email");
            option.setSelName(ad.getEmail());
            option.setSelID(ad.getEmail());
            option.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);
        }

        // Labels must equal a row name ignoring case, and row names in this builder are distinct,
        // so each detail fills at most one row. selID takes the detail id, or the value when the
        // id is empty and the row is necessary; selName always takes the value.
        ArrayList<ItemDetail> details =  ad.getDetailList();
        for(ItemDetail detail:details){
            for (CreateAdOption cad:options) {
                if(cad.getName().equalsIgnoreCase(detail.getLabel())){
                    cad.setSelID(detail.getId());
                    if(Utils.isEmpty(detail.getId()) && cad.isNecessary()){
                        cad.setSelID(detail.getValue());
                    }
                    cad.setSelName(detail.getValue());
                }
            }
        }

        // Maps each row's name to a top-level key of the search-items JSON and replaces that row's
        // choices with the key's entries. Position is special: job_role_position holds one object
        // per subcategory, keyed by the subcategory id as text. Example: for subcategory 42,
        // map["job_role_position"]["42"] supplies the Position choices.
        for(CreateAdOption option:options){
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            JsonObject listMap;
            String key="";
            if(option.getName().equalsIgnoreCase("Employment Type")){
                key = "employment_type";
            }
            if(option.getName().equalsIgnoreCase("Job Level")){
                key = "job_level";
            }
            if(option.getName().equalsIgnoreCase("Language")){
                key = "language";
            }
            if(option.getName().equalsIgnoreCase("Years Of Experience")){
                key = "years_of_experience";
            }
            if(option.getName().equalsIgnoreCase("Applicant Location")){
                key = "applicant_location";
            }
            if(option.getName().equalsIgnoreCase("Employer Size")){
                key = "company_size";
            }
            if(option.getName().equalsIgnoreCase("Employer Type")){
                key = "company_type";
            }
            if(option.getName().equalsIgnoreCase("Employer Industry")){
                key = "company_industry";
            }
            if(option.getName().equalsIgnoreCase("Salary Range")){
                key = "salary_range";
            }
            if(option.getName().equalsIgnoreCase("Position")){
                key = "job_role_position";
            }

            try{
                // A missing key leaves the row's options as they were.
                if(map.has(key)){
                    listMap = map.get(key).getAsJsonObject();
                }else{
                    continue;
                }
                // A missing subcategory entry makes get return null and the chained
                // getAsJsonObject throw; the catch below then leaves this row's options unchanged.
                if(key.equals("job_role_position")){
                    listMap = listMap.get(ad.getSubcategoryId()+"").getAsJsonObject();
                }
                // Choices are built in the JSON object's key order; each key becomes the id and
                // its string value the shown name, and a non-string value throws into the catch.
                for(String id:listMap.keySet()){
                    SecondOpt s = new SecondOpt();
                    String value = listMap.get(id+"").getAsString();
                    s.setId(id);
                    s.setName(value);
                    // Selection is a substring test on the shown name. Each value contained in
                    // selName is marked, so a selName listing several languages marks each one.
                    // selID is overwritten on every match and ends with the id of the last match
                    // in key order. Rows with an empty or null selName mark nothing.
                    if(Utils.isNotEmpty(option.getSelName()) && option.getSelName().contains(value)){
                        s.setSelected(true);
                        option.setSelID(id);
                    }
                    list.add(s);
                }
                option.setOptions(list);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        constantData.setMainDatas(options);
        return constantData;
    }

    /**
     * Builds the empty job-ad form for a new ad: the same rows in the same order as the Item
     * version, but without values, with Job Description and Desired Skills given empty text.
     * bigCategory, subCategories and context are dereferenced without a check once the jobs
     * category and its JSON are found, so they must be non-null.
     */
    public static CreateAdData initCreateDatasForJobs(Context context, Category bigCategory, SubCategory subCategories){
        CreateAdData constantData = new CreateAdData();

        // option lists come from the search items stored with the jobs category
        Category cat = Category.getCategoryById(Constants.jobs.catJobId);
        if(cat==null){
            return constantData;
        }
        String jsonString = cat.getSearchItems();
        JsonObject map = GlobalValue.gson.fromJson(jsonString, JsonObject.class);
        if(map==null){
            return constantData;
        }

        // Ids are set only after both early returns, so a missing jobs category or JSON leaves
        // them at 0.
        constantData.setBigId(bigCategory.getCategoryId());
        constantData.setSubId(subCategories.getSubCategoryId());

        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        ArrayList<CreateAdOption> options ;
        options = new ArrayList<CreateAdOption>();

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Title");
            option.setNecessary(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setCharacterLimit(50);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Description");
            option.setSelName("");
            option.setSelID("");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMaxLines(5);
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setCharacterLimit(500);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Position");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employment Type");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Job Level");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Language");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMultiSelect(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Years Of Experience");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }


        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Salary Range");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Applicant Location");
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Desired Skills");
            option.setSelName("");
            option.setSelID("");
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setMaxLines(5);
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setCharacterLimit(500);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Type");
            option.setNecessary(true);
            option.setDetail(true);
            option.setShowTitle(true);
            option.setFullSpan(true);
            option.setSectionTitle("Employer Details");
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Name");
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Url");
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Size");
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Employer Industry");
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {

            // Location choices come from the shared location_list; its name maps to no JSON key in
            // the loop below.
            CreateAdOption option = new CreateAdOption();
            option.setName("Location");
            option.setOptions(getAdSecondOptionList("location_list", 0));
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Application Url");
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setNecessary(false);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setShowTitle(true);
            option.setSectionTitle("Apply Details");
            options.add(option);

        }

        {
            CreateAdOption option = new CreateAdOption();
            option.setName("Contact Email");
            option.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);
        }


        // Same name-to-key mapping as the Item version, but no row has selection text to match, so
        // no choice is marked selected. Position choices come from the entry for the new ad's
        // subcategory id.
        for(int i = 0;i<options.size();i++){
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            JsonObject listMap;
            String key="";
            if(options.get(i).getName().equalsIgnoreCase("Employment Type")){
                key = "employment_type";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Level")){
                key = "job_level";
            }
            if(options.get(i).getName().equalsIgnoreCase("Language")){
                key = "language";
            }
            if(options.get(i).getName().equalsIgnoreCase("Years Of Experience")){
                key = "years_of_experience";
            }
            if(options.get(i).getName().equalsIgnoreCase("Applicant Location")){
                key = "applicant_location";
            }
            if(options.get(i).getName().equalsIgnoreCase("Employer Size")){
                key = "company_size";
            }
            if(options.get(i).getName().equalsIgnoreCase("Employer Type")){
                key = "company_type";
            }
            if(options.get(i).getName().equalsIgnoreCase("Employer Industry")){
                key = "company_industry";
            }
            if(options.get(i).getName().equalsIgnoreCase("Salary Range")){
                key = "salary_range";
            }
            if(options.get(i).getName().equalsIgnoreCase("Position")){
                key = "job_role_position";
            }

            try{
                // get returns null for an absent key, so such a row keeps its options; a present
                // value that is not an object throws in getAsJsonObject and is caught below.
                if(map.get(key)!=null){
                    listMap = map.get(key).getAsJsonObject();
                    if(key.equals("job_role_position")){
                        listMap = listMap.get(subCategories.getSubCategoryId()+"").getAsJsonObject();
                    }
                    for(String id:listMap.keySet()){
                        SecondOpt s = new SecondOpt();
                        String value = listMap.get(id+"").getAsString();
                        s.setId(id);
                        s.setName(value);
                        list.add(s);
                    }

                    options.get(i).setOptions(list);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }





        constantData.setMainDatas(options);
        return constantData;
    }

    /**
     * Builds the empty jobseeker form for a new profile, reading choice lists from the jobseeker
     * category's search items. The contact rows are prefilled from GlobalValue's mail and phone;
     * Gender and Jobseeker Location carry fixed two-entry lists with no default selection.
     * bigCategory, subCategories and context must be non-null, as they are dereferenced after the
     * JSON check.
     */
    public static CreateAdData initCreateDataForJobseeker(Context context, Category bigCategory, SubCategory subCategories){
        CreateAdData constantData = new CreateAdData();

        // option lists come from the search items stored with the jobseeker category
        Category cat = Category.getCategoryById(Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID);
        if(cat==null){
            return constantData;
        }
        String jsonString = cat.getSearchItems();
        JsonObject map = GlobalValue.gson.fromJson(jsonString, JsonObject.class);
        if(map==null){
            return constantData;
        }
        // Ids are set only after the category and JSON checks, so those early returns leave them
        // at 0.
        constantData.setBigId(bigCategory.getCategoryId());
        constantData.setSubId(subCategories.getSubCategoryId());

        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        ArrayList<CreateAdOption> options ;
        options = new ArrayList<CreateAdOption>();
        // One variable is reused for every row; each block assigns a fresh CreateAdOption before
        // configuring it, so rows already in the list are not changed.
        CreateAdOption option = null;

        {
            option = new CreateAdOption();
            option.setName("Job Title");
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setCharacterLimit(50);
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Profile Description");
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setCharacterLimit(500);
            option.setMaxLines(5);
            option.setNecessary(true);
            option.setDetail(false);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Employment Type");
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Job Level");
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Position");
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Years Of Experience");
            option.setNecessary(true);
            // Years Of Experience and Gender are the two rows here with fullSpan cleared.
            option.setFullSpan(false);
            options.add(option);

        }

        {
            // Gender ids equal their shown names, so the stored selection text is also the id.
            option = new CreateAdOption();
            option.setName("Gender");
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("Male");
                    curLevel2.setName("Male");
                }
                if (i == 1) {
                    curLevel2.setId("Female");
                    curLevel2.setName("Female");
                }
                list.add(curLevel2);
            }
            option.setOptions(list);
            option.setNecessary(true);
            option.setFullSpan(false);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Nationality");
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Language");
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setMultiSelect(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Jobseeker Location");
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("In Qatar");
                    curLevel2.setName("In Qatar");
                }
                if (i == 1) {
                    curLevel2.setId("Outside Qatar");
                    curLevel2.setName("Outside Qatar");
                }
                list.add(curLevel2);
            }
            option.setOptions(list);
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Contact Email");
            option.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            option.setSelID(myApplication.getMail());
            option.setSelName(myApplication.getMail());
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            option = new CreateAdOption();
            option.setName("Contact Phone");
            option.setInputType(InputType.TYPE_CLASS_NUMBER);
            option.setSelID(myApplication.getPhone());
            option.setSelName(myApplication.getPhone());
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);

        }

        {
            // Upload CV starts with empty selection text, is optional and gets no choice list in
            // this builder.
            option = new CreateAdOption();
            option.setName("Upload CV");
            option.setSelName("");
            option.setSelID("");
            option.setNecessary(false);
            option.setFullSpan(true);
            options.add(option);

        }




        // Employment Type, Job Level, Language, Years Of Experience, Nationality and Position get
        // their choices from the JSON keys below; Gender and Jobseeker Location have no mapping
        // here.
        for(int i = 0;i<options.size();i++){
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            JsonObject listMap;
            String key="";
            if(options.get(i).getName().equalsIgnoreCase("Employment Type")){
                key = "employment_type";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Level")){
                key = "job_level";
            }
            if(options.get(i).getName().equalsIgnoreCase("Language")){
                key = "language";
            }
            if(options.get(i).getName().equalsIgnoreCase("Years Of Experience")){
                key = "years_of_experience";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Location")){
                key = "location";
            }
            if(options.get(i).getName().equalsIgnoreCase("Nationality")){
                key = "nationality";
            }
            if(options.get(i).getName().equalsIgnoreCase("Position")){
                key = "job_role_position";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Role")){
                key = "job_role";
            }


            try{
                if(map.has(key)){
                    listMap = map.get(key).getAsJsonObject();
                    if(key.equalsIgnoreCase("job_role_position")){
                        // A missing or non-object entry for the subcategory ends in an exception
                        // that the catch below absorbs, leaving Position with its previous
                        // options.
                        listMap = listMap.getAsJsonObject(subCategories.getSubCategoryId()+"");
                    }
                    for(String id:listMap.keySet()){
                        SecondOpt s = new SecondOpt();
                        String value = listMap.get(id+"").getAsString();
                        s.setId(id);
                        s.setName(value);
                        list.add(s);
                    }

                    options.get(i).setOptions(list);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }




        constantData.setMainDatas(options);
        return constantData;
    }

    /**
     * Builds the jobseeker form from an existing profile Item: rows take the ad's title, body,
     * employment type, job level, role, position, experience, language and email; stored details
     * overwrite rows whose name equals their label; the CV row gets a display name from
     * Utils.getCvName; and JSON choices are attached and marked by the text in selName. It adds a
     * Job Category row, and Position choices are looked up by the ad's job category id.
     */
    public static CreateAdData initCreateDataForJobseeker(Context context,  Item ad){
        CreateAdData constantData = new CreateAdData();

        if (ad.getCategory() == null || ad.getSubCategory() == null || context == null) {
            return constantData;
        }
        // Ids are set before the category and JSON checks, so the early returns below keep them.
        constantData.setBigId(ad.getCategoryId());
        constantData.setSubId(ad.getSubcategoryId());

        // option lists come from the search items stored with the jobseeker category
        Category cat = Category.getCategoryById(Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID);
        if(cat==null){
            return constantData;
        }
        String jsonString = cat.getSearchItems();
        JsonObject map = GlobalValue.gson.fromJson(jsonString, JsonObject.class);
        if(map==null){
            return constantData;
        }
        GlobalValue myApplication = (GlobalValue) context.getApplicationContext();

        ArrayList<CreateAdOption> options ;
        options = new ArrayList<CreateAdOption>();
        CreateAdOption option = null;

        {
            option = new CreateAdOption();
            option.setName("Job Title");
            option.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            option.setCharacterLimit(50);
            option.setSelName(ad.getTitle());
            option.setSelID(ad.getTitle());
            option.setNecessary(true);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Profile Description");
            option.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            option.setSelID(ad.getBody());
            option.setSelName(ad.getBody());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(false);
            option.setMaxLines(5);
            option.setCharacterLimit(500);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Employment Type");
            option.setSelName(ad.getEmploymentType());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Job Level");
            option.setSelName(ad.getJobLevel());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Job Category");
            option.setSelName(ad.getRole());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Position");
            option.setSelName(ad.getJobPosition());
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Years Of Experience");
            option.setSelName(ad.getYearsOfExperience());
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(false);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Gender");
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("Male");
                    curLevel2.setName("Male");
                }
                if (i == 1) {
                    curLevel2.setId("Female");
                    curLevel2.setName("Female");
                }
                list.add(curLevel2);
            }
            option.setOptions(list);
            option.setNecessary(true);
            option.setFullSpan(false);
            option.setDetail(true);
            options.add(option);
        }

        {
            // Nationality takes no value from the ad fields; only a stored detail labelled
            // Nationality fills it.
            option = new CreateAdOption();
            option.setName("Nationality");

            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Language");
            option.setSelName(ad.getLanguage());
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            option.setMultiSelect(true);
            options.add(option);
        }

        {
            // Jobseeker Location defaults to In Qatar in both selID and selName. The JSON loop
            // maps this row to the location key; when that key exists its entries replace the two
            // fixed ones and the default text decides which entry is marked.
            option = new CreateAdOption();
            option.setName("Jobseeker Location");
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            for (int i = 0; i < 2; i++) {
                SecondOpt curLevel2 = new SecondOpt();
                if (i == 0) {
                    curLevel2.setId("In Qatar");
                    curLevel2.setName("In Qatar");
                }
                if (i == 1) {
                    curLevel2.setId("Outside Qatar");
                    curLevel2.setName("Outside Qatar");
                }
                list.add(curLevel2);
            }
            option.setOptions(list);
            option.setSelID("In Qatar");
            option.setSelName("In Qatar");
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Contact Email");
            option.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            option.setSelID(ad.getEmail());
            option.setSelName(ad.getEmail());
            option.setNecessary(true);
            option.setDetail(true);
            option.setFullSpan(true);
            options.add(option);
        }

        {
            // Contact Phone is filled only through the detail merge below.
            option = new CreateAdOption();
            option.setName("Contact Phone");
            option.setInputType(InputType.TYPE_CLASS_NUMBER);
            option.setNecessary(true);
            option.setFullSpan(true);
            option.setDetail(true);
            options.add(option);
        }

        {
            option = new CreateAdOption();
            option.setName("Upload CV");
            option.setSelID("");
            option.setSelName("");
            option.setDetail(true);
            option.setNecessary(false);
            option.setFullSpan(true);
            options.add(option);
        }

        // Label matching ignores case and needs the whole name. The CV step runs after the general
        // copy, so for the Upload CV row the raw value ends in selID even when the detail has an
        // id, and selName gets Utils.getCvName of that value.
        ArrayList<ItemDetail> details =  ad.getDetailList();
        for(ItemDetail detail:details){
            for (CreateAdOption cad:options) {
                if(cad.getName().equalsIgnoreCase(detail.getLabel())){
                    cad.setSelID(detail.getId());
                    if(Utils.isEmpty(detail.getId()) && cad.isNecessary()){
                        cad.setSelID(detail.getValue());
                    }
                    cad.setSelName(detail.getValue());
                    //如果标题中包含cv
                    if(cad.getName().toLowerCase().contains("cv")){
                        cad.setSelID(detail.getValue());
                        cad.setSelName(Utils.getCvName(detail.getValue()));
                    }
                }
            }
        }

        // Here Job Category maps to job_role and Jobseeker Location to location, so both get their
        // lists from JSON when those keys exist.
        for(int i = 0;i<options.size();i++){
            ArrayList<SecondOpt> list = new ArrayList<SecondOpt>();
            JsonObject listMap;
            String key="";
            if(options.get(i).getName().equalsIgnoreCase("Employment Type")){
                key = "employment_type";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Category")){
                key = "job_role";
            }
            if(options.get(i).getName().equalsIgnoreCase("Job Level")){
                key = "job_level";
            }
            if(options.get(i).getName().equalsIgnoreCase("Language")){
                key = "language";
            }
            if(options.get(i).getName().equalsIgnoreCase("Years Of Experience")){
                key = "years_of_experience";
            }
            if(options.get(i).getName().equalsIgnoreCase("Jobseeker Location")){
                key = "location";
            }
            if(options.get(i).getName().equalsIgnoreCase("Nationality")){
                key = "nationality";
            }
            if(options.get(i).getName().equalsIgnoreCase("Position")){
                key = "job_role_position";
            }



            try{
                if(map.has(key)){
                    listMap = map.get(key).getAsJsonObject();
                    if(key.equals("job_role_position")){
                        // Position choices are looked up under the ad's job category id instead of
                        // its subcategory id.
                        listMap = listMap.get(ad.getJobCategoryId()+"").getAsJsonObject();
                    }
                    for(String id:listMap.keySet()){
                        SecondOpt s = new SecondOpt();
                        String value = listMap.get(id+"").getAsString();
                        s.setId(id);
                        s.setName(value);
                        // Same marking rule as in initCreateDatasForJobs(Context, Item); the
                        // default In Qatar text of Jobseeker Location is matched this way.
                        if(Utils.isNotEmpty(options.get(i).getSelName()) && options.get(i).getSelName().contains(value)){
                            s.setSelected(true);
                            options.get(i).setSelID(id);
                        }
                        list.add(s);

                    }

                    options.get(i).setOptions(list);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        constantData.setMainDatas(options);
        return constantData;
    }


    /**
     * Returns the list keys for a category and subcategory's detail rows, or null when either id
     * is not positive, the category is not handled or the subcategory has no entry. The array must
     * stay index-aligned and equal in length with getDetailString for the same ids. A null id
     * throws NullPointerException when unboxed for the first comparison.
     */
    public static String[] getDetailKey(Long categoryID, Long subCategoryID) {
        String[] keys = null;
        if (subCategoryID <= 0 || categoryID <= 0) {
            return keys;
        }
        // Each subcategory id matches at most one if below, so a later if never overwrites an
        // array set by an earlier one.
        if (categoryID.longValue() == Constants.CATEGORY_VEHICLE) {
            if (102991L == subCategoryID) {
                keys = new String[] {"", "", "years", "", "body_types_suv", "number_of_doors",
                        "colors", "fuel_types", "transmissions", "", "service_histories", "conditions", "car_features"};
            }
            if (102996L == subCategoryID) {
                keys = new String[] {"", "", "years", "", "body_types", "number_of_doors",
                        "colors", "fuel_types", "transmissions", "", "service_histories", "conditions", "car_features"};
            }
            if (103001L == subCategoryID
                    || 103131L == subCategoryID
                    || 103006L == subCategoryID) {
                keys = new String[] {"", "", "years", ""};
            }
            if (106651L == subCategoryID) {
                keys = new String[] {""};
            }
        } else if (categoryID == Constants.CATEGORY_PROPERTIES) {
            if (102966L == subCategoryID || 103391L == subCategoryID) {
                keys = new String[]{"apartment_types", "property_bathrooms", "property_furnishes", "property_bedrooms",
                        "deposits", "commissions", "rental_period", "aclist", "kitchens", "parkings", "property_features"};
            }
            if (102956L == subCategoryID || 102961L == subCategoryID) {
                keys = new String[]{"villa_types", "property_bathrooms", "property_furnishes", "property_bedrooms",
                        "deposits", "commissions", "rental_period", "aclist", "kitchens", "parkings", "property_features"};
            }
            if (118041L == subCategoryID) {
                keys = new String[]{"property_bedrooms", "property_bathrooms", "property_furnishes", "deposits",
                        "commissions", "aclist", "kitchens", "parkings", "property_features"};
            }
            if (102981L == subCategoryID) {
                keys = new String[]{"property_bathrooms", "property_furnishes", "property_bedrooms", "property_features"};
            }
        } else if (categoryID == Constants.CATEGORY_COMMERCIAL_PROPERTIES) {
            if (102971L == subCategoryID) {
                keys = new String[]{"property_features"};
            }
        } else if (categoryID == Constants.CATEGORY_MOBILE_DEVICE
                || categoryID.longValue() == Constants.CATEGORY_MOBILE_TABLETS) {
            if (100586L == subCategoryID ||
                    100591L == subCategoryID
                    || 7273L == subCategoryID
                    || 7272L == subCategoryID) {
                keys = new String[]{"", ""};
            }
        } else if (categoryID == Constants.jobs.catJobId) {
            keys = new String[]{"employment_type", "job_level", "job_role", "language",
                    "years_of_experience", "applicant_location",
                    "company_size", "company_industry", "company_type"};
        }

        return keys;
    }

    /**
     * Shown names for the detail rows, index-aligned with getDetailKey: entry i here labels the
     * row whose list key is entry i there. These names also pick the special handling in
     * initCreateDatas, so renaming one changes which branches and flags apply. Example: under
     * CATEGORY_PROPERTIES, subcategory 118041 gives "Deposit" at index 3, matching "deposits" at
     * index 3 of getDetailKey.
     */
    public static String[] getDetailString(Long categoryID, Long subCategoryID) {
        String[] keys = null;
        if (subCategoryID <= 0 || categoryID <= 0) {
            return keys;
        }
        // Each branch here must accept the same category ids as its partner in getDetailKey, or
        // keys and names would fall out of step.
        if (categoryID.equals(Constants.CATEGORY_VEHICLE)) {
            if (102991L == subCategoryID) {
                keys = new String[]{"Make", "Model", "Year", "Kilometres", "Body Type", "Number of Doors",
                        "Color", "Fuel Type", "Transmission", "Engine Size(Liters)", "Service History", "Condition", "Car Features"};
            }
            if (102996L == subCategoryID) {
                keys = new String[]{"Make", "Model", "Year", "Kilometres", "Body Type", "Number of Doors",
                        "Color", "Fuel Type", "Transmission", "Engine Size(Liters)", "Service History", "Condition", "Car Features"};
            }
            if (103001L == subCategoryID
                    || 103131L == subCategoryID
                    || 103006L == subCategoryID) {
                keys = new String[]{"Make", "Model", "Year", "Kilometres"};
            }
            if (106651L == subCategoryID) {
                keys = new String[]{"Make"};
            }
        } else if (categoryID == Constants.CATEGORY_PROPERTIES) {
            if (102966L == subCategoryID || 103391L == subCategoryID) {
                keys = new String[]{"Apartment Type", "Property bathrooms", "Property furnish",
                        "Property bedrooms", "Deposit", "Commission", "Rental Period", "A/C", "Kitchen",
                        "Parking", "Property features"};
            }
            if (102956L == subCategoryID || 102961L == subCategoryID) {
                keys = new String[]{"Villa Type", "Property bathrooms", "Property furnish", "Property bedrooms",
                        "Deposit", "Commission", "Rental Period", "A/C", "Kitchen", "Parking", "Property features"};
            }
            if (118041L == subCategoryID) {
                keys = new String[]{"Property bedrooms", "Property bathrooms", "Property furnish",
                        "Deposit", "Commission", "A/C", "Kitchen", "Parking", "Property features"};
            }
            if (102981L == subCategoryID) {
                keys = new String[]{"Property bathrooms", "Property furnish", "Property bedrooms", "Property features"};
            }
        } else if (categoryID == Constants.CATEGORY_COMMERCIAL_PROPERTIES) {
            if (102971L == subCategoryID) {
                keys = new String[]{"Property features"};
            }
        } else if (categoryID == Constants.CATEGORY_MOBILE_DEVICE
                || categoryID.longValue() == Constants.CATEGORY_MOBILE_TABLETS) {
            if (100586L == subCategoryID ||
                    100591L == subCategoryID
                    || 7273L == subCategoryID
                    || 7272L == subCategoryID) {
                keys = new String[]{"Device Make", "Device Model"};
            }
        } else if (categoryID == Constants.jobs.catJobId) {
            keys = new String[]{"Employment Type", "Job Level", "Job Role", "Language",
                    "Years Of Experience", "Applicant Location",
                    "Employer Size", "Employer Industry", "Employer Type"};
        }

        return keys;
    }


    /**
     * Finds the first row in a shared option list whose name equals name ignoring case and returns
     * that row's choices after clearing each choice's selected flag. postType 0 reads
     * Constants.adOptionListData and 1 reads Constants.JobCreateOp; any other postType, a null
     * source or no matching row returns a new empty list.
     */
    public static ArrayList<SecondOpt> getAdSecondOptionList(String name, int postType) {
        ArrayList<SecondOpt> list = new ArrayList<>();
        ArrayList<CreateAdOption> constantDatas = null;
        if(postType == 0){//普通分类
            constantDatas = Constants.adOptionListData;
        }else if(postType == 1){//工作分类
            constantDatas = Constants.JobCreateOp;
        }
        if (constantDatas != null) {
            for (int i = 0; i < constantDatas.size(); i++) {
                if (Utils.isNotEmpty(name)
                        && constantDatas.get(i).getName().equalsIgnoreCase(name)) {
                    ArrayList<SecondOpt> datas = constantDatas.get(i).getOptions();
                    // Flags are cleared before returning, so a caller marking its own selection
                    // starts with none marked; the list returned comes from a second getOptions
                    // call.
                    for(SecondOpt temp : datas){
                        temp.setSelected(false);
                    }
                    return constantDatas.get(i).getOptions();
                }
            }
        }
        return list;
    }

    /**
     * Reads the car_features JSON string stored in GlobalValue as an array of objects with name
     * and id fields and turns each entry with a non-empty name into a choice. A parse error or an
     * entry lacking either field throws JSONException, which is swallowed: entries read before the
     * failure are kept and the rest are dropped. Example:
     * [{"id":"1","name":"A"},{"id":"2","name":""}] yields one choice, A.
     */
    public static ArrayList<SecondOpt> getCarFeatureData() {
        ArrayList<SecondOpt> list = new ArrayList<>();
        String jsonStr = ((GlobalValue) GlobalValue.context).get("car_features", "");
        if (jsonStr != null) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    SecondOpt opt = new SecondOpt();
                    JSONObject jsonObject = array.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");
                    if (!name.equalsIgnoreCase("")) {
                        opt.setId(id);
                        opt.setName(name);
                        list.add(opt);
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }
    /**
     * Same parsing as getCarFeatureData, applied to the apartment_types string; initCreateDatas
     * uses it for the Apartment Type row.
     */
    public static ArrayList<SecondOpt> getApartmentTypeData() {
        ArrayList<SecondOpt> list = new ArrayList<>();
        String jsonStr = ((GlobalValue) GlobalValue.context).get("apartment_types", "");
        if (jsonStr != null) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    SecondOpt opt = new SecondOpt();
                    JSONObject jsonObject = array.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String id = jsonObject.getString("id");
                    if (!name.equalsIgnoreCase("")) {
                        opt.setId(id);
                        opt.setName(name);
                        list.add(opt);
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

}
