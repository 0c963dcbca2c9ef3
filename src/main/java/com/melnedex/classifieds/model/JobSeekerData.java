/*
 * Serializable bean for one job seeker post: an id plus text fields for photo, CV, location, role,
 * experience and timing. Each field has a matching getter and setter with no checks or conversion.
 * Field names keep snake_case keys such as years_of_experience and jobseeker_photo, which
 * ExtendAdItem instead maps onto camelCase fields through @SerializedName.
 */
package com.melnedex.classifieds.model;

import java.io.Serializable;

public class JobSeekerData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A new instance holds 0 here until setId is called.
	 */
	private long id;
	private String jobseeker_photo;
	private String type;
	private String cv;
	private String url;
	private String title;
	/**
	 * Posted and updated times stay as raw strings; nothing here parses or compares them.
	 */
	private String posted_time;
	private String updated_time;
	/**
	 * Job level and employment type are the same pair that ExtendAdItem joins for display in
	 * getJobLevelEmType.
	 */
	private String job_level;
	private String employment_type;
	/**
	 * Experience is held as text, not a number, so values pass through exactly as received.
	 */
	private String years_of_experience;
	private String nationality;
	private String jobseeker_location;
	private String role;
	private String content;

	


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getJobseeker_photo() {
		return jobseeker_photo;
	}

	public void setJobseeker_photo(String jobseeker_photo) {
		this.jobseeker_photo = jobseeker_photo;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosted_time() {
		return posted_time;
	}

	public void setPosted_time(String posted_time) {
		this.posted_time = posted_time;
	}

	public String getUpdated_time() {
		return updated_time;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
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

	public String getYears_of_experience() {
		return years_of_experience;
	}

	public void setYears_of_experience(String years_of_experience) {
		this.years_of_experience = years_of_experience;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getJobseeker_location() {
		return jobseeker_location;
	}

	public void setJobseeker_location(String jobseeker_location) {
		this.jobseeker_location = jobseeker_location;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
