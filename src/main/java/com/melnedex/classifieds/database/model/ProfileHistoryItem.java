/*
 * Records the ids of the ads in the profile's history in table ProfileHistoryItem, one row per
 * unique itemId. save stores an id and then reruns getHistoryItems, which resolves each stored id
 * against the Ad table and converts the ads it finds into ExtendAdItem objects through JSON. Those
 * objects refill the shared static list.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.ExtendAdItem;

import java.util.ArrayList;
import java.util.List;

@Table(name = ProfileHistoryItem.TABLE_NAME)
public class ProfileHistoryItem extends BaseModel {

    public static final String TABLE_NAME = "ProfileHistoryItem";
    private static final String COLUMN_ITEM_ID = "itemId";

    /**
     * With REPLACE, saving the same id twice leaves one row, so an ad appears once in the history.
     */
    @Column(name = ProfileHistoryItem.COLUMN_ITEM_ID, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;

    // The list the Kotlin profile tab shows and refills; getHistoryItems and save keep it in step.
    public static final List<ExtendAdItem> historyItems = new ArrayList<>();

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public static ProfileHistoryItem getHistoryItem(Long id) {
        return new Select().from(ProfileHistoryItem.class).where("itemId = ?", id).executeSingle();
    }

    /**
     * Inserts or replaces the row for adId, then rebuilds historyItems from the whole table.
     */
    public static void save(Long adId) {
        ProfileHistoryItem currentItem = new ProfileHistoryItem();
        currentItem.setItemId(adId);
        currentItem.save();
        getHistoryItems();
    }

    /**
     * Runs one Ad query per stored id and drops ids whose Ad row is missing. historyItems is
     * cleared and refilled in place, so existing references to it see the new contents. The
     * returned list is a separate object.
     */
    public static List<ExtendAdItem> getHistoryItems() {

        List<ProfileHistoryItem> items = new Select().from(ProfileHistoryItem.class).execute();

        List<Ad> adItems = new ArrayList<>();

        for (ProfileHistoryItem item : items){
            Ad ad = new Select().from(Ad.class).where("itemId = ?", item.itemId).executeSingle();
            if (ad!=null)
                adItems.add(ad);
        }

        List<ExtendAdItem> extendAdItems = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(adItems));
        historyItems.clear();
        historyItems.addAll(extendAdItems);

        return extendAdItems;
    }

    /**
     * A null id returns false without querying.
     */
    public static boolean isProfileHistoryAd(Long adId) {

        if (adId == null) return false;

        return new Select().from(ProfileHistoryItem.class).where("itemId = ?", adId).executeSingle() != null;
    }
}
