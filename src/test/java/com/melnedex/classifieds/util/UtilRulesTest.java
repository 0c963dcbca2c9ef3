package com.melnedex.classifieds.util;

import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.SecondOpt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the jobs rest on: the comma lists of the filters, number and date formats, the refresh timer, sorting. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    @Test
    public void commaListsAddFindAndRemove() {
        assertArrayEquals(new String[]{"3", "7", "9"}, SettingUtil.strToArray("3,7,9"));
        assertEquals(0, SettingUtil.strToArray("").length);
        assertEquals("3,7", SettingUtil.arrayToStr(new String[]{"3", "7"}));
        assertEquals(1, SettingUtil.getIndex(new String[]{"3", "7"}, "7"));
        assertEquals(-1, SettingUtil.getIndex(new String[]{"3", "7"}, "8"));
        assertEquals("3,9", SettingUtil.removeStr("3,7,9", "7"));
        assertEquals("", SettingUtil.removeStr("3", "3"));
        assertNull(SettingUtil.removeStr("3,9", "7"));
    }

    @Test
    public void numbersAndDatesAreFormatted() {
        assertEquals("1,500", ShareUtil.getSemicolonStr(1500));
        assertEquals("185,000", ShareUtil.getSemicolonStr("185000"));
        assertEquals("1,234.5", ShareUtil.getSemicolonStr(1234.5));
        assertEquals("Call", ShareUtil.getSemicolonStr("Call"));
        assertEquals("03/05/2016", ShareUtil.getYMDStr("2016-03-05 14:20:00", ShareUtil.patternMDY));
        assertEquals("not a date", ShareUtil.getYMDStr("not a date", ShareUtil.patternMDY));
    }

    @Test
    public void refreshTimerCountsDownFromAnHour() {
        long twentyMinutes = ShareUtil.getDiffInMillies("2020-01-01 10:00:00", "2020-01-01 10:20:00");
        assertEquals(20 * 60 * 1000, twentyMinutes);
        assertEquals(twentyMinutes, ShareUtil.getDiffTimes("2020-01-01 10:20:00", "2020-01-01 10:00:00"));
        assertEquals("40:00", ShareUtil.convertTimeToStr(60 * 60 * 1000 - twentyMinutes, "%02d:%02d"));
        assertEquals(0, ShareUtil.getDiffInMillies("", "2020-01-01 10:00:00"));
    }

    @Test
    public void adsAndOptionsSort() {
        ArrayList<ExtendAdItem> ads = new ArrayList<>(Arrays.asList(
                ad(1, 500, "2020-01-02 00:00:00"), ad(2, 100, "2020-01-03 00:00:00"), ad(3, 900, "2020-01-01 00:00:00")));
        assertEquals(Arrays.asList(2L, 1L, 3L), ids(ShareUtil.sort(ads, "lowToHighPrice")));
        assertEquals(Arrays.asList(3L, 1L, 2L), ids(ShareUtil.sort(ads, "highToLowPrice")));
        assertEquals(Arrays.asList(3L, 1L, 2L), ids(ShareUtil.sort(ads, "asc")));
        assertEquals(Arrays.asList(2L, 1L, 3L), ids(ShareUtil.sort(ads, "desc")));

        ArrayList<SecondOpt> prices = new ArrayList<>();
        for (String p : new String[]{"5000", "500", "50000"}) {
            SecondOpt o = new SecondOpt();
            o.setId(p);
            o.setName(p);
            prices.add(o);
        }
        assertEquals("500", ShareUtil.sortAsc(prices).get(0).getName());
        assertEquals("50000", ShareUtil.sortDesc(prices).get(0).getName());
    }

    private static ExtendAdItem ad(long id, double price, String posted) {
        return ExtendAdItem.convertToExtendItems("[{\"id\":" + id + ",\"price\":" + price + ",\"posted_time\":\"" + posted
                + "\",\"pictures\":[]}]").get(0);
    }

    private static java.util.List<Long> ids(ArrayList<ExtendAdItem> ads) {
        java.util.List<Long> ids = new ArrayList<>();
        for (ExtendAdItem a : ads) ids.add(a.getId());
        return ids;
    }
}
