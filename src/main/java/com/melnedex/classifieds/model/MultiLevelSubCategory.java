/*
 * Describes one node of a category tree: a name, an id and a list of child nodes of the same type,
 * so one parse can hold subcategories of any depth.
 */
package com.melnedex.classifieds.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class MultiLevelSubCategory implements Serializable {

	String category_name,category_id;
	ArrayList <MultiLevelSubCategory> sub_categories ;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public ArrayList<MultiLevelSubCategory> getSub_categories() {
		return sub_categories;
	}

	public void setSub_categories(
			ArrayList<MultiLevelSubCategory> sub_categories) {
		this.sub_categories = sub_categories;
	}
	
	
	
	
	

	// The two middle parameters are accepted but not stored.
	public MultiLevelSubCategory(String category_name, String category_id, String unused1, String unused2, ArrayList<MultiLevelSubCategory> sub_categories) {
		super();
		this.category_name = category_name;
		this.category_id = category_id;
		
		this.sub_categories = sub_categories;



	}


	/**
	 * A new Gson reads the whole tree, child lists included, and its top-level fields are copied
	 * into this instance. With null input, or input that fails either the JSONObject or the Gson
	 * step, the exception is dropped and all three fields stay null.
	 */
	public MultiLevelSubCategory (String response)
	{

		if(response!=null) {

			try {
				// Validates that the response is a JSON object before parsing
				JSONObject data = new JSONObject(response);
				MultiLevelSubCategory allcategories = new Gson().fromJson(response, MultiLevelSubCategory.class);
				this.category_name = allcategories.getCategory_name();
				this.category_id = allcategories.getCategory_id();
				this.sub_categories = allcategories.getSub_categories();
			} catch (Exception e) {
			}
		}
	}
}
