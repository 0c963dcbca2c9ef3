/*
 * A picture handled as a value: equals and hashCode both use fid, width and height, so two items
 * with the same file and size are equal in sets and in form comparisons. newObject copies the
 * three fields into a new instance, and a null source gives an item with a null fid and zero size.
 */
package com.melnedex.classifieds.model;

import java.util.Objects;

/**
 * An uploaded picture of the Create-Ad form: the server's file id and the image size.
 */
public class PictureItem {

    private String fid;
    private int width;
    private int height;

    public static PictureItem newObject(PictureItem obj) {
        PictureItem copy = new PictureItem();
        if (obj == null) return copy;
        copy.fid = obj.fid;
        copy.width = obj.width;
        copy.height = obj.height;
        return copy;
    }

    /** Same file and size (CreateAdData.equals uses it). */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PictureItem)) return false;
        PictureItem o = (PictureItem) obj;
        return Objects.equals(fid, o.fid) && width == o.width && height == o.height;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal items always have equal hashes.
        return Objects.hash(fid, width, height);
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
