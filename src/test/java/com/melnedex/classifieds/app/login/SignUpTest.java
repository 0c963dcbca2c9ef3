/*
 * Tests registration from SignUp through PhoneVerify. fillSignUp fills the form through the date
 * popup, the Gender screen and the Nation screen. choosePhoto runs the picture chain from the pick
 * popup through the crop activity and the photo editor back into SignUp, with a generated PNG as
 * the camera's or gallery's answer. PhoneVerify registers the user on the server once a phone is
 * entered, then verifies it with the SMS code taken from the test server. The tests cover the full
 * path with logout and a second sign-in, skipping verification, each required field in turn with a
 * taken username, and a camera picture.
 */
package com.melnedex.classifieds.app.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.luminous.pick.PhotoEditingActivity;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.NationItem;
import com.melnedex.classifieds.util.Constants;
import com.quarotra.HCameraCropTest.HCameraCropTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppHarness {

    @Test
    public void newUserSignsUpVerifiesPhoneLogsOutAndSignsInAgain() throws Exception {
        // The % 1000000 keeps at most six digits, so with 123456 the name is "newbie123456" and
        // the phone "66123456", short and unlikely to clash with earlier runs.
        String name = "newbie" + System.nanoTime() % 1000000, phone = "66" + System.nanoTime() % 1000000;
        SignUp signUp = fillSignUp(startApp(), name);
        GlobalValue global = (GlobalValue) signUp.getApplicationContext();
        // The birthday is the date popup's default, and the gender and nationality show the
        // choices fillSignUp made.
        assertEquals("1990-08-13", text(signUp, R.id.edit_box_birthday));
        assertEquals("Male", text(signUp, R.id.edit_box_gender));
        assertEquals("Qatari", text(signUp, R.id.edit_box_nationality));

        choosePhoto(signUp, false);
        // The upload counts as done once GlobalValue has a non-empty fid, and until sign-in the
        // picture is still a local file path.
        waitUntil("the picture upload", () -> !TextUtils.isEmpty(global.getFid()));
        assertTrue(new File(global.getPicture()).isFile());

        click(signUp, R.id.btn_next);
        PhoneVerify verify = next(signUp, PhoneVerify.class);
        click(verify, R.id.btn_ok);
        // Ok with an empty phone shows input_phone and does not register.
        assertEquals(verify.getString(R.string.input_phone), dialogText());
        type(verify, R.id.edit_phone, phone);
        click(verify, R.id.btn_ok);
        // Registration runs on btn_ok. Success signs the user in, enables the code field and locks
        // the phone field, but the user stays unverified until the code is sent.
        waitUntil("registration", () -> verify.findViewById(R.id.edit_verify_code).isEnabled());
        assertTrue(Constants.isLogin);
        assertFalse(verify.findViewById(R.id.edit_phone).isEnabled());
        assertEquals("No", global.getUser_verified());
        click(verify, R.id.btn_verify);
        assertEquals(verify.getString(R.string.input_code), dialogText());
        // server.smsCode(phone) gives the code the test server issued for this number.
        type(verify, R.id.edit_verify_code, server.smsCode(phone));
        click(verify, R.id.btn_verify);
        waitUntil("verification", () -> "Yes".equals(global.getUser_verified()));
        MainActivity main = next(verify, MainActivity.class);

        click(main, R.id.item_settings);
        click(main, R.id.btn_logout);
        assertFalse(Constants.isLogin);
        // Logout must also clear the user registered with Intercom.
        assertNull(Intercom.client().getRegisteredUser());
        LoginMain login = next(main, LoginMain.class);
        click(login, R.id.btn_sign_in);
        SignIn signIn = next(login, SignIn.class);
        type(signIn, R.id.edit_user_name, name);
        type(signIn, R.id.edit_password, "secret1");
        click(signIn, R.id.btn_sign_in);
        waitUntil("sign-in", () -> Constants.isLogin);
        next(signIn, MainActivity.class);
        assertEquals(phone, global.getPhone());
        assertEquals("Yes", global.getUser_verified());
        assertEquals("Qatari", global.getNationality_name());
        // After the new sign-in the profile comes from the server, so the picture is an http
        // address and no longer the local file.
        assertTrue(global.getPicture().startsWith("http"));
    }

    @Test
    public void skipAfterRegisterOpensMainUnverified() {
        SignUp signUp = fillSignUp(startApp(), "skipper" + System.nanoTime() % 1000000);
        click(signUp, R.id.btn_next);
        PhoneVerify verify = next(signUp, PhoneVerify.class);
        type(verify, R.id.edit_phone, "77" + System.nanoTime() % 1000000);
        click(verify, R.id.btn_ok);
        // btn_skip becomes visible only once registration has succeeded.
        waitUntil("registration", () -> verify.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
        click(verify, R.id.btn_skip);
        next(verify, MainActivity.class);
        assertEquals("SignUp is success!", dialogText()); // home shows it once
        GlobalValue global = (GlobalValue) verify.getApplicationContext();
        // Skipping leaves the user signed in with the sign-up flag cleared and the phone still
        // unverified.
        assertTrue(Constants.isLogin && !global.isSign_up());
        assertEquals("No", global.getUser_verified());
    }

    @Test
    public void nextRefusesEachMissingFieldAndRegisterShowsServerMessage() {
        ActivityController<SignUp> screen = openSignUp(startApp());
        SignUp signUp = screen.get();
        // Each row gives the message Next must show, the field's id as a string (parsed back with
        // Integer.parseInt) and the value typed before the next click. Filling each field in turn
        // must move the refusal on to the next empty field.
        String[][] steps = {{"Please insert username", "" + R.id.edit_user_name, "demo_buyer"},
                {"Please insert email", "" + R.id.edit_email, "taken@example.com"},
                {"Please insert password", "" + R.id.edit_password, "pw"}};
        for (String[] step : steps) {
            click(signUp, R.id.btn_next);
            assertEquals(step[0], dialogText());
            type(signUp, Integer.parseInt(step[1]), step[2]);
        }
        click(signUp, R.id.btn_next);
        assertEquals("Please insert birthday", dialogText());
        click(signUp, R.id.btn_birthday);
        // Done on the birthday popup accepts its default date.
        latestPopup().findViewById(R.id.btn_done).performClick();
        click(signUp, R.id.btn_next);
        assertEquals("Please choose nationality", dialogText());
        pickNation(screen, "Indian");
        click(signUp, R.id.btn_next); // gender is not checked
        PhoneVerify verify = next(signUp, PhoneVerify.class);
        type(verify, R.id.edit_phone, "88" + System.nanoTime() % 1000000);
        click(verify, R.id.btn_ok);
        // The taken username "demo_buyer" passes every check on the screen and is refused only by
        // the server at registration, leaving the user signed out.
        waitUntil("the server's refusal", () -> "The username demo_buyer is already taken.".equals(dialogText()));
        assertFalse(Constants.isLogin);
    }

    /** Menu Sign in → LoginMain → btn_sign_up → SignUp. */
    private ActivityController<SignUp> openSignUp(MainActivity main) {
        main.findViewById(R.id.btn_sign_in).performClick();
        LoginMain login = next(main, LoginMain.class);
        click(login, R.id.btn_sign_up);
        // SignUp is built from the intent LoginMain started, and the controller is returned so
        // pickNation can pause and resume the screen.
        return Robolectric.buildActivity(SignUp.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** SignUp with name, e-mail, password, birthday (popup default), Gender Male and Nation Qatari filled. */
    private SignUp fillSignUp(MainActivity main, String name) {
        ActivityController<SignUp> screen = openSignUp(main);
        SignUp signUp = screen.get();
        type(signUp, R.id.edit_user_name, name);
        type(signUp, R.id.edit_email, name + "@example.com");
        type(signUp, R.id.edit_password, "secret1");
        click(signUp, R.id.btn_birthday);
        latestPopup().findViewById(R.id.btn_done).performClick();

        click(signUp, R.id.btn_gender);
        Gender gender = next(signUp, Gender.class);
        click(gender, R.id.male);
        click(gender, R.id.btn_done);
        // Done on the Gender screen must finish it and return to SignUp.
        assertTrue(gender.isFinishing());
        pickNation(screen, "Qatari");
        return signUp;
    }

    /** btn_nation → Nation: the letter bar jumps to the name's letter, its row is tapped, Done, back in SignUp. */
    private void pickNation(ActivityController<SignUp> screen, String name) {
        click(screen.get(), R.id.btn_nation);
        Nation<?> nation = next(screen.get(), Nation.class);
        ListView list = nation.findViewById(R.id.list_nationality);
        waitUntil("the nationalities", () -> list.getAdapter() != null && list.getChildCount() > 1);
        View bar = nation.findViewById(R.id.letter);
        // Treats the letter bar as 26 equal bands from A to Z and touches the middle of the name's
        // band. For "Qatari", 'Q' - 'A' is 16, so y is height × 16.5 / 26. For "Indian" it is
        // height × 8.5 / 26.
        float y = bar.getHeight() * (name.charAt(0) - 'A' + 0.5f) / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The touch must leave the list checked on the nation itself, not just on some row with
        // that letter.
        assertEquals(name, ((NationItem) list.getItemAtPosition(list.getCheckedItemPosition())).getName());
        shadowOf(Looper.getMainLooper()).idle(); // the list scrolls to the letter's row
        // ListView keeps children only for visible rows, so the child index is the checked
        // position minus the first visible one. For example, checked row 40 with row 38 at the top
        // gives child 2.
        TextView row = list.getChildAt(list.getCheckedItemPosition() - list.getFirstVisiblePosition()).findViewById(R.id.txt_nation_name);
        assertEquals(name, row.getText().toString());
        row.performClick();
        click(nation, R.id.btn_done);
        assertTrue(nation.isFinishing());
        // Cycles SignUp through pause and resume, as happens when Nation finishes and SignUp
        // returns to the front.
        screen.pause().resume();
    }

    @Test
    public void cameraPictureIsCroppedAndUploaded() throws Exception {
        SignUp signUp = openSignUp(startApp()).get();
        choosePhoto(signUp, true);
        GlobalValue global = (GlobalValue) signUp.getApplicationContext();
        waitUntil("the picture upload", () -> !TextUtils.isEmpty(global.getFid()));
        assertTrue(new File(global.getPicture()).isFile());
    }

    /**
     * btn_photo → Camera or Gallery → PermissionFragment → PhotoUpload → HCameraCropTestActivity → the host's camera
     * (writes the picture to EXTRA_OUTPUT) or picker (returns its Uri) → crop in PhotoEditingActivity → SignUp.
     */
    private void choosePhoto(SignUp signUp, boolean camera) throws Exception {
        // A 60 × 40 RGB image, all black, written to a temp file is the picture the camera or
        // gallery hands back.
        File png = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The permissions are granted before the tap, so the flow does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(signUp, R.id.btn_photo);
        latestPopup().findViewById(camera ? R.id.item_take_photo : R.id.item_gallery).performClick();
        // SignUp starts HCameraCropTestActivity for a result, and the crop activity is built from
        // that intent.
        IntentForResult toCrop = shadowOf(signUp).getNextStartedActivityForResult();
        HCameraCropTestActivity crop = Robolectric.buildActivity(HCameraCropTestActivity.class, toCrop.intent).setup().get();
        IntentForResult host = shadowOf(crop).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.intent.getAction());
            // For the camera, the PNG bytes are written to the EXTRA_OUTPUT Uri through the crop
            // activity's content resolver. RESULT_OK then comes with no data, as from a camera app
            // that saved to the requested Uri.
            Uri output = host.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = crop.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(png.toPath()));
            }
            shadowOf(crop).receiveResult(host.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, host.intent.getAction());
            // For the gallery, the picker's answer carries the file's Uri as its data.
            shadowOf(crop).receiveResult(host.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        IntentForResult toEditor = shadowOf(crop).getNextStartedActivityForResult();
        PhotoEditingActivity editor = Robolectric.buildActivity(PhotoEditingActivity.class, toEditor.intent).setup().get();
        click(editor, R.id.photo_editing_crop);
        click(editor, R.id.photo_editing_done);
        // The results go back in order: the editor's result to the crop activity, then the crop's
        // result to SignUp. Each result is handed to the activity that started the request.
        shadowOf(crop).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(crop.isFinishing());
        shadowOf(signUp).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static View latestPopup() {
        // The content view of the last popup Robolectric recorded, such as the date picker or the
        // photo source menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
