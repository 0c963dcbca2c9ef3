package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.ExtendAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the ids of the user's unpublished ads. The ad data itself is looked up by itemId when
 * the list is read.
 */
@Table(name = ProfileUnpublishedItem.TABLE_NAME)
public class ProfileUnpublishedItem extends BaseModel {

    public static final String TABLE_NAME = "ProfileUnpublishedItem";
    static final String COLUMN_ITEM_ID = "itemId";

    @Column(name = COLUMN_ITEM_ID, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;

    // The list the Kotlin profile tab shows and refills; getUnpublishedItems and save keep it in step.
    public static final List<ExtendAdItem> unpublishedItems = new ArrayList<>();

    public static void save(Long adId) {
        ProfileUnpublishedItem item = new ProfileUnpublishedItem();
        item.itemId = adId;
        item.save();
        getUnpublishedItems();
    }

    public static List<ExtendAdItem> getUnpublishedItems() {
        List<Ad> adItems = new ArrayList<>();
        for (ProfileUnpublishedItem item : new Select().from(ProfileUnpublishedItem.class).<ProfileUnpublishedItem>execute()) {
            Ad ad = Ad.getAd(item.itemId);
            if (ad != null) adItems.add(ad);
        }
        unpublishedItems.clear();
        unpublishedItems.addAll(ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(adItems)));
        return unpublishedItems;
    }

    public static boolean isProfileUnpublishedAd(Long adId) {
        if (adId == null) return false;
        return new Select().from(ProfileUnpublishedItem.class).where("itemId = ?", adId).executeSingle() != null;
    }
}
