package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.Item;

/**
 * One ad, job or job seeker in detail, built by ItemDetailDeserializer. item is null on failure.
 */
public class ItemDetailResponse extends BaseResponse {
    private int views;
    private Item item;

    public ItemDetailResponse() {
    }

    public ItemDetailResponse(boolean status, String message, int views, Item item) {
        super(status, message);
        this.views = views;
        this.item = item;
    }

    public int getViews() {
        return views;
    }

    public Item getItem() {
        return item;
    }
}
