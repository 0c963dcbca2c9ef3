/*
 * Persists past searches as rows of an ActiveAndroid table and reads them back newest first. Each
 * row holds a keyword plus a category and subcategory id and name. Callers write through the
 * static save, which deletes older rows with the same keyword and ids, stamps the current time and
 * then stores the row. delete removes one row and clearHistory removes every row.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

import vn.torleto.rk.model.Model;

@Table(name = "SearchHistory")
public class SearchHistory extends BaseModel implements Model, Serializable {

	private static final long serialVersionUID = 1L;
	
	@Column
	private String keyword;

	@Column
	private String bigName;
	@Column
	private String subName;
	
	@Column
	private long bigId;
	@Column
	private long subId;
	// when it was last searched: newest first
	@Column
	private long time;
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public long getCategoryId() {
		return bigId;
	}
	public void setCategoryId(long bigId) {
		this.bigId = bigId;
	}
	public long getSubCategoryId() {
		return subId;
	}
	public void setSubCategoryId(long subId) {
		this.subId = subId;
	}
	public String getCategoryName() {
		return bigName;
	}
	public void setCategoryName(String bigName) {
		this.bigName = bigName;
	}
	public String getSubCategoryName() {
		return subName;
	}
	public void setSubCategoryName(String subName) {
		this.subName = subName;
	}

	/**
	 * Rows with the same time stamp fall back to the higher Id first, so the order stays fixed
	 * even when two saves land in one millisecond.
	 */
	public static List<SearchHistory> getRecentSearches() {
		return new Select().from(SearchHistory.class).orderBy("time DESC, Id DESC").execute();
	}

	// The same search (keyword and categories) is kept once, as the newest.
	public static void save(SearchHistory search) {
		// Only keyword, bigId and subId are matched; the names are ignored, so the same ids under
		// a changed name still count as the same search.
		new Delete().from(SearchHistory.class).where("keyword = ? AND bigId = ? AND subId = ? AND Id IS NOT ?",
				search.keyword, search.bigId, search.subId, search.getId()).execute();
		search.time = System.currentTimeMillis();
		search.save();
	}

	public static void delete(SearchHistory search) {
		search.delete();
	}

	public static void clearHistory() {
		deleteAll(SearchHistory.class);
	}
}
