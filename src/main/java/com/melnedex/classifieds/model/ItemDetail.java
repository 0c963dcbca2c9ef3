package com.melnedex.classifieds.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A label/value row of an item's details; id is the selected option id (JSON keys label, value,
 * id). Serializable: the list is passed to AdItemDetails as an extra.
 */
public class ItemDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    private String label;
    @Expose
    private String value;
    @Expose
    private String id;

    public ItemDetail() {
    }

    public ItemDetail(String label, String value, String id) {
        this.label = label;
        this.value = value;
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
