/*
 * Pairs an int count with the list of ExtendAdItem ads from a search. It has plain fields with no
 * logic and is marked Model and Serializable so it can be passed whole.
 */
package com.melnedex.classifieds.model;

import java.io.Serializable;
import java.util.ArrayList;

import vn.torleto.rk.model.Model;

public class SearchResult implements Model , Serializable{

	private static final long serialVersionUID = 1L;
	
	int count;
	ArrayList<ExtendAdItem> searchItemAds;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<ExtendAdItem> getSearchItemAds() {
		return searchItemAds;
	}
	public void setSearchItemAds(ArrayList<ExtendAdItem> searchItemAds) {
		this.searchItemAds = searchItemAds;
	}
	
	
}
