package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.Ad;

import java.util.List;

/**
 * The user's favourite ads, built by FavoritesDeserializer; count is the server's total.
 */
public class FavoriteResponse extends AdResponse {
    public FavoriteResponse() {
    }

    public FavoriteResponse(boolean status, String message, int count, List<Ad> ads) {
        super(status, message, count, ads);
    }
}
