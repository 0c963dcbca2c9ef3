package com.melnedex.classifieds.communication.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Ad;

import java.util.List;

/**
 * A page of the user's own ads, parsed by plain field mapping from
 * {"status":true,"count":N,"items":[Ad,...]}.
 */
public class ProfileAdResponse extends BaseResponse {
    @Expose
    private int count;

    @Expose
    @SerializedName("items")
    private List<Ad> ads;

    public int getCount() {
        return count;
    }

    /**
     * May be null. Ads are saved by the callers, so their picture list is copied into adPictures
     * the way the ad deserializers do it.
     */
    public List<Ad> getAds() {
        if (ads != null)
            for (Ad ad : ads)
                if (ad.getAdPictures() == null && ad.getPictures() != null)
                    ad.setAdPictures(GlobalValue.gson.toJson(ad.getPictures()));
        return ads;
    }
}
