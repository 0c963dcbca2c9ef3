/*
 * Holds one event string; RESTART and APPLY_FILTERS are public, non-final static action names.
 */
package com.melnedex.classifieds.app.events;

public class FilterEvent {

    public static String RESTART = "RESTART_ACTIVITY";

    public static String APPLY_FILTERS = "apply_selected_filters";

    public String event;

    public FilterEvent(String event) {
        this.event = event;
    }
}
