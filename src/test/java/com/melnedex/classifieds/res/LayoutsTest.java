/*
 * Inflates each file under src/main/res/layout in a PayToPromote activity and gathers every
 * failure into one list. A single run therefore names all broken layouts rather than stopping at
 * the first.
 */
package com.melnedex.classifieds.res;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melnedex.classifieds.app.PayToPromote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates, with the view classes it names, in an activity of the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() {
        // get() without create() means the activity serves only as a themed context, and none of
        // its lifecycle runs.
        PayToPromote activity = Robolectric.buildActivity(PayToPromote.class).get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory; if the folder is not there, list() gives
        // null and the next line throws.
        String[] layouts = new File("src/main/res/layout").list();
        // Stops the test from passing on an empty or wrong folder.
        assertTrue(layouts.length > 100);
        for (String file : layouts) {
            String name = file.replace(".xml", "");
            try {
                // An unknown name gives id 0, and inflate then throws a RuntimeException that is
                // recorded like any other failure.
                inflater.inflate(activity.getResources().getIdentifier(name, "layout", activity.getPackageName()),
                        new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing with an empty list makes the failure message print every collected name and
        // error.
        assertEquals(new ArrayList<String>(), failed);
    }
}
