/*
 * Holds one Create-Ad field's display settings together with its chosen value. addSelObj either
 * appends or replaces the choice, depending on multiSelect, and hide clears it. newObject builds a
 * new option list and passes each option and the selected option through SecondOpt.newObject.
 * equals compares only name, selection text and options, and hashCode uses only name, so two
 * fields that differ only in layout settings or flags count as equal.
 */
package com.melnedex.classifieds.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One field of the Create-Ad form: its label, input settings, choosable options and the current
 * selection (ids and names comma-joined in multi-select mode, as in SearchOption).
 */
public class CreateAdOption implements Serializable {

    /**
     * A fixed value lets a serialized form be read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /** Request key the value is posted under (set by HttpUtil.setPostFiled). */
    private String nameForPost;
    private String sectionTitle;
    private String errorMessage;
    private String unit;
    private int inputType;
    private int maxLines;
    private int characterLimit;
    /**
     * Stays null until set. newObject keeps it null rather than making an empty list.
     */
    private ArrayList<SecondOpt> options;
    private String selID;
    private String selName;
    /**
     * Holds only the latest choice, even when several are joined in selID and selName.
     */
    private SecondOpt selObj;
    private boolean detail;
    private boolean disabled;
    private boolean fullSpan;
    private boolean multiSelect;
    private boolean necessary;
    private boolean showTitle;

    /**
     * In multi-select mode the choice is appended with commas ("3" then "3,7"); otherwise it
     * replaces the selection.
     */
    public void addSelObj(SecondOpt obj) {
        // A null choice is ignored and leaves the current selection unchanged.
        if (obj == null) return;
        selObj = obj;
        // A null or empty selID starts a fresh value even in multi-select mode, so the first
        // choice gets no leading comma.
        if (multiSelect && !TextUtils.isEmpty(selID)) {
            selID = selID + "," + obj.getId();
            selName = selName + "," + obj.getName();
        } else {
            selID = obj.getId();
            selName = obj.getName();
        }
    }

    /** Clears the selection. */
    public void hide() {
        selID = null;
        selName = null;
        selObj = null;
    }

    /** A copy with its own option list; null gives an empty option. */
    public static CreateAdOption newObject(CreateAdOption obj) {
        CreateAdOption copy = new CreateAdOption();
        if (obj == null) return copy;
        copy.name = obj.name;
        copy.nameForPost = obj.nameForPost;
        copy.sectionTitle = obj.sectionTitle;
        copy.errorMessage = obj.errorMessage;
        copy.unit = obj.unit;
        copy.inputType = obj.inputType;
        copy.maxLines = obj.maxLines;
        copy.characterLimit = obj.characterLimit;
        // The copy gets a list of its own, so adding to or removing from one option list leaves
        // the other unchanged.
        if (obj.options != null) {
            copy.options = new ArrayList<>();
            for (SecondOpt opt : obj.options) copy.options.add(SecondOpt.newObject(opt));
        }
        copy.selID = obj.selID;
        copy.selName = obj.selName;
        copy.selObj = obj.selObj == null ? null : SecondOpt.newObject(obj.selObj);
        copy.detail = obj.detail;
        copy.disabled = obj.disabled;
        copy.fullSpan = obj.fullSpan;
        copy.multiSelect = obj.multiSelect;
        copy.necessary = obj.necessary;
        copy.showTitle = obj.showTitle;
        return copy;
    }

    /** Same field with the same selection and option states (CreateAdData.equals uses it). */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CreateAdOption)) return false;
        CreateAdOption o = (CreateAdOption) obj;
        // Options are compared with List.equals, which checks element by element in order with
        // SecondOpt.equals. Labels, limits, unit and flags such as necessary are not compared.
        return Objects.equals(name, o.name) && Objects.equals(selID, o.selID)
                && Objects.equals(selName, o.selName) && Objects.equals(options, o.options);
    }

    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals: equal options always have equal
        // names, so they share a hash. A null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameForPost() {
        return nameForPost;
    }

    public void setNameForPost(String nameForPost) {
        this.nameForPost = nameForPost;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getCharacterLimit() {
        return characterLimit;
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public ArrayList<SecondOpt> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<SecondOpt> options) {
        this.options = options;
    }

    public String getSelID() {
        return selID;
    }

    public void setSelID(String selID) {
        this.selID = selID;
    }

    /** The selected id as a number; 0 when none or not numeric. */
    public long getSelLongId() {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. A multi-select value such as
            // "3,7" is not a number and gives 0.
            return selID == null ? 0 : Long.parseLong(selID.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSelName() {
        return selName;
    }

    public void setSelName(String selName) {
        this.selName = selName;
    }

    public SecondOpt getSelObj() {
        return selObj;
    }

    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isFullSpan() {
        return fullSpan;
    }

    public void setFullSpan(boolean fullSpan) {
        this.fullSpan = fullSpan;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
