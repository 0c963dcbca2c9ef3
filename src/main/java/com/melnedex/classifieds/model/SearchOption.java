/*
 * Models one search filter: its title, the name it is sent under, and its choices as SecondOpt
 * items. The current choice is kept as two parallel comma-joined strings, one of ids and one of
 * names. The multiple flag decides whether adding a choice appends to the selection or replaces
 * it.
 */
package com.melnedex.classifieds.model;

import android.text.TextUtils;

import com.melnedex.classifieds.util.SettingUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String searchName;
	private ArrayList<SecondOpt> opts;
	private String selName;
	private String selId;
	private int weight;
	private boolean multiple;
	
	public SearchOption() {
	}

	public String getSelId() {
		return selId;
	}

	public void setSelId(String selId) {
		this.selId = selId;
	}

	public ArrayList<SecondOpt> getOpts() {
		return opts;
	}

	public void setOpts(final ArrayList<SecondOpt> opts) {
		this.opts = opts;
	}


	public String getSelName() {
		return selName;
	}

	public void setSelName(String selName) {
		this.selName = selName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(final String searchName) {
		this.searchName = searchName;
	}
	
	/**
	 * Returns false when either selId or selName is null, which is the state hide() leaves behind.
	 */
	public boolean isSelected() {
		if(selId == null || selName==null) return false;
		return true;
	}
	
	public int getWeight() {
		return weight;
	}
	public void setWeight(final int weight) {
		this.weight = weight;
	}

	public boolean isMultiple() {
		return multiple;
	}
	public void setMultiple(final boolean multiple) {
		this.multiple = multiple;
	}
	
	public SearchOption(final String title, final String searchName) {
		super();
		this.title = title;
		this.searchName = searchName;
	}
	
	/**
	 * Clears the current selection.
	 */
	public void hide() {
		selId = null;
		selName = null;
	}
	
	/**
	 * Looks the id up in the array SettingUtil builds from selId; a non-negative index counts as
	 * present.
	 */
	public boolean isContain(final String id) {
		int i = SettingUtil.getIndex(SettingUtil.strToArray(selId), id);
		return i>=0;
	}
	/**
	 * In multiple mode, with selId "3" and selName "Red", adding id "7" named "Blue" gives "3,7"
	 * and "Red,Blue", and an empty selection simply takes the new pair. In single mode the pair is
	 * replaced.
	 */
	public void addSelObj(final SecondOpt obj) {
		if (obj == null) return;
		if (multiple) {
			
			if(TextUtils.isEmpty(selId))
			{
				selId = obj.getId();
				selName = obj.getName();
			}
			else{
				selId = selId + "," + obj.getId();	
				selName = selName + "," + obj.getName();	
			}
			
			
		} else {
			selId = obj.getId();
			selName = obj.getName();
		}
		
	}

	/**
	 * Does nothing in single mode or when nothing is selected. Each string keeps its old value
	 * whenever SettingUtil.removeStr returns null.
	 */
	public void removeSelObj(final SecondOpt obj) {
		if (obj == null) return;
		if(!TextUtils.isEmpty(selId) && multiple){
			String sel = SettingUtil.removeStr(selId, obj.getId());
			if (sel != null) selId = sel;
			sel = SettingUtil.removeStr(selName, obj.getName());
			if (sel != null) selName = sel;
		}
	}
	
}
