/*
 * Robolectric tests of favouriting an ad, checked against the local Favorite store, the detail
 * screen's icon, the server's favourite list and the rows on the home window. The first test
 * toggles from the detail screen: signed out it must ask for login, then signed in it adds the ad,
 * removes it, and gets refused once the seller has deleted the ad. The second test drives the
 * favourites tab: the signed-out prompt, loading favourites set directly through the server API,
 * pull to refresh, swipe to remove and opening a row. Each test registers its own user with
 * newUser. Reflection on SwipeRefreshLayout and ItemTouchHelper reaches the listener and callback
 * that the real gestures would call.
 */
package com.melnedex.classifieds.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.database.model.Favorite;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteTest extends AdDetailHarness {

    /** Registers a user of this test alone (favourites live on the server); returns {name, uid}. */
    private static String[] newUser() throws Exception {
        // The nanoTime suffix gives each run a new username, so register is not refused for a name
        // that is already taken.
        String name = "fav" + System.nanoTime();
        JsonObject u = api("register", "username", name, "password", "pw123456", "email", name + "@example.com").getAsJsonObject("user");
        return new String[]{name, u.get("uid").getAsString()};
    }

    private static String favouriteIds(String uid) throws Exception {
        // Gives the key set of the answer's "items" object as a string, for example "[123]" for
        // one favourite or "[]" for none, and the asserts compare that exact form.
        return api("getFavoriteAds", "user_id", uid, "page", "1").getAsJsonObject("items").keySet().toString();
    }

    private static int count(View v, String text) {
        // Counts this view only if it is a shown TextView whose whole text equals the title, so
        // views that are hidden or sit under a hidden parent add nothing.
        int n = v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        // Recurses into every child, so the total covers the whole tree under v.
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                n += count(((android.view.ViewGroup) v).getChildAt(i), text);
        return n;
    }

    private static int icon(AdDetailActivity ad) {
        // Reads the resource id that Robolectric recorded for the drawable now on the favourite
        // button, which is how the on and off icons are told apart.
        return shadowOf(((ImageView) ad.findViewById(R.id.btn_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteNeedsLoginThenTogglesOnServerScreenAndHome() throws Exception {
        String[] user = newUser();
        String title = "iPhone 14 128GB, like new";
        MainActivity main = startApp();
        // The first visit to the ad is signed out, so the favourite tap must stop at the
        // login-required dialog.
        tapRow(main, title);
        AdDetailActivity ad = detail(main);
        click(ad, R.id.btn_favorite);
        assertEquals(ad.getString(R.string.you_must_login_first), dialogText());

        MainActivity home = signIn(main, user[0], "pw123456");
        tapRow(home, title);
        AdDetailActivity signedIn = detail(home);
        // The ad id comes from the detail intent's "ad_id" extra, with 0 when the extra is absent.
        long id = signedIn.getIntent().getLongExtra("ad_id", 0);
        // Before any toggle the button shows tabbar_favorites_on. After an add it shows
        // icon_favorite_on, and after a remove or a refusal it must be back to
        // tabbar_favorites_on.
        assertEquals(R.drawable.tabbar_favorites_on, icon(signedIn));
        // This baseline lets the later waits expect exactly one more title row on home after the
        // add and the same number again after the remove.
        int before = count(home.getWindow().getDecorView(), title);

        click(signedIn, R.id.btn_favorite);
        waitUntil("added", () -> signedIn.getString(R.string.added_to_favorites).equals(dialogText()));
        assertTrue(Favorite.isFavorite(id));
        assertEquals(R.drawable.icon_favorite_on, icon(signedIn));
        // After the add the server must hold this ad, and only this ad, for the fresh user.
        assertEquals("[" + id + "]", favouriteIds(user[1]));
        waitUntil("home favourites", () -> count(home.getWindow().getDecorView(), title) == before + 1);

        click(signedIn, R.id.btn_favorite);
        waitUntil("removed", () -> signedIn.getString(R.string.removed_from_favorites).equals(dialogText()));
        assertFalse(Favorite.isFavorite(id));
        assertEquals(R.drawable.tabbar_favorites_on, icon(signedIn));
        assertEquals("[]", favouriteIds(user[1]));
        waitUntil("home without the favourite", () -> count(home.getWindow().getDecorView(), title) == before);

        // the seller deletes the ad meanwhile: the server refuses the favourite and nothing changes here
        api("deleteAd", "user_id", sellerUid(), "nid", String.valueOf(id));
        click(signedIn, R.id.btn_favorite);
        // The wait only ends when the progress dialog dlg closes, because a refusal shows nothing
        // else; the store and the icon must stay as they were.
        waitUntil("the refusal", () -> !signedIn.dlg.isShowing());
        assertFalse(Favorite.isFavorite(id));
        assertEquals(R.drawable.tabbar_favorites_on, icon(signedIn));
    }

    @Test
    public void favouritesTabLoadsRefreshesSwipesAndOpens() throws Exception {
        MainActivity main = startApp();
        // Opening the favourites tab while signed out must show the login prompt in no_data rather
        // than a list.
        click(main, R.id.item_favorite);
        waitUntil("login text", () -> main.getString(R.string.login_to_see_favorites).equals(text(main, R.id.no_data)));

        String[] user = newUser();
        String sony = "Sony 55 inch 4K TV", sofa = "Three seat sofa", table = "Wooden dining table with 6 chairs";
        // Two favourites are added on the server with action "1" before signing in, so the tab can
        // only show them by fetching them.
        for (String t : new String[]{sony, sofa})
            api("updateFavorite", "user_id", user[1], "action", "1", "entity_id", idOf(t));
        MainActivity in = signIn(main, user[0], "pw123456");
        click(in, R.id.item_favorite);
        RecyclerView list = in.findViewById(R.id.list_ads);
        // The wait needs both exactly two rows and a bound sofa row, so a half-filled list does
        // not pass.
        waitUntil("favourites", () -> list.getAdapter().getItemCount() == 2 && find(list, sofa) != null);

        // another device adds one; the user's pull refreshes the list
        api("updateFavorite", "user_id", user[1], "action", "1", "entity_id", idOf(table));
        SwipeRefreshLayout pull = in.findViewById(R.id.scrollContainer);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, pull, "mListener")).onRefresh();
        waitUntil("refreshed", () -> list.getAdapter().getItemCount() == 3 && !pull.isRefreshing());

        // the user's swipe to the left on the first row (the newest favourite)
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field(ItemTouchHelper.class, list.getItemDecorationAt(0), "mCallback");
        // The list's first item decoration is taken to be the ItemTouchHelper, and its private
        // mCallback gets onSwiped for row 0 as a left swipe would deliver it.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        waitUntil("removed", () -> in.getString(R.string.ad_removed_from_favorites).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the table takes the list from three rows to two, and the server's list must no
        // longer hold its id.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(favouriteIds(user[1]).contains(idOf(table)));
        assertNull(find(list, table));

        tapRow(in, sofa);
        // Tapping the sofa row must open the detail screen on that same ad.
        assertEquals(sofa, text(detail(in), R.id.ad_title));
    }

    private static String idOf(String title) throws Exception {
        // Searches ads by the title as keyword and returns the key of the first item whose title
        // matches exactly. The keys are used as ad ids.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : api("searchAds", "keyword", title).getAsJsonObject("items").entrySet())
            if (e.getValue().getAsJsonObject().get("title").getAsString().equals(title))
                return e.getKey();
        // When no seeded ad has this title, the test fails here with the title in the message.
        throw new AssertionError("no ad " + title);
    }

    private static Object field(Class<?> type, Object of, String name) throws Exception {
        // getDeclaredField looks only at the given class and not its superclasses, so type must be
        // the class that declares name.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
