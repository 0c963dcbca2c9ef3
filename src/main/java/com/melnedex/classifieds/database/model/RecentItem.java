package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.ExtendAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of recently viewed ads. Viewing an ad again replaces its row, so it comes first again.
 */
@Table(name = RecentItem.TABLE_NAME)
public class RecentItem extends BaseModel {

    public static final String TABLE_NAME = "RecentItem";

    @Column(name = "itemId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;

    public static void save(Long adId) {
        RecentItem item = new RecentItem();
        item.itemId = adId;
        item.save();
    }

    // Hides BaseModel.delete(long), which deletes from the Item table.
    public static void delete(long adId) {
        new Delete().from(RecentItem.class).where("itemId = ?", adId).execute();
    }

    /**
     * Newest first. Ids with no stored Ad row are skipped.
     */
    public static List<ExtendAdItem> getRecentItems() {
        List<Ad> adItems = new ArrayList<>();
        for (RecentItem item : new Select().from(RecentItem.class).orderBy("Id DESC").<RecentItem>execute()) {
            Ad ad = Ad.getAd(item.itemId);
            if (ad != null) adItems.add(ad);
        }
        return ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(adItems));
    }

    public static boolean isRecentAd(Long adId) {
        if (adId == null) return false;
        return new Select().from(RecentItem.class).where("itemId = ?", adId).executeSingle() != null;
    }
}
