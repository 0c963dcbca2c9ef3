package com.melnedex.classifieds.model;

import java.io.Serializable;

import vn.torleto.rk.model.Model;

/**
 * One saved search: the keyword plus the top-level and sub category chosen with it. Category ids
 * default to 0 when never set.
 */
public class SearchHistory implements Model, Serializable {

	private static final long serialVersionUID = 1L;
	
	private long   id;
	private String keyword;

	private String bigName;
	private String subName;
	
	private long bigId;
	private long subId;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public long getBigCategoryId() {
		return bigId;
	}
	public void setBigId(long bigId) {
		this.bigId = bigId;
	}
	public long getSubCategoryId() {
		return subId;
	}
	public void setSubId(long subId) {
		this.subId = subId;
	}
	public String getBigCategoryName() {
		return bigName;
	}
	public void setBigCategoryName(String bigName) {
		this.bigName = bigName;
	}
	public String getSubCategoryName() {
		return subName;
	}
	public void setSubCategoryName(String subName) {
		this.subName = subName;
	}
}
