/*
 * Plain data holder pairing an action string with either a text value or a make id; each
 * constructor sets only its own fields and leaves the rest at null or zero.
 */
package com.melnedex.classifieds.app.events;

public class AdDetailEvent {

    public static String UPDATE_MAKE_ID_EVENT = "UPDATE_MAKE_ID_EVENT";

    public static String REFRESH_DATA_EVENT = "REFRESH_DATA_EVENT";

    public String action;
    public String value;
    /**
     * No constructor here sets bigId or subId, so they stay 0 unless assigned directly.
     */
    public long makeId, bigId, subId;

    public AdDetailEvent(String action) {
        this.action = action;
    }

    public AdDetailEvent(String action, String value) {
        this.action = action;
        this.value = value;
    }

    public AdDetailEvent(String action, long makeId) {
        this.action = action;
        this.makeId = makeId;
    }
}
