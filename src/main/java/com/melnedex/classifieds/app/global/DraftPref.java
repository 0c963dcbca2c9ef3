/*
 * Keeps one ad draft in a private shared-preferences file: a draft flag, the CreateAdData
 * serialized to JSON with Gson, and image paths as one comma-joined string. clearState wipes the
 * whole file. getQLLocationData instead reads a JSON array of locations from the application's
 * global store.
 */
package com.melnedex.classifieds.app.global;

import android.content.Context;

import com.google.gson.Gson;
import com.melnedex.classifieds.model.CreateAdData;
import com.melnedex.classifieds.model.QLLocations;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class DraftPref {

	private static final String IS_DRAFT = "is_draft";
	private static final String APP_PREFS = "draft_prefs";
	/**
	 * Created lazily on first use and then shared by all the serializing methods.
	 */
	private static Gson gson;

	public static String DATA_STRING = "data_string";
	public static String IMAGE_PATHS = "image_paths";
	public static String ql_Location = "ql_locations";



	public static boolean getIsDraft(Context context) {
		return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
				.getBoolean(IS_DRAFT, false);
	}


	public static void setIsDraft(Context context, boolean isDraft) {
		// commit writes synchronously, while clearState uses apply, which writes in the
		// background.
		context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(IS_DRAFT, isDraft).commit();
	}

	public static void setData(Context context, CreateAdData data) {
		if (gson == null)
			gson = new Gson();
		String s = gson.toJson(data);
		context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit()
				.putString(DATA_STRING, s).commit();

	}

	public static CreateAdData getData(Context context) {
		if (gson == null)
			gson = new Gson();
		String s = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
				.getString(DATA_STRING, null);

		if (s != null)
			return gson.fromJson(s, CreateAdData.class);
		else
			return null;

	}

	/**
	 * Each path is followed by a comma, so {"a","b"} is stored as "a,b," and an empty array as "".
	 */
	public static void setImagePaths(Context context, String[] data ) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(data[i]);
			sb.append(",");
		}
		context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
				.edit().putString(IMAGE_PATHS, sb.toString()).commit();
	}

	public static String[] getImagePaths(Context context) {
		String s = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
				.getString(IMAGE_PATHS, null);
		// null means nothing was ever stored; "" yields an empty array, because splitting "" would
		// give one empty entry, and for "a,b," the trailing empty piece is dropped, giving
		// {"a","b"}.
		if (s != null)
			return s.isEmpty() ? new String[0] : s.split(",");
		else
			return null;
	}

	public static void clearState(final Context context) {
		context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE).edit()
				.clear().apply();
	}
	public static ArrayList<QLLocations> getQLLocationData(Context context) {
		if(gson == null)
			gson = new Gson();
		GlobalValue globalValue = (GlobalValue) GlobalValue.context;
		// When the key is missing, the default "notFound" is not valid JSON, so JSONArray throws,
		// the exception is swallowed and null is returned.
		String stringData = globalValue.get(ql_Location, "notFound");
		ArrayList<QLLocations> list = null;
		if(stringData!=null) {
			try {
				JSONArray jsonarray = new JSONArray(stringData);
				QLLocations[] qlLocations = gson.fromJson(String.valueOf(jsonarray), QLLocations[].class);
				list = new ArrayList<QLLocations>(Arrays.asList(qlLocations));
			} catch (Exception e) {

			}
		}
		return list;
	}

}
