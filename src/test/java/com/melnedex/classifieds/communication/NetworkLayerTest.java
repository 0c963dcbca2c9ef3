/*
 * Calls the app's network services directly against the harness server and checks each kind of
 * reply. These are a typed category response whose data is then readable through Category and
 * SubCategory, a raw JSON ad-options reply parsed by HttpUtil, a typed failure for an unknown ad,
 * and a picture upload. Each asynchronous call stores its result in a one-element array, which
 * waitUntil polls until the callback has run.
 */
package com.melnedex.classifieds.communication;

import android.graphics.Bitmap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.response.CategoryResponse;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.communication.service.CategoryService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.util.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The network layer against the stand-in server, through the app's own services. */
public class NetworkLayerTest extends AppHarness {
    /**
     * The Robolectric application is the app's GlobalValue, passed to each service as its context.
     */
    private final GlobalValue app = (GlobalValue) RuntimeEnvironment.getApplication();

    @Test
    public void typedRawFailingAndUploadCalls() throws Exception {
        CategoryResponse[] categories = new CategoryResponse[1];
        CategoryService.getCategories(app, r -> categories[0] = r);
        waitUntil("categories", () -> categories[0] != null);
        assertTrue(Category.getCategories().size() > 0);
        assertFalse(SubCategory.getSubCategories(100556L).isEmpty());

        JsonElement[] options = new JsonElement[1];
        AdOptionsService.getAdOptions(app, r -> options[0] = r);
        waitUntil("ad options", () -> options[0] != null);
        boolean years = false;
        // Passes if any parsed option is named years, ignoring case, and offers at least one
        // choice.
        for (CreateAdOption o : HttpUtil.getCommonCreateAdOptions(0, options[0]))
            years |= o.getName().equalsIgnoreCase("years") && !o.getOptions().isEmpty();
        assertTrue(years);

        ItemDetailResponse[] detail = new ItemDetailResponse[1];
        // An id with no matching ad must come back as a failed response carrying the server's
        // message.
        AdService.getAdDetail(app, "987654321", false, r -> detail[0] = r);
        waitUntil("a missing ad", () -> detail[0] != null);
        assertFalse(detail[0].isSuccess());
        assertEquals("This ad is not available.", detail[0].getMessage());

        // A real 64x48 PNG is written so the upload reply can report the picture's width, checked
        // as 64 below.
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject upload = HttpUtil.adPictureUpload(png.getPath());
        assertTrue(upload.get("fid").getAsString().length() > 0);
        assertEquals(64, upload.get("width").getAsInt());
    }
}
