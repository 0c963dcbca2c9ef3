package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad list built by its deserializer; count is the server's total, not the list size.
 */
public class FavoriteResponse extends BaseResponse {
    private int count;
    private List<Ad> ads = new ArrayList<>();

    public FavoriteResponse() {
    }

    public FavoriteResponse(boolean status, String message, int count, List<Ad> ads) {
        super(status, message);
        this.count = count;
        if (ads != null)
            this.ads = ads;
    }

    public int getCount() {
        return count;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
