/*
 * Records the ids of the ads in the profile's current list in table ProfileCurrentItem, one row
 * per unique itemId. Each add or delete reruns getCurrentItems, which reads all rows, looks each
 * id up in the Ad table, and converts the ads it finds into ExtendAdItem objects through a JSON
 * round trip. Those objects replace the contents of the shared static list.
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

@Table(name = ProfileCurrentItem.TABLE_NAME)
public class ProfileCurrentItem extends BaseModel {

    public static final String TABLE_NAME = "ProfileCurrentItem";
    /**
     * Matches the literal "itemId" that the queries below use in their where clauses.
     */
    static final String COLUMN_ITEM_ID = "itemId";

    /**
     * With REPLACE, saving an id that is already present leaves a single row for it.
     */
    @Column(name = ProfileCurrentItem.COLUMN_ITEM_ID, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private Long itemId;

    // The list the Kotlin profile tab shows and refills; getCurrentItems and the savers keep it in step.
    public static final List<ExtendAdItem> currentItems = new ArrayList<>();


    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public static ProfileCurrentItem getCurrentItem(Long id) {
        return new Select().from(ProfileCurrentItem.class).where("itemId = ?", id).executeSingle();
    }

    /**
     * A repeated adId replaces its row rather than adding a second one. The static list is rebuilt
     * afterwards.
     */
    public static void save(Long adId) {
        ProfileCurrentItem currentItem = new ProfileCurrentItem();
        currentItem.setItemId(adId);
        currentItem.save();
        getCurrentItems();
    }

    /**
     * Deletes every row for this id and then refreshes the static list, even when nothing matched.
     */
    public static void deleteItem(Long adId){
        new Delete().from(ProfileCurrentItem.class).where("itemId = ? ", adId).execute();
        getCurrentItems();

    }

    // Hides BaseModel.delete(long), which deletes from the Item table.
    public static void delete(long adId) {
        deleteItem(adId);
    }

    /**
     * Runs one Ad query per stored id and skips ids with no Ad row, so the result can be shorter
     * than the table. The ads go to ExtendAdItem.convertToExtendItems as JSON text produced by the
     * shared Gson. currentItems is cleared and refilled in place, so every holder of that list
     * sees the new contents. The returned list is a separate object from currentItems.
     */
    public static List<ExtendAdItem> getCurrentItems() {

        List<ProfileCurrentItem> items = new Select().from(ProfileCurrentItem.class).execute();

        List<Ad> adItems = new ArrayList<>();

        for (ProfileCurrentItem item : items){
            Ad ad = new Select().from(Ad.class).where("itemId = ?", item.itemId).executeSingle();
            if (ad!=null)
                adItems.add(ad);
        }

        List<ExtendAdItem> extendAdItems = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(adItems));
        currentItems.clear();
        currentItems.addAll(extendAdItems);

        return extendAdItems;
    }

    /**
     * A null id returns false without querying.
     */
    public static boolean isProfileCurrentAd(Long adId) {

        if (adId == null) return false;

        return new Select().from(ProfileCurrentItem.class).where("itemId = ?", adId).executeSingle() != null;
    }
}
