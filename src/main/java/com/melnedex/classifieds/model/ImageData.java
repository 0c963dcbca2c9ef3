/*
 * Gson fills the three text fields from the JSON, weight included, and the setters let a record be
 * built by hand.
 */
package com.melnedex.classifieds.model;

import com.google.gson.annotations.Expose;

/**
 * One picture of an item (JSON keys id, url, weight).
 */
public class ImageData {

    @Expose
    private String id;
    @Expose
    private String url;
    @Expose
    private String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
