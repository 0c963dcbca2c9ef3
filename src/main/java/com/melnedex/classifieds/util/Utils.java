/*
 * Stateless static helpers shared across screens. They cover keyboard hiding, input validation,
 * blank-safe string checks, number and title formatting, and network checks. A group of rules
 * decides how an ad-creation form lays out each CreateAdOption: isDropDown, getPlaceholder and
 * isLengthGreaterThen10 feed isFullSpanView, which chooses between full-width and half-width
 * fields. Category ids map to icons, colours, and "job", "jobseeker" or "classified" strings. Ad
 * status strings map to labels and label colours. isPayToPublishAd reads a JSON list from the
 * application-wide GlobalValue store.
 */
package com.melnedex.classifieds.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.google.gson.reflect.TypeToken;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.model.CreateAdOption;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static void hideSoftKeyboard(View view) {
        // A null view is ignored. Otherwise the keyboard is hidden for the window the view is
        // attached to.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isEmailValid(String s) {
        if (isEmpty(s))
            return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isPhoneNumberValid(String phoneNumber){
        if (isEmpty(phoneNumber))
            return false;

        // Accepts an optional "974" or "+974" prefix followed by one to three 8-digit numbers
        // separated by commas. For example, "+97412345678,87654321" and "12345678" both match,
        // while "1234567" (7 digits) and "12345678,876" fail.
        Pattern phonePattern = Pattern.compile("^((974)|(\\+974))?(\\d{8}(\\,\\d{8}){0,2})$");
        Matcher m = phonePattern.matcher(phoneNumber);
        if(m.matches())
            return true;

        return false;
    }

    public static void logDebug(String key, String message) {
    }

    public static void logError(String key, String message) {
    }

    public static boolean isEquals(String s1, String s2) {
        // Blank means null or whitespace only. If either value is non-blank, equals decides, so a
        // blank and a non-blank value are never equal.
        if (isNotEmpty(s1))
            return s1.equals(s2);
        else if (isNotEmpty(s2))
            return s2.equals(s1);

        // Both values are blank here, so this compares references: two nulls are equal, but null
        // and "" are not.
        return s1 == s2;
    }

    public static Boolean isEmpty(String s) {
        // Trims before measuring, so "  " counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static Boolean isEmpty(Object[] s) {
        return s == null || s.length < 1;
    }

    public static Boolean isEmpty(Collection s) {
        return s == null || s.size() < 1;
    }

    public static boolean isNotEmpty(Collection s) {
        return !isEmpty(s);
    }

    public static String toTitleCase(String str) {
        if (isEmpty(str)) return "";
        // Lowercases first, so existing capitals after the first letter are lost. Empty pieces
        // from repeated spaces are skipped, so "hELLO  wORLD" becomes "Hello World".
        String[] words = str.toLowerCase().split(" ");
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.length() == 0)
                continue;

            Character c = word.charAt(0);
            stringBuffer.append(Character.toUpperCase(c)).append(word.substring(1)).append(" ");
        }
        return stringBuffer.toString().trim();
    }

    public static String formatNumber(String value) {
        // A value that already contains a comma is returned unchanged. A null value throws
        // NullPointerException here.
        if (value.contains(",")) return value;
        try {
            DecimalFormat formatter = new DecimalFormat("#,###.##");
            // Groups thousands and keeps at most two decimals, so "1234567.891" becomes
            // "1,234,567.89" with the default locale's separators. Text that does not parse is
            // returned as given.
            value = formatter.format(Double.parseDouble(value));
        } catch (Exception e) {

        }

        return value;
    }

    public static boolean isConnected(Context context, boolean isDialog) {
        if (context == null) return false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager != null ? connManager.getActiveNetworkInfo() : null;
        // Only the active network is checked, whatever its type.
        boolean isConnected = mWifi != null && mWifi.isConnected();

        if (isConnected)
            return true;

        if (isDialog)
            DialogUtil.showWarningDialog((Activity) context, "No Network Connection", "", R.drawable.icon_sad);

        return false;
    }

    public static boolean isConnected(Context context) {
        return Utils.isConnected(context, false);
    }

    public static List<Category> rearrangeList(List<Category> categories) {

        List<Category> mCategories = new ArrayList<>();
        // Output order follows this fixed name list. For each name, only the first category whose
        // name matches exactly is kept, and categories with unlisted names are dropped. Any
        // exception, such as a null name, prints a stack trace and returns the matches found up to
        // that point.
        try{
            String mArray[] = new String[]{"Properties", "Commercial Properties", "Vehicles", "Mobile devices", "Items",
            "Jobs", "Services", "Job Seekers"};
            for(int i = 0; i < mArray.length; i++){
                String s = mArray[i];
                for(int j = 0; j < categories.size(); j++){
                    if(categories.get(j).getName().equals(s)){
                        mCategories.add(categories.get(j));
                        break;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return mCategories;
    }

    public static int getCategoryIcon(long id){

        // The first matching id wins, and any id not listed falls back to no_image.
        if(id == Constants.CATEGORY_PROPERTIES || id == Constants.M_CATEGORY_PROPERTIES) return R.drawable.ic_properties;
        else if(id == Constants.jobs.catJobId) return R.drawable.ic_jobs;
        else if(id == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) return R.drawable.ic_job_seekers;
        else if(id == Constants.CATEGORY_COMMERCIAL_PROPERTIES) return R.drawable.ic_commercial_properties;
        else if(id == Constants.CATEGORY_VEHICLE) return R.drawable.ic_vehicles;
        else if(id == Constants.CATEGORY_MOBILE_DEVICE) return R.drawable.ic_mobiles;
        else if(id == Constants.CATEGORY_ITEM) return R.drawable.ic_items;
        else if(id == Constants.CATEGORY_SERVICES) return R.drawable.ic_services;
        else if(id == Constants.CATEGORY_CLASSIFIED) return R.drawable.ic_classifieds;
        else if(id == Constants.CATEGORY_MOBILE_TABLETS) return R.drawable.ic_mobile_tablets;
        else return R.drawable.no_image;
    }

    public static int getCategoryColor(long id){

        // Returns a colour resource id, not a resolved colour, so callers must resolve it.
        // getLabelColor, by contrast, returns an already resolved colour.
        if(id == Constants.CATEGORY_PROPERTIES || id == Constants.M_CATEGORY_PROPERTIES) return R.color.orange;
        else if(id == Constants.CATEGORY_COMMERCIAL_PROPERTIES) return R.color.light_green;
        else if(id == Constants.jobs.catJobId || id == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) return R.color.brown_green;
        else if(id == Constants.CATEGORY_COMMERCIAL) return R.color.purple_blue;
        else if(id == Constants.CATEGORY_VEHICLE) return R.color.red;
        else if(id == Constants.CATEGORY_MOBILE_DEVICE) return R.color.purple;
        else if(id == Constants.CATEGORY_ITEM) return R.color.light_blue;
        else if(id == Constants.CATEGORY_SERVICES) return R.color.magenta;
        else return R.color.black_01;
    }

    public static String  getCvName(String url){
        try{
            // Keeps the text after the last "/". "a/b/cv.pdf" gives "cv.pdf", and "a/b/" gives "b"
            // because split drops trailing empty strings. A null url or "/" makes the indexing
            // throw, and the input is returned as given.
            String urlArray[] = url.split("/");
            url = urlArray[urlArray.length - 1];
        }catch (Exception e){}
        return url;
    }

    public static String getPlaceholder(CreateAdOption option){
        // Adds "*" for a required option. "A/C" keeps its exact form, while other names are
        // title-cased, so a required "fuel type" becomes "Fuel Type*".
        if(option.getName().equalsIgnoreCase("A/C")){
            return option.getName() + (option.isNecessary() ? "*" : "" );
        }else{
            return Utils.toTitleCase(option.getName() + (option.isNecessary() ? "*" : "" ));
        }
    }

    public static boolean isDropDown(CreateAdOption option){
        // An option is a drop-down if it has any preset choices, or if its name is one of these
        // fields, matched case-insensitively, whose choices come from elsewhere.
        return ((option.getOptions() != null && option.getOptions().size() > 0) ||
                option.getName().equalsIgnoreCase("make") ||
                option.getName().equalsIgnoreCase("model") || option.getName().equalsIgnoreCase("device make") ||
                option.getName().equalsIgnoreCase("device model") || option.getName().equalsIgnoreCase("rental period") ||
                option.getName().equalsIgnoreCase("location"));
    }

    public static boolean isNumberField(CreateAdOption option){
        return "Price".equalsIgnoreCase(option.getName()) ||
                "Engine Size(Liters)".equalsIgnoreCase(option.getName()) ||
                "Kilometres".equalsIgnoreCase(option.getName());
    }

    public static boolean isEmailOrPhoneField(CreateAdOption option){
        return "Contact Email".equalsIgnoreCase(option.getName()) ||
                "Contact Phone".equalsIgnoreCase(option.getName());
    }

    public static boolean isThreeImageRequired(String category){
        // Matched case-insensitively against exact subcategory names; any other name gives false.
        return category.equalsIgnoreCase("Car/Sedan") || category.equalsIgnoreCase("4x4/SUV") ||
                category.equalsIgnoreCase("Commercial Vehicle") ||
                category.equalsIgnoreCase("Motorbike") || category.equalsIgnoreCase("Trucks") ||
                category.equalsIgnoreCase("Apartment") ||
                category.equalsIgnoreCase("Villa") ||
                category.equalsIgnoreCase("Shared Accommodation") ||
                category.equalsIgnoreCase("Short Term");
    }

    public static boolean isPayToPublishAd(long category) {
        Type listType = new TypeToken<List<String>>() {}.getType();
        // The stored value is a JSON array of category ids as strings; when it parses to null,
        // this returns false. With ["12","40"], category 40 gives true. An entry that is not a
        // number throws NumberFormatException.
        List<String> payToPublish = GlobalValue.gson.fromJson(((GlobalValue) GlobalValue.context).get("payToPublish", ""), listType);

        if (payToPublish == null)
            return false;

        for (String  value : payToPublish) {
            if (Long.parseLong(value) == category)
                return true;
        }
        return false;
    }

    public static boolean isLengthGreaterThen10(CreateAdOption option){
        // These fields always count as wide. Note that "Make" is matched case-sensitively as a
        // substring, while the other names use exact, case-insensitive matches.
        if(option.getName().contains("Make") || option.getName().equalsIgnoreCase("Device Model")
                || option.getName().equalsIgnoreCase("Body Type")
                || option.getName().equalsIgnoreCase("Property bathrooms")
                || option.getName().equalsIgnoreCase("Rental Period")
                || option.getName().equalsIgnoreCase("A/C")
                || option.getName().equalsIgnoreCase("Employment Type")
                || option.getName().equalsIgnoreCase("Employer Size")
                || option.getName().equalsIgnoreCase("Property features")
                || option.getName().equalsIgnoreCase("Car Features")) return true;

        if(!isDropDown(option)) return true;
        else if(!TextUtils.isEmpty(option.getSelName())) return option.getSelName().length() > 10;
        else return Utils.getPlaceholder(option).length() > 10;
    }

    public static boolean isFullSpanView(List<CreateAdOption> mList, int position){
        CreateAdOption option = mList.get(position);
        CreateAdOption prev = null, current = null, nextOption = null;
        if(position > 0) prev = mList.get(position - 1);
        if(position > 0) current = mList.get(position - 1);
        if(position + 1< mList.size()) nextOption = mList.get(position + 1);
        // Checks run in order and the first match decides. Non-drop-downs are full width, then the
        // listed narrow fields are half width, then the listed wide fields are full width.
        if(!isDropDown(option)) return true;
        else if(option.getName().contains("Number of Doors") || option.getName().equalsIgnoreCase("Color")
                || option.getName().equalsIgnoreCase("Fuel Type") ||
                option.getName().equalsIgnoreCase("Transmission") ||
                option.getName().equalsIgnoreCase("Model") ||
                option.getName().equalsIgnoreCase("Year") ||
                option.getName().equalsIgnoreCase("Years Of Experience") ||
                option.getName().equalsIgnoreCase("Language") ||
                option.getName().equalsIgnoreCase("Gender") ||
                option.getName().equalsIgnoreCase("Job Location") ||
                option.getName().equalsIgnoreCase("Commission") ||
                option.getName().equalsIgnoreCase("Deposit")
                ) return false;
        else if(option.getName().contains("Make") || option.getName().equalsIgnoreCase("Device Model")
                || option.getName().equalsIgnoreCase("Body Type") || option.getName().equalsIgnoreCase("Condition")
                || option.getName().equalsIgnoreCase("Service History") || option.getName().equalsIgnoreCase("Property bathrooms")
                || option.getName().equalsIgnoreCase("Property bedrooms") || option.getName().equalsIgnoreCase("Property features")
                || option.getName().equalsIgnoreCase("Car Features") || option.getName().equalsIgnoreCase("Job Level") ||
                option.getName().equalsIgnoreCase("Position") ||
                option.getName().equalsIgnoreCase("Nationality") ) return true;
        else if(prev != null && nextOption != null && isLengthGreaterThen10(prev) && isLengthGreaterThen10(nextOption)) return true;
        else if(!TextUtils.isEmpty(option.getSelName())) return  option.getSelName().length() > 10;
        else return Utils.getPlaceholder(option).length() > 10;
    }

    public static void openFile(String minuType, Activity activity, int requestCode) {

        // Generic picker for any app that can return openable local content of the given type.
        Intent generalIntent = new Intent(Intent.ACTION_GET_CONTENT);
        generalIntent.setType(minuType);
        generalIntent.addCategory(Intent.CATEGORY_OPENABLE);
        generalIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        // Device-specific file manager action. It is offered first when it resolves, with the
        // generic picker added as an extra choice; otherwise only the generic picker is shown.
        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", minuType);
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        if (activity.getPackageManager().resolveActivity(sIntent, 0) != null){
            chooserIntent = Intent.createChooser(sIntent, "Open file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { generalIntent });
        }else {
            chooserIntent = Intent.createChooser(generalIntent, "Open file");
        }

        try {
            // If no app can handle the chooser, a short toast is shown instead of an exception
            // being thrown.
            activity.startActivityForResult(chooserIntent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    public static Spannable getColoredAsterisk(Context mContext, String text){
        int index = text.indexOf("*");
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
        // Colours from the first "*" to the end, so "Price*" colours only index 5. A "*" at index
        // 0 or no "*" at all leaves the text unstyled.
        if(index > 0)spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.our_mark_color)), index,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A relative size of 1.0 keeps the marked text at its normal size.
        if(index > 0)spanText.setSpan(new RelativeSizeSpan(1.00f), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    public static String getBundle(long categoryId){
        // Job and jobseeker ids get their own strings, and every other id maps to "classified";
        // getSubscriptionType returns the same mapping.
        if (Utils.isJob(categoryId)){
            return "job";
        } else if(Utils.isJobseeker(categoryId)){
            return "jobseeker";
        } else {
            return "classified";
        }
    }

    public static boolean isJobOrJobseeker(long categoryId){
        return isJob(categoryId) || isJobseeker(categoryId);
    }

    public static boolean isJob(long categoryId){
        return  categoryId == Constants.jobs.catJobId;
    }

    public static boolean isJobseeker(long categoryId){
        return categoryId == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID;
    }

    public static String getSubscriptionType(long categoryId){
        if (isJob(categoryId)){
            return "job";
        } else if(isJobseeker(categoryId)){
            return "jobseeker";
        } else {
            return "classified";
        }
    }

    public static String getAdState(Context context, String status){
        // Matched case-insensitively. Any other status gives an empty string, and a null status
        // throws NullPointerException.
        if (status.equalsIgnoreCase("paid")){
            return context.getString(R.string.awaiting_approval_tag);
        }
        if (status.equalsIgnoreCase("needs_review")){
            return context.getString(R.string.needs_review_tag);
        }

        if (status.equalsIgnoreCase("changes_needed")){
            return context.getString(R.string.changes_needed_tag);
        }

        if (status.equalsIgnoreCase("expired") || status.equalsIgnoreCase("draft")){
            return context.getString(R.string.pay_to_publish_tag);
        }

        return "";
    }

    public static int getLabelColor(Context context, String status){
        // This starting value is a resource id, but every branch overwrites it with a resolved
        // colour. Paid, changes-needed, needs-review and draft statuses get orange, and all
        // others, including expired, get our_mark_color_bg.
        int color = R.color.orange;
            if (status.equalsIgnoreCase("paid")
                    || status.equalsIgnoreCase("changes_needed")
                    || status.equalsIgnoreCase("needs_review")
                    || status.equalsIgnoreCase("draft")){
                 color = ContextCompat.getColor(context, R.color.orange);
            } else if(status.equalsIgnoreCase("expired")){
                 color = ContextCompat.getColor(context, R.color.our_mark_color_bg);
            } else {
                 color = ContextCompat.getColor(context, R.color.our_mark_color_bg);
            }
        return color;
    }
}
