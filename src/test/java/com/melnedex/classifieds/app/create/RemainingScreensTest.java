package com.melnedex.classifieds.app.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.luminous.pick.CustomGalleryActivity;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.fragment.WebCommonFragment;
import com.melnedex.classifieds.app.home.AdDescription;
import com.melnedex.classifieds.app.home.AdItemDetails;
import com.melnedex.classifieds.app.profile.WebCommonActivity;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.model.SecondOpt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import vn.torleto.rk.view.gridView.GridView;
import vn.torleto.rk.view.listView.ListView;
import vn.torleto.rk.view.spinnerView.SpinnerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The screens nothing opens today (the old create steps, web pages, full description) start with their layout. */
public class RemainingScreensTest extends AppHarness {

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void eachScreenStartsWithItsLayout() {
        // The option the old wizard's steps edit, and what CreateDetails sets before it opens the option list.
        CreateAdPost.selOption = new CreateAdOption();
        CreateAdOption option = new CreateAdOption();
        option.setName("Color");
        option.setOptions(new ArrayList<>(Arrays.asList(new SecondOpt("1", "Red"), new SecondOpt("2", "Blue"))));
        CreateDetails.selCreateAdOption = option;

        Object[][] screens = {
                {CreateClassified.class, intent(CreateClassified.class), R.id.advert},
                {CreateTitle.class, intent(CreateTitle.class), R.id.ad_title},
                {CreateDescription.class, intent(CreateDescription.class), R.id.ad_desc},
                {CreateEmail.class, intent(CreateEmail.class), R.id.edit_email},
                {CreatePhone.class, intent(CreatePhone.class), R.id.edit_phone},
                {CreateCompanyName.class, intent(CreateCompanyName.class), R.id.ad_desc},
                {CreateCompanyUrl.class, intent(CreateCompanyUrl.class), R.id.ad_desc},
                {CreateDesiredSkills.class, intent(CreateDesiredSkills.class), R.id.ad_desc},
                {CreateDegreeRequired.class, intent(CreateDegreeRequired.class), R.id.advert},
                {CreateProfile.class, intent(CreateProfile.class), R.id.ad_desc},
                {CreateDetails.class, intent(CreateDetails.class).putExtra("EDIT_AD", false), R.id.main_list_view},
                {CreateNumberInput.class, intent(CreateNumberInput.class).putExtra("inputType", "numberDecimal"), R.id.edit_create_value},
                {CreateSecondOptionDetail.class, intent(CreateSecondOptionDetail.class).putExtra("EDIT_AD", false)
                        .putExtra(CreateSecondOptionDetail.MAKE_ID_TAG, 0L), R.id.list_view},
                {CreatePhotos.class, intent(CreatePhotos.class), R.id.gridGallery},
                {CustomGalleryActivity.class, intent(CustomGalleryActivity.class).putExtra(CustomGalleryActivity.PHOTO_REQ_CODE, 3001), R.id.gallery_grid},
                {WebCommonActivity.class, intent(WebCommonActivity.class).putExtra(WebCommonActivity.TITLE, "Terms")
                        .putExtra(WebCommonActivity.URL, server.apiUrl()), R.id.webview},
                {AdDescription.class, intent(AdDescription.class).putExtra(AdDescription.DESC, "<div>Good <b>bike</b></div>"), R.id.ad_desc},
                {AdItemDetails.class, intent(AdItemDetails.class).putExtra("ad_id",
                        new ArrayList<>(Arrays.asList(new ItemDetail("Color", "Red", "1")))), R.id.list_view},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0], (Intent) s[1]).setup().get();
            assertNotNull(a.getClass().getSimpleName() + " without its layout", a.findViewById((Integer) s[2]));
        }
    }

    @Test
    public void webFragmentShowsInMain() {
        MainActivity main = startApp();
        WebCommonFragment web = new WebCommonFragment();
        Bundle args = new Bundle();
        args.putString(WebCommonFragment.TITLE, "Terms");
        args.putString(WebCommonFragment.URL, server.apiUrl());
        web.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragments, web).commitNow();
        assertNotNull(web.getView().findViewById(R.id.webview));
    }

    @Test
    public void torletoViewsTakeItems() {
        Context context = RuntimeEnvironment.getApplication();
        GridView<SearchHistory> grid = new GridView<>(context);
        ListView<SearchHistory> list = new ListView<>(context);
        SpinnerView<SearchHistory> spinner = new SpinnerView<>(context);
        for (AdapterView<?> view : Arrays.<AdapterView<?>>asList(grid, list, spinner))
            assertNotNull(view.getAdapter());
        grid.addItem(new SearchHistory());
        list.addItem(new SearchHistory());
        spinner.addItem(new SearchHistory());
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(grid.getAdapter().getCount(), list.getAdapter().getCount(),
                spinner.getAdapter().getCount()));
    }
}
