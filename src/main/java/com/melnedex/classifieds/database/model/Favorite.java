/*
 * Keeps the set of favorited ads as item ids in their own table and resolves them to Ad rows when
 * they are listed. Adding, removing and checking each use the itemId column. Listing loads
 * Favorite rows, looks up one Ad per row, serialises the ads to JSON with Gson and converts them
 * into ExtendAdItem objects.
 */
package com.melnedex.classifieds.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.ExtendAdItem;

import java.util.ArrayList;
import java.util.List;

@Table(name = Favorite.TABLE_NAME)
public class Favorite extends BaseModel {

    public final static String TABLE_NAME = "Favorite";

    public final static String COLUMN_ITEM_ID = "itemId";
    public final static String COLUMN_PRIORITY = "priority";

    /**
     * Unique with REPLACE, so saving a second favorite with the same itemId overwrites the
     * existing row instead of failing or adding a duplicate.
     */
    @Column(name = COLUMN_ITEM_ID, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    private Long itemId;

    @Column(name = COLUMN_PRIORITY)
    private int priority;

    public Favorite() {
    }

    public Favorite(Long itemId, int priority) {
        this.itemId = itemId;
        this.priority = priority;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * priority is left at 0. Returns the value of save() for the new or replaced row.
     */
    public static Long add(Long itemId) {
        Favorite favorite = new Favorite();
        favorite.setItemId(itemId);
        return favorite.save();
    }

    public static List<ExtendAdItem> getFavoriteItems() {
        // One extra Ad query is made per favorite. The ads keep the order in which the Favorite
        // rows were returned.
        List<Favorite> favorites = new Select().from(Favorite.class).execute();

        List<Ad> ads = new ArrayList<>();

        for (Favorite fav : favorites) {
            Ad ad = new Select().from(Ad.class).where("itemId = ?", fav.itemId).executeSingle();
            ads.add(ad);
        }

        String strJson = GlobalValue.gson.toJson(ads);
        return ExtendAdItem.convertToExtendItems(strJson);
    }

    public static List<ExtendAdItem> getFavoriteItems(int offset, int limit) {
        // limit and offset apply to Favorite rows, not to ads. A page asked for with limit 10 can
        // hold fewer than 10 items when some ads are no longer stored.
        List<Favorite> favorites = new Select().from(Favorite.class).limit(limit).offset(offset).execute();

        List<Ad> ads = new ArrayList<>();

        for (Favorite fav : favorites) {
            Ad ad = new Select().from(Ad.class).where("itemId = ?", fav.itemId).executeSingle();
            // Favorites whose Ad row is missing are dropped from this page.
            if (ad != null) {
                ads.add(ad);
            }
        }

        // The ads go through JSON so that ExtendAdItem.convertToExtendItems can build its own
        // objects from them.
        String strJson = GlobalValue.gson.toJson(ads);
        return ExtendAdItem.convertToExtendItems(strJson);
    }

    public static void remove(Long itemId) {
        new Delete().from(Favorite.class).where("itemId = ?", itemId).execute();
    }

    public static boolean isFavorite(Long itemId) {

        // A null id returns false without querying the table.
        if (itemId == null) {
            return false;
        }

        Favorite favorite = new Select().from(Favorite.class).where("itemId = ?", itemId).executeSingle();
        if (favorite != null) {
            return true;
        } else {
            return false;
        }
    }
}
