package com.melnedex.classifieds.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.SecondOpt;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: validation, number and date formats, the refresh-timer maths, sorting, mail and
 * analytics calls.
 */
public class ShareUtil {

    /** Date-time format of the server ("2016-03-05 14:20:00"). */
    public static String pattern = "yyyy-MM-dd HH:mm:ss";
    /** Date shown on screens ("03/05/2016"). */
    public static String patternMDY = "MM/dd/yyyy";

    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }

    // ---- numbers -------------------------------------------------------------------------

    /** Thousands grouped with commas: 1500 gives "1,500", 1234.5 gives "1,234.5". */
    public static String getSemicolonStr(double value) {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    public static String getSemicolonStr(int value) {
        return getSemicolonStr((double) value);
    }

    /** Numeric text is grouped ("45000" gives "45,000"); other text comes back unchanged. */
    public static String getSemicolonStr(String value) {
        if (!isValid(value)) return value;
        try {
            return getSemicolonStr(Double.parseDouble(value.trim().replace(",", "")));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    // ---- dates ---------------------------------------------------------------------------

    public static String getNowStr() {
        return getNowStr(pattern);
    }

    public static String getNowStr(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** A stamp for file names: "20160305_142000". */
    public static String getNow() {
        return getNowStr("yyyyMMdd_HHmmss");
    }

    /**
     * Parses a server date ("yyyy-MM-dd HH:mm:ss", or just "yyyy-MM-dd") or a Unix time in
     * seconds; null when it is neither.
     */
    private static Date parse(String str) {
        if (!isValid(str)) return null;
        str = str.trim();
        if (str.matches("\\d{9,13}")) {
            long time = Long.parseLong(str);
            return new Date(str.length() > 11 ? time : time * 1000);
        }
        for (String format : new String[]{pattern, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(str);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** The server date; the current time when it cannot be read. */
    public static Date getStrToDate(String str) {
        Date date = parse(str);
        return date == null ? new Date() : date;
    }

    /** A server date in another format; unreadable input comes back as it is. */
    public static String getYMDStr(String str, String format) {
        Date date = parse(str);
        return date == null ? (str == null ? "" : str) : new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** Registration date of a user (Unix time or server date) as patternMDY. */
    public static String getUserCreatedDate(String created) {
        return getYMDStr(created, patternMDY);
    }

    /** Milliseconds from oldTime to newTime (both server format); 0 if either is unreadable. */
    public static long getDiffInMillies(String oldTime, String newTime) {
        Date from = parse(oldTime), to = parse(newTime);
        if (from == null || to == null) return 0;
        return to.getTime() - from.getTime();
    }

    /** Elapsed milliseconds between the two times, never negative. */
    public static long getDiffTimes(String oldTime, String newTime) {
        return Math.abs(getDiffInMillies(oldTime, newTime));
    }

    /** Milliseconds as minutes and seconds: (2400000, "%02d:%02d") gives "40:00". */
    public static String convertTimeToStr(long millis, String format) {
        long seconds = millis / 1000;
        return String.format(Locale.US, format, seconds / 60, seconds % 60);
    }

    // ---- files and mail ------------------------------------------------------------------

    /** A new, not yet existing jpg file in the app's pictures folder (cache folder as fallback). */
    public static File getOutputMediaFile(Activity act) {
        File dir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(act.getCacheDir(), "pictures");
        if (!dir.exists() && !dir.mkdirs()) return null;
        return new File(dir, "IMG_" + getNow() + ".jpg");
    }

    public static void sendMail(Activity act, String to, String chooserTitle, String body, String subject) {
        String uri = "mailto:" + (to == null ? "" : to) + "?subject=" + Uri.encode(subject == null ? "" : subject)
                + "&body=" + Uri.encode(body == null ? "" : body);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        // The chooser always starts, so it is used only when some mail app handles the intent.
        try {
            act.startActivity(intent.resolveActivity(act.getPackageManager()) != null
                    ? Intent.createChooser(intent, chooserTitle) : intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, "No email application is available !", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- sorting -------------------------------------------------------------------------

    /**
     * Sorts ads for a list order: "lowToHighPrice"/"highToLowPrice" by price, "asc"/"desc" by
     * posted time, anything else ("time", "") newest updated first.
     */
    public static ArrayList<ExtendAdItem> sort(ArrayList<ExtendAdItem> list, String sortKey) {
        if (list == null) return null;
        Comparator<ExtendAdItem> comparator;
        if ("lowToHighPrice".equalsIgnoreCase(sortKey)) {
            comparator = (a, b) -> Double.compare(a.getPrice(), b.getPrice());
        } else if ("highToLowPrice".equalsIgnoreCase(sortKey)) {
            comparator = (a, b) -> Double.compare(b.getPrice(), a.getPrice());
        } else if ("asc".equalsIgnoreCase(sortKey)) {
            comparator = (a, b) -> Long.compare(time(a.getPosted_time()), time(b.getPosted_time()));
        } else if ("desc".equalsIgnoreCase(sortKey)) {
            comparator = (a, b) -> Long.compare(time(b.getPosted_time()), time(a.getPosted_time()));
        } else {
            comparator = (a, b) -> Long.compare(time(b.getUpdated_time()), time(a.getUpdated_time()));
        }
        Collections.sort(list, comparator);
        return list;
    }

    private static long time(String str) {
        Date date = parse(str);
        return date == null ? 0 : date.getTime();
    }

    /** Options by numeric value (id, or the digits of the name), smallest first. */
    public static ArrayList<SecondOpt> sortAsc(ArrayList<SecondOpt> list) {
        if (list != null) Collections.sort(list, (a, b) -> compareOpt(a, b));
        return list;
    }

    public static ArrayList<SecondOpt> sortDesc(ArrayList<SecondOpt> list) {
        if (list != null) Collections.sort(list, (a, b) -> compareOpt(b, a));
        return list;
    }

    private static int compareOpt(SecondOpt a, SecondOpt b) {
        Double x = optValue(a), y = optValue(b);
        if (x != null && y != null) return Double.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
    }

    private static Double optValue(SecondOpt opt) {
        for (String str : new String[]{opt.getId(), opt.getName()}) {
            if (str == null) continue;
            String digits = str.replaceAll("[^0-9.]", "");
            if (digits.isEmpty()) continue;
            try {
                return Double.parseDouble(digits);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    // ---- analytics (no analytics service here: logged only) --------------------------------

    public static void GoogleAnalyticsSend(String screen, Activity act) {
        Log.d("Analytics", "screen: " + screen);
    }

    public static void fireBaseAnalyticsSend(String screen, Context context) {
        Log.d("Analytics", "firebase screen: " + screen);
    }
}
