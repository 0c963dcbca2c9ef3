package com.melnedex.classifieds.model;

/**
 * One picture of an item (JSON keys id, url, weight).
 */
public class ImageData {

    private String id;
    private String url;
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
