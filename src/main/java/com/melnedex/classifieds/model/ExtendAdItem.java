/*
 * Models one listing as returned by the server, adding vehicle and job fields to CommonAdItem, and
 * turns raw JSON into these items. The converters parse a JSON array element by element through
 * the shared GlobalValue.gson, choose a path for each element and attach picture lists. The
 * display helpers join pairs of fields into one comma-separated line and leave out any empty part.
 * toAnalytics packs the item's identity into a JSON event.
 */
package com.melnedex.classifieds.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Job;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExtendAdItem extends CommonAdItem {

	private static final long serialVersionUID = 2L;

	@Expose private String km;
	@Expose private String cv;
	@Expose private String content;
	@Expose private String year;
	@Expose private String poster;
	@Expose private String employer;
	@Expose private String employment_type;
	@Expose private String job_level;
	@Expose private String jobByName;
	@Expose
	@SerializedName("years_of_experience")
	private String experience;
	@Expose
	@SerializedName("jobseeker_photo")
	private String jobSeekerPhoto;
	@Expose
	@SerializedName("jobseeker_location")
	private String jobSeekerLocation;
	@Expose
	private String role;
	@Expose
	private String nationality;

	@Expose
	private int selectJobStatus;

	/**
	 * Recomputed on every call from the subcategory, compared without regard to case: "Job" gives
	 * 1, "Job Seeker" gives 2, and any other text gives 0. Only when the subcategory is null is
	 * the stored or deserialized value returned unchanged.
	 */
	public int getSelectJobStatus() {

		if(getSubcategory()!=null) {
			if ("Job".equalsIgnoreCase(getSubcategory())) {
				selectJobStatus = 1;
			} else if ("Job Seeker".equalsIgnoreCase(getSubcategory())) {
				selectJobStatus = 2;
			} else {
				selectJobStatus = 0;
			}
		}


		return selectJobStatus;
	}

	public void setSelectJobStatus(int selectJobStatus) {
		this.selectJobStatus = selectJobStatus;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * The text is parsed as a float and cut toward zero, so "12500.9" gives 12500. Empty text
	 * gives 0, and text that does not parse prints its stack trace and also gives 0.
	 */
	public int getKm() {		
		if (Utils.isEmpty(km))  return 0;
		try {
			float value = Float.parseFloat(km.trim());
			return (int) value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Yields an empty string unless the parsed distance is above zero, so 0 and negative values
	 * show nothing.
	 */
	public String getKmStr() {
		return getKm() > 0 ? ShareUtil.getSemicolonStr(getKm()) + "km" : "";
	}
	
	/**
	 * With year "2015" and km "12000" the result is "2015, " followed by getKmStr(). With an empty
	 * year it is getKmStr() alone, and with no distance it is just the year.
	 */
	public String getYearKm() {
		String kmStr = !TextUtils.isEmpty(year) ? year : "";
		if (getKm() > 0) {
			if (kmStr.length() > 0) kmStr += ", ";
			kmStr += getKmStr();
		}
		return kmStr;
	}

	/**
	 * Stores the number as its decimal text, so getKm reads it back unchanged.
	 */
	public void setKm(int km) {
		this.km = "" + km;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getJobByName() {
		return jobByName;
	}

	public void setJobByName(String jobByName) {
		this.jobByName = jobByName;
	}

	public String getJob_level() {
		return job_level;
	}

	public void setJob_level(String job_level) {
		this.job_level = job_level;
	}

	public String getEmployment_type() {
		return employment_type;
	}

	public void setEmployment_type(String employment_type) {
		this.employment_type = employment_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmployer() {
		return employer;
	}

	public void setEmployer(String employer) {
		this.employer = employer;
	}

	public String getCompany_logo() {
		return getPicture();
	}

	public String getJobSeekerLocation() {
		return jobSeekerLocation;
	}

	public void setJobSeekerLocation(String jobSeekerLocation) {
		this.jobSeekerLocation = jobSeekerLocation;
	}

	public void setKm(String km) {
		this.km = km;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public String getJobSeekerPhoto() {
		return jobSeekerPhoto;
	}

	public void setJobSeekerPhoto(String jobSeekerPhoto) {
		this.jobSeekerPhoto = jobSeekerPhoto;
	}

	/**
	 * Same joining rule as getYearKm: job level "Senior" and type "Full time" give "Senior, Full
	 * time", and either part alone appears with no comma.
	 */
	public String getJobLevelEmType(){
		String joblevelStr = !TextUtils.isEmpty(job_level) ? job_level : "";
		if (!TextUtils.isEmpty(employment_type)){
			if (joblevelStr.length() > 0) {
				joblevelStr += ", ";
			}
			joblevelStr += employment_type;
		}
		return joblevelStr;
	}

	/**
	 * Joins years of experience and the inherited location the same way.
	 */
	public String getYearLocatione(){
		String locationStr = !TextUtils.isEmpty(experience) ? experience : "";
		if (!TextUtils.isEmpty(getLocation())){
			if (locationStr.length() > 0) {
				locationStr += ", ";
			}
			locationStr += getLocation();
		}
		return locationStr;
	}

	public String getJobSeekerRoleAndLocation(){
		String roleAndLocationStr = !TextUtils.isEmpty(getRole()) ? getRole() : "";
		if (!TextUtils.isEmpty(getJobSeekerLocation())){
			if (roleAndLocationStr.length() > 0) {
				roleAndLocationStr += ", ";
			}
			roleAndLocationStr += getJobSeekerLocation();
		}
		return roleAndLocationStr;
	}

	/**
	 * An empty input gives null rather than an empty list, and array elements that are not objects
	 * are skipped. Each object is first read as an Ad. When its type is exactly "job", case
	 * included, HttpUtil builds the item from that Ad. Otherwise the same object is read again as
	 * an ExtendAdItem and its pictures are replaced with the Ad's picture list.
	 */
	public static List<ExtendAdItem> convertToExtendItems(final String raw) {
		if (Utils.isEmpty(raw)) return null;

		final List<ExtendAdItem> list = new ArrayList<>();
		for (final JsonElement element : GlobalValue.gson.fromJson(raw, JsonArray.class)) {
			if (element.isJsonObject()) {
				final Ad ad = GlobalValue.gson.fromJson(element.getAsJsonObject(), Ad.class);
				if (Utils.isNotEmpty(ad.getType()) && ad.getType().equals("job")){
					final ExtendAdItem item = HttpUtil.convertAdToJobExtendedItem(ad);
					
					list.add(item);
				}
				else{
					final ExtendAdItem item = GlobalValue.gson.fromJson(element.getAsJsonObject(), ExtendAdItem.class);
					item.setPictures(ad.getPicturesList());
					list.add(item);
				}
			}
		}
		return list;
	}
	
	/**
	 * Empty input gives null. For each object the single picture comes from the job's company
	 * logo, or failing that the job seeker photo. With neither, the item gets an empty picture
	 * list and its picture stays as deserialized.
	 */
	public static List<ExtendAdItem> convertJobToExtendItems(final String raw){
		if (Utils.isEmpty(raw)) return null;
		final List<ExtendAdItem> list = new ArrayList<>();

		for (final JsonElement element : GlobalValue.gson.fromJson(raw, JsonArray.class)) {
			if (element.isJsonObject()) {
				final Job job = GlobalValue.gson.fromJson(element.getAsJsonObject(), Job.class);
				
				final TypeToken<List<String>> token = new TypeToken<List<String>>(){};
				final ExtendAdItem item = GlobalValue.gson.fromJson(element.getAsJsonObject(), ExtendAdItem.class);
				final List<String> pictures = new ArrayList<>();
				if (!Utils.isEmpty(job.getCompanyLogo())){
					item.setPicture(job.getCompanyLogo());
					pictures.add(job.getCompanyLogo());
				}
				else if (!Utils.isEmpty(job.getJobseekerPhoto())){
					item.setPicture(job.getJobseekerPhoto());
					pictures.add(job.getJobseekerPhoto());
				}
				
				item.setPictures(pictures);
				list.add(item);
			}
		}
		return list;
	}
	
	public static ExtendAdItem convertToExtendItem(final String raw) {
		if (Utils.isEmpty(raw)) return null;

		return GlobalValue.gson.fromJson(raw, ExtendAdItem.class);
	}

	/**
	 * Key names in the event are fixed: screen and type come from the caller, while entity_uid,
	 * entity_id, entity_url and bundle come from the item. entity_id is added as a Long built from
	 * getId().
	 */
	public JsonObject toAnalytics(final String screen, final String action) {
		final JsonObject object = new JsonObject();
		object.addProperty("screen", screen);
		object.addProperty("entity_uid", getUserId());
		object.addProperty("entity_id", Long.valueOf(getId()));
		object.addProperty("entity_url", getUrl());
		object.addProperty("bundle", getType());
		object.addProperty("type", action);

		return object;
	}
}
