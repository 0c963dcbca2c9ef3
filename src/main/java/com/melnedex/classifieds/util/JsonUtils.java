/*
 * Null-tolerant readers for Gson JsonObject and JsonArray values. The scalar getters return a
 * default (false, 0 or an empty string) when the key is absent or the value cannot be converted.
 * The object and array getters return null instead, so only their results need null checks.
 */
package com.melnedex.classifieds.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Values are compared as text, case-insensitively: "OK", true and 1 give true, while "yes", 0
     * and 1.0 give false. A JSON null throws inside and yields false.
     */
    public static boolean getBoolean(JsonObject jo, String key) {
        try {
            if (jo.has(key)) {
                String value = jo.get(key).getAsString();
                return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("ok") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("success");
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gson also converts numeric strings, so "42" gives 42; a value that cannot be converted
     * returns 0, which looks the same as a real zero.
     */
    public static int getInt(JsonObject jo, String key) {
        try {
            if (jo.has(key)) {
                return jo.get(key).getAsInt();
            } else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDouble(JsonObject jo, String key) {
        try {
            double val = 0;
            if (jo.has(key)) {
                val = jo.get(key).getAsDouble();
            }
            return val;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(JsonObject jo, String key) {
        try {
            if (jo.has(key)) {
                return jo.get(key).getAsLong();
            } else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A number comes back as its text, so 5 gives "5".
     */
    public static String getStr(JsonObject jo, String key) {
        try {
            if (jo.has(key)) {
                return jo.get(key).getAsString();
            } else
                return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * There is no has() check: a missing key makes get return null and the call throws. That
     * exception is swallowed and null is returned, the same as for a value that is not an array.
     */
    public static JsonArray getArray(JsonObject jo, String key) {
        JsonArray array = null;
        try {
            array = jo.get(key).getAsJsonArray();
        } catch (Exception e) {
        }
        return array;
    }

    public static JsonObject getObj(JsonObject jo, String key) {
        JsonObject object = null;
        try {
            object = jo.get(key).getAsJsonObject();
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * An index out of range or an element that is not an object returns null.
     */
    public static JsonObject getObj(JsonArray array, int position) {
        JsonObject object = null;
        try {
            object = array.get(position).getAsJsonObject();
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * A null array gives an empty list. An element that is an object, an array or a JSON null
     * throws, and the exception is not caught here.
     */
    public static List<String> getPictureList(JsonArray array){
        List<String> list = new ArrayList<>();
        if (array != null && array.size() > 0)
            for (int i = 0; i < array.size(); i++) {
                list.add(array.get(i).getAsString());
            }

        return list;
    }
}
