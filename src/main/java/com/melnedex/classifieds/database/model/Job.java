/*
 * Maps a job listing from JSON through Gson into the ActiveAndroid table Job, keyed by a unique,
 * indexed jobId column, where a repeated id replaces the earlier row. Almost every field is kept
 * as raw text, including flag-like ones such as sticky, isSold and isMasterKey. isSticky is the
 * one accessor that interprets such text, reading it as a boolean.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melnedex.classifieds.util.Utils;

@Table(name = Job.TABLE_NAME)
public class Job extends BaseModel {

    public static final String TABLE_NAME = "Job";

    @Expose
    @Column
    private String url;

    /**
     * Indexed for lookups by jobId. The unique constraint with REPLACE makes a second insert with
     * the same jobId overwrite the first row.
     */
    @Expose
    @Column(index = true, name = "jobId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    private Long jobId;

    @Expose
    @Column
    @SerializedName("posted_time")
    private String postedTime;

    @Expose
    @Column
    @SerializedName("updated_time")
    private String updatedTime;

    @Expose
    @Column
    private String title;

    @Expose
    @Column
    private String location;

    @Expose
    @Column
    private String language;

    @Expose
    @Column
    private String content;

    @Expose
    @Column
    private String type;

    @Expose
    @Column
    private String role;

    @Expose
    @Column
    private String employer;

    @Expose
    @Column
    @SerializedName("employment_type")
    private String employmentType;

    @Expose
    @Column
    @SerializedName("employer_type")
    private String employerType;

    @Expose
    @Column
    @SerializedName("degree_required")
    private String degreeRequired;

    @Expose
    @Column
    @SerializedName("employer_industry")
    private String employerIndustry;

    @Expose
    @Column
    @SerializedName("employer_size")
    private String employerSize;

    @Expose
    @Column
    @SerializedName("company_logo")
    private String companyLogo;

    /**
     * Kept as text exactly as received. isSticky decides what counts as true.
     */
    @Expose
    @Column
    private String sticky;

    @Expose
    @Column
    @SerializedName("job_level")
    private String jobLevel;

    @Expose
    @Column
    @SerializedName("years_of_experience")
    private String yearsOfExperience;

    @Expose
    @Column
    @SerializedName("email_address")
    private String email;

    @Expose
    @Column
    @SerializedName("cv")
    private String cv;


    /**
     * Held as a String here, whereas Item holds location_id as a Long.
     */
    @Expose
    @Column
    @SerializedName("location_id")
    private String locationId;

    @Expose
    @Column
    @SerializedName("jobseeker_location")
    private String jobseekerLocation;

    @Expose
    @Column
    @SerializedName("jobseeker_photo")
    private String jobseekerPhoto;

    @Expose
    @Column
    @SerializedName("related_ads")
    private String relatedAds;

    /**
     * A plain text column here, whereas Item stores its poster as a Poster object.
     */
    @Expose
    @Column
    private String poster;

    @Expose
    @Column
    private String related;

    @Expose
    @Column
    @SerializedName("is_masterkey")
    private String isMasterKey;

    @Expose
    @Column
    @SerializedName("map_location")
    private String mapLocation;

    @Expose
    @Column
    private String body;

    @Expose
    @Column
    @SerializedName("unit_pk")
    private String unitPk;

    @Expose
    @Column
    @SerializedName("posert_name")
    private String posterName;

    @Expose
    @Column
    @SerializedName("user_id")
    private String userId;


    @Expose
    @Column
    private String details;

    @Expose
    @Column
    @SerializedName("is_sold")
    private String isSold;


    /**
     * True only for the exact strings "true" and "1". Matching is case-sensitive, so "TRUE" or
     * "yes" give false, and null or empty text returns false before equals is called.
     */
    public boolean isSticky() {
        return (Utils.isNotEmpty(sticky) && (sticky.equals("true") || sticky.equals("1")));
    }

    public void setSticky(String sticky) {
        this.sticky = sticky;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getJobseekerPhoto() {
        return jobseekerPhoto;
    }

    public void setJobseekerPhoto(String jobseekerPhoto) {
        this.jobseekerPhoto = jobseekerPhoto;
    }


    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
