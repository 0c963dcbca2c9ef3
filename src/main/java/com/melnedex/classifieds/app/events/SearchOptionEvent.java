/*
 * Holds either an action and value pair or a chosen SearchOption with its big, sub and make ids;
 * the static strings name price, year and model actions.
 */
package com.melnedex.classifieds.app.events;

import com.melnedex.classifieds.model.SearchOption;

public class SearchOptionEvent {

    public static String UPDATE_MIN_PRICE = "update_min_price";

    public static String UPDATE_MAX_PRICE = "update_max_price";

    public static String UPDATE_MODEL = "clear_model_because_make_updated";

    public static String UPDATE_MIN_YEAR = "update_min_year";

    public static String UPDATE_MAX_YEAR = "update_max_year";

    public String action;
    public String value;

    public SearchOption searchOption;
    public long makeId, bigId, subId;

    public SearchOptionEvent(String action, String value) {
        this.action = action;
        this.value = value;
    }

    public SearchOptionEvent(SearchOption searchOption, long bigId, long subId, long makeId) {
        this.searchOption = searchOption;
        this.bigId = bigId;
        this.subId = subId;
        this.makeId = makeId;
        // The option constructor sets action and value to empty strings instead of leaving them
        // null, so comparing action never meets null.
        this.action = "";
        this.value = "";
    }
}
