/*
 * Walks the Create tab as a signed-in seller would. openForm taps through the category screens to
 * CreateAdPost, the helpers locate form rows by option name in CreateAdPost.createAdData and fill
 * them, and publish goes through CreateAdPreview, the progress dialog and the question the
 * server's reply brings. Results are checked through the server's search API, using a title made
 * unique with System.nanoTime. CreateAdPost keeps its photo paths and form data in the static
 * fields paths and createAdData, which the helpers read directly and which the "No" answer clears.
 * Started activities are drained before a helper waits for the next one, so next never returns a
 * stale screen.
 */
package com.melnedex.classifieds.app.create;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.luminous.pick.PhotoEditingActivity;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.fragment.ProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import droidninja.filepicker.FilePickerActivity;
import gun0912.tedimagepicker.builder.TedImagePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the Create tab through the category screens, the form, its preview and publishing. */
public class CreateAdTest extends AppHarness {

    /**
     * Fifteen copies of the ten-character "Ten chars." make 150 characters: substring(0, 149) is
     * one short of the job description's minimum, and the whole string meets it.
     */
    private static final String LONG_TEXT = new String(new char[15]).replace("\0", "Ten chars.");

    @Test
    public void carAdWithThreePicturesAndPlaceIsPublishedAndFound() throws Exception {
        CreateAdPost post = openForm("Vehicles", "Car/Sedan");
        pickImages(post, 3);
        assertEquals("Photos (3)", ((TextView) post.findViewById(R.id.sectionTitleTv)).getText().toString());

        // a tapped photo opens in the editor; its cropped copy replaces it in the form
        RecyclerView photos = post.findViewById(R.id.imageRecyclerView);
        // Adapter position 1 and paths index 1 refer to the same photo; position 0 holds the add
        // button once photos exist (see pickImages).
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adImageView).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();
        PhotoEditingActivity editor = follow(post, edit.intent, PhotoEditingActivity.class);
        click(editor, R.id.photo_editing_crop);
        click(editor, R.id.photo_editing_done);
        // The editor's result is handed back to the form by hand, as Robolectric does not pass
        // results between activities itself.
        shadowOf(post).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The cropped copy is saved under a new path containing "edited_", which replaces the
        // picked file at the same index.
        String edited = CreateAdPost.paths.get(1).sdcardPath;
        assertTrue(edited, edited.contains("edited_"));

        String title = "Sedan " + System.nanoTime();
        type(post, "Title", title);
        type(post, "Description", "A well kept sedan, one owner, full service history.");
        // "45,000" with a thousands comma is accepted and reaches the server as the number 45000,
        // as the final assertion checks.
        type(post, "Price", "45,000");
        pick(post, "Make", "BMW");
        // A null item picks the first entry; Model is filled only after Make, since the Model row
        // refuses to open without one (see inlineChecksMakeBeforeModelAndBackWithChanges).
        pick(post, "Model", null);
        pick(post, "Year", null);
        type(post, "Kilometres", "12000");
        CreateLocationTest.choosePlace(post, "Al Rayyan");

        // the promote question's "No" clears the create state and goes to the profile
        Intent home = publish(post, "Uploading Image 1 of 3", "Do you want to promote this ad?", "No");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(R.id.item_profile, MainActivity.selected_tabIndex);
        assertNull(CreateAdPost.createAdData);
        follow(post, home, MainActivity.class);
        ViewPager pager = ProfileFragment.getInstance().requireView().findViewById(R.id.viewPager);
        // Waits until the first page of the profile's ad pager, the current ads, has a view that
        // shows the new title.
        waitUntil("the ad in the profile's current ads", () -> {
            Fragment current = ((ProfileFragment.AdsFragmentAdapter) pager.getAdapter()).getItem(0);
            return current.getView() != null && find(current.requireView().findViewById(R.id.recentAdContainer), title) != null;
        });
        // Three pictures, the place and the make all reached the server, and the price was parsed
        // from its comma form.
        JsonObject ad = found("searchAds", title);
        assertEquals(3, ad.getAsJsonArray("pictures").size());
        assertEquals("Al Rayyan", ad.get("location").getAsString());
        assertEquals("BMW", ad.get("make").getAsString());
        assertEquals(45000, ad.get("price").getAsDouble(), 0);
    }

    @Test
    public void jobWithLogoIsPublishedAndFound() throws Exception {
        CreateAdPost post = openForm("Jobs", "IT & Software");
        // Job forms label the photo button "Add Logo" and are filled with one image.
        assertEquals("Add Logo", ((TextView) post.findViewById(R.id.addPhotoBtn)).getText().toString());
        pickImages(post, 1);
        String title = "Job " + System.nanoTime();
        type(post, "Job Title", title);
        type(post, "Job Description", LONG_TEXT.substring(0, 149));
        // 149 characters trip the minimum-length error; the next line's 150 characters plus a
        // second line clear it.
        assertEquals("Please add a minimum of 150 characters", error(post, "Job Description"));
        type(post, "Job Description", LONG_TEXT + "\nApply by e-mail.");
        assertEquals("", error(post, "Job Description"));
        // Its lines stay once the field is left.
        assertEquals(LONG_TEXT + "\nApply by e-mail.", ((EditText) row(post, "Job Description").findViewById(R.id.detailEt)).getText().toString());
        for (String o : new String[]{"Position", "Employment Type", "Job Level", "Language", "Years Of Experience", "Salary Range",
                "Applicant Location", "Employer Type"})
            pick(post, o, null);
        type(post, "Desired Skills", "Java, Kotlin");
        type(post, "Employer Name", "Test Apps LLC");
        type(post, "Contact Email", "jobs@test.example");

        publish(post, "Uploading Image 1 of 1", "Do you want to promote this job?", "No");
        JsonObject job = found("searchJobs", title);
        assertTrue(job.get("company_logo").getAsString().contains("/files/"));
        assertEquals("IT & Software", job.get("role").getAsString());
        assertEquals("Test Apps LLC", job.get("company_name").getAsString());
    }

    @Test
    public void jobSeekerWithPhotoAndCvIsPublishedAndFound() throws Exception {
        CreateAdPost post = openForm("Job Seekers", "Engineering");
        pickImages(post, 1);
        String title = "Seeker " + System.nanoTime();
        type(post, "Job Title", title);
        type(post, "Profile Description", "Site engineer with eight years of experience.");
        for (String o : new String[]{"Employment Type", "Job Level", "Position", "Years Of Experience", "Gender", "Nationality",
                "Language", "Jobseeker Location"})
            pick(post, o, null);

        // "Upload CV": the file picker hands back a document, which is uploaded at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(post, "Upload CV").findViewById(R.id.fab).performClick();
        // The form starts FilePickerActivity for a result, and that activity in turn starts its
        // own request; both levels are answered by hand below.
        ShadowActivity.IntentForResult pickCv = shadowOf(post).getNextStartedActivityForResult();
        FilePickerActivity files = follow(post, pickCv.intent, FilePickerActivity.class);
        File cv = new File(post.getCacheDir(), "my_cv.pdf");
        try (FileOutputStream out = new FileOutputStream(cv)) {
            // A few bytes with a PDF header are enough for the file to be picked and uploaded.
            out.write("%PDF-1.4 test cv".getBytes(StandardCharsets.US_ASCII));
        }
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cv)));
        // The picker's own result is forwarded to the form as the answer to the form's request.
        shadowOf(post).receiveResult(pickCv.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        TextView cvName = row(post, "Upload CV").findViewById(R.id.fileNameTv);
        // The file name appears in the row only once the upload has finished, so the wait covers
        // the upload.
        waitUntil("CV upload", () -> "my_cv.pdf".contentEquals(cvName.getText()));

        // "Yes" to promoting opens the packages to pin it
        Intent packages = publish(post, "Uploading Image 1 of 1", "Do you want to promote your profile?", "Yes");
        assertEquals(CreatePayPackages.class.getName(), packages.getComponent().getClassName());
        // "Yes" opens the packages screen with the transaction type "pin" and the id of the
        // just-published profile, which the search result confirms.
        assertEquals("pin", packages.getStringExtra("PACKAGE_TRANSACTION_TYPE_TAG"));
        JsonObject seeker = found("searchJobSeeker", title);
        assertEquals(seeker.get("id").getAsLong(), packages.getLongExtra("SELECTED_AD_ID_TAG", 0));
        assertTrue(seeker.get("jobseeker_photo").getAsString().contains("/files/"));
        assertTrue(seeker.get("cv").getAsString().contains("/files/"));
        assertEquals("Engineering", seeker.get("role").getAsString());
    }

    @Test
    public void payToPublishAdIsSavedAsDraftAndAsksForAPackage() throws Exception {
        String title = "Land " + System.nanoTime();
        // No photos are picked, so the progress text is "Please Wait, creating..." rather than an
        // upload count, and the reply asks for a package.
        Intent packages = publish(landForSale(title), "Please Wait, creating...", "In order to publish it, please choose a package.", "See Packages");
        assertEquals("publish", packages.getStringExtra("PACKAGE_TRANSACTION_TYPE_TAG"));
        // The search finds nothing: the ad is kept as a draft and not published until a package is
        // bought.
        assertEquals(0, api("searchAds", "keyword", title).getAsJsonObject("items").size());
    }

    @Test
    public void previewRefusesInOrder() throws Exception {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        CreateAdPost car = openForm(main, "Vehicles", "Car/Sedan");
        pickImages(car, 2);
        click(car, R.id.btn_preview);
        // With two photos the photo-count rule is reported first, before any field errors.
        assertTrue(dialogText().contains(car.getString(R.string.upload_at_least_3_images)));
        ShadowDialog.getLatestDialog().dismiss();
        // A third photo satisfies that rule, so the next preview reports the missing fields
        // instead.
        pickImages(car, 1);
        type(car, "Title", "Only a title");
        click(car, R.id.btn_preview);
        assertTrue(dialogText().contains(car.getString(R.string.create_ad_filed_input_errors)));
        // No preview was started while errors remain.
        assertNull(shadowOf(car).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        CreateAdPost job = openForm(main, "Jobs", "Engineering");
        click(job, R.id.btn_preview);
        // A job form's first refusal is the missing company logo; the next line opens a job seeker
        // form, whose first is the missing profile image.
        assertTrue(dialogText().contains(job.getString(R.string.upload_company_logo)));
        ShadowDialog.getLatestDialog().dismiss();

        CreateAdPost seeker = openForm(main, "Job Seekers", "Engineering");
        click(seeker, R.id.btn_preview);
        assertTrue(dialogText().contains(seeker.getString(R.string.upload_profile_image)));
    }

    @Test
    public void inlineChecksMakeBeforeModelAndBackWithChanges() throws Exception {
        CreateAdPost post = openForm("Vehicles", "Car/Sedan");
        type(post, "Contact Email", "not-an-address");
        assertEquals("Invalid Email Address", error(post, "Contact Email"));
        type(post, "Contact Phone", "1234");
        // "1234" has the wrong length for a Qatari mobile number; "+97455512345" below passes and
        // clears the error.
        assertEquals("The phone number has an invalid length. It must be a Qatari mobile phone number.", error(post, "Contact Phone"));
        type(post, "Contact Phone", "+97455512345");
        assertEquals("", error(post, "Contact Phone"));
        type(post, "Price", "12.5.3");
        // A second decimal point makes the price invalid.
        assertEquals("Invalid Price Format", error(post, "Price"));
        assertEquals(50, ((TextInputLayout) row(post, "Title").findViewById(R.id.inputLayout)).getCounterMaxLength());

        // Opening Model before any Make shows a prompt to choose a make instead of the model list.
        row(post, "Model").findViewById(R.id.dropDownView).performClick();
        assertTrue(dialogText().contains("Please Choose Make"));
        ShadowDialog.getLatestDialog().dismiss();

        post.onBackPressed();
        assertEquals("Unsaved changes will be discarded.", dialogText()); // under "Are you sure you want to exit?"
        // Back with unsaved input only asks for confirmation; the form stays open until the user
        // answers.
        assertFalse(post.isFinishing());
    }

    @Test
    public void createTabNeedsVerifiedUser() throws Exception {
        String user = "unverified" + System.nanoTime();
        // The account is registered through the API but never verified, so the Create tab refuses
        // it.
        api("register", "username", user, "password", "pw1", "email", user + "@example.com");
        MainActivity main = signIn(startApp(), user, "pw1");
        click(main, R.id.item_create);
        assertTrue(dialogText().contains("Please verify your account to post Classified ads."));
        // The category grid is never shown to an unverified user.
        assertNull(main.findViewById(R.id.categoryRecyclerView));
    }

    // ---- helpers: the screens as a user meets them

    /** Signs in as the seller, opens the Create tab (no draft popup) and taps a category and its sub-categories. */
    static CreateAdPost openForm(String category, String... subs) {
        // Each call signs in afresh on a newly started app.
        return openForm(signIn(startApp(), "demo_seller", "seller123"), category, subs);
    }

    static CreateAdPost openForm(MainActivity main, String category, String... subs) {
        click(main, R.id.item_create);
        // No dialog after tapping the tab means no earlier draft was offered for resuming.
        assertNull(dialogText());
        tap(main.findViewById(R.id.categoryRecyclerView), category);
        Activity at = main;
        // Each sub-category tap opens another SubCategoryActivity, so the next tap is made on the
        // screen just opened.
        for (String s : subs) {
            SubCategoryActivity sub = next(at, SubCategoryActivity.class);
            tap(sub.findViewById(R.id.subCategoryRecyclerView), s);
            at = sub;
        }
        // An effectively final copy of the reassigned at, so the lambda below may capture it.
        Activity last = at;
        // Checks every dialog shown so far, since the permission dialog may already be covered by
        // a later one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), "Checking Permission...") != null));
        waitUntil("CreateAdPost", () -> shadowOf(last).peekNextStartedActivity() != null);
        return next(last, CreateAdPost.class);
    }

    /** Signs in as the seller and fills the form of a pay-to-publish sub-category (Properties, Land for Sale). */
    static CreateAdPost landForSale(String title) {
        CreateAdPost post = openForm("Properties", "Land for Sale");
        type(post, "Title", title);
        type(post, "Description", "A plot near the sea.");
        type(post, "Price", "900000");
        for (String o : new String[]{"Property bathrooms", "Property furnish", "Property bedrooms"})
            pick(post, o, null);
        CreateLocationTest.choosePlace(post, "Lusail");
        return post;
    }

    /** Taps "Add photos" and answers the system picker with n small pictures. */
    static void pickImages(CreateAdPost post, int n) throws Exception {
        // Before any photo the form shows addPhotoBtn; once paths holds more than one entry, the
        // add button lives in the photo grid's cell at adapter position 0.
        View add = CreateAdPost.paths.size() > 1
                ? ((RecyclerView) post.findViewById(R.id.imageRecyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addImageBtn)
                : post.findViewById(R.id.addPhotoBtn);
        add.performClick();
        TedImagePickerActivity picker = next(post, TedImagePickerActivity.class);
        // TedImagePickerActivity asks the system with ACTION_GET_CONTENT; the test answers that
        // request as the system picker would.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            // nanoTime keeps each file name distinct, so several picks in one test never overwrite
            // an earlier picture.
            File f = new File(post.getCacheDir(), "pic" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData and later items are appended to it; with n of 0
            // the clip stays null.
            if (clip == null) clip = new ClipData("pics", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, result);
        // Idling lets the picked images reach the form; the loop below then drains activities
        // started along the way so that later calls to next see only new screens.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(post).getNextStartedActivity() != null) ;
    }

    /** Preview, Publish, then the answer given to the dialog the server's reply brings; returns what that answer opened. */
    static Intent publish(CreateAdPost post, String uploading, String question, String answer) {
        while (shadowOf(post).getNextStartedActivity() != null) ;
        // Earlier started activities were drained just above, so next finds the preview this tap
        // opens.
        click(post, R.id.btn_preview);
        CreateAdPreview preview = next(post, CreateAdPreview.class);
        preview.findViewById(R.id.btn_submit).performClick();
        // The dialog text is also the failure message, showing what appeared instead of the
        // expected progress text.
        assertTrue(dialogText(), dialogText().contains(uploading));
        // The question arrives only after the server replies, so it is awaited rather than
        // asserted at once.
        waitUntil("the created dialog", () -> dialogText() != null && dialogText().contains(question));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer);
        Intent started = shadowOf(preview).getNextStartedActivity();
        // Only the packages screen is started for a result that the preview waits on; for any
        // other answer the intent is simply returned.
        if (started.getComponent().getClassName().equals(CreatePayPackages.class.getName())) {
            // The packages screen's answer comes back (Android sends none for a negative request code); the preview goes home.
            assertTrue(shadowOf(preview).getNextStartedActivityForResult().requestCode >= 0);
            // Cancelling the packages screen sends the preview home, so it finishes.
            shadowOf(preview).receiveResult(started, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(preview.isFinishing());
        }
        return started;
    }

    /** The one published item the server's search finds by its title. */
    static JsonObject found(String search, String title) throws Exception {
        JsonObject items = api(search, "keyword", title).getAsJsonObject("items");
        // Job searches nest their items one level deeper, under "jobs".
        if (items.has("jobs")) items = items.getAsJsonObject("jobs");
        // The unique title must match exactly one item; it is keyed by id, so the single value is
        // returned.
        assertEquals(1, items.size());
        return items.getAsJsonObject(items.keySet().iterator().next());
    }

    /** The form's view for an option: the photo section comes first, then one view per option. */
    static View row(CreateAdPost post, String option) {
        int i = 0;
        while (!CreateAdPost.createAdData.getMainDatas().get(i).getName().equalsIgnoreCase(option)) i++;
        // Child 0 is the photo section, so option index i is child i + 1.
        return ((ViewGroup) post.findViewById(R.id.adDetailRecyclerView)).getChildAt(i + 1);
    }

    /** Types into a form field and leaves it, as a user moving on does. */
    static void type(CreateAdPost post, String option, String text) {
        EditText e = row(post, option).findViewById(R.id.detailEt);
        // Focus is given and then taken away so that the field's leave-the-field checks and
        // formatting run, as they do for a user moving on.
        e.requestFocus();
        e.setText(text);
        e.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(CreateAdPost post, String option) {
        CharSequence e = ((TextInputLayout) row(post, option).findViewById(R.id.inputLayout)).getError();
        // No error gives an empty string, so callers can compare with "" for a valid field.
        return e == null ? "" : e.toString();
    }

    /** Opens a drop-down row, taps the entry named item (the first one when null) and Done. */
    static void pick(CreateAdPost post, String option, String item) {
        // The dialog shown before the tap is remembered, so the wait ends only once a new choice
        // list is up.
        Dialog before = ShadowDialog.getLatestDialog();
        row(post, option).findViewById(R.id.dropDownView).performClick();
        waitUntil(option + " choices", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        Adapter a = lv.getAdapter();
        int pos = 0;
        View v = a.getView(0, null, lv);
        // With a null item the loop never runs, leaving row 0 and position 0.
        for (int i = 0; item != null && i < a.getCount(); i++)
            if (find(v = a.getView(i, null, lv), item) != null) {
                pos = i;
                break;
            }
        // Rows with their own click listener are clicked directly; others go through the
        // ListView's item click, as a tap would.
        if (v.hasOnClickListeners()) v.performClick();
        else lv.performItemClick(v, pos, a.getItemId(pos));
        // The positive button is Done, which writes the choice into the form.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row holding this text. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no row " + text, v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * given text exactly, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
