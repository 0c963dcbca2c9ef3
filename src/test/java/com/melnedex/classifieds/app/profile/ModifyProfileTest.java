/*
 * Tests the profile editing screens end to end. Each test registers and signs in a unique user,
 * opens ModifyProfile from the profile tab, and drives its sub-screens (gender, nationality,
 * birthday popup, email, password, phone), which finish when their input is accepted. Except for
 * the phone number, edits are held in the application object and reach the server when
 * ModifyProfile's Done is tapped. The tests confirm this by logging in again through
 * RegistrationService and reading the returned user record. openEdit returns the
 * ActivityController so a test can pause and resume ModifyProfile after a sub-screen closes.
 */
package com.melnedex.classifieds.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.fragment.ProfileFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.login.Gender;
import com.melnedex.classifieds.app.login.Nation;
import com.melnedex.classifieds.communication.service.RegistrationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyProfileTest extends AppHarness {

    @Test
    public void fieldsAndEmailSavedOnDoneCancelRestoresAndNewStartShowsThem() throws Exception {
        // The nanoTime suffix makes the user name unique, so registration never meets an existing
        // account.
        String user = "edit" + System.nanoTime();
        MainActivity main = signedInFreshUser(user);
        ActivityController<ModifyProfile> edit = openEdit(main);
        ModifyProfile modify = edit.get();

        click(modify, R.id.btn_gender);
        Gender gender = next(modify, Gender.class);
        click(gender, R.id.female);
        click(gender, R.id.btn_done);
        assertTrue(gender.isFinishing());

        click(modify, R.id.btn_nationality);
        Nation nation = next(modify, Nation.class);
        // The nationality list fills asynchronously, so the test waits for the British row before
        // clicking it.
        waitUntil("nationalities", () -> find(nation.findViewById(R.id.list_nationality), "British") != null);
        find(nation.findViewById(R.id.list_nationality), "British").performClick();
        click(nation, R.id.btn_done);
        assertTrue(nation.isFinishing());

        // DatePicker months are zero-based: 4 is May, giving the 1990-05-17 expected below.
        pickBirthday(modify, 1990, 4, 17);

        click(modify, R.id.btn_email);
        ModifyEmail email = next(modify, ModifyEmail.class);
        ((EditText) email.findViewById(R.id.edit_email)).setText("");
        click(email, R.id.btn_done);
        assertEquals("Please insert email", dialogText());
        ((EditText) email.findViewById(R.id.edit_email)).setText("not-an-address");
        click(email, R.id.btn_done);
        assertEquals(email.getString(R.string.valid_email), dialogText());
        ((EditText) email.findViewById(R.id.edit_email)).setText(user + "@new.example");
        click(email, R.id.btn_done);
        assertTrue(email.isFinishing());

        // Pausing and resuming brings ModifyProfile back to the front as returning from a
        // sub-screen would; the asserts below expect it to show the values the sub-screens stored.
        edit.pause().resume();
        assertEquals("Female", text(modify, R.id.txt_gender));
        assertEquals("British", text(modify, R.id.txt_nationality));
        assertEquals("1990-05-17", text(modify, R.id.txt_birthday));
        assertEquals(user + "@new.example", text(modify, R.id.txt_email));
        click(modify, R.id.btn_done);
        waitUntil("profile saved", modify::isFinishing);

        // Logging in again returns the user record as the server now holds it.
        JsonObject stored = login(main, user, "pw1").getAsJsonObject("user");
        assertEquals(user + "@new.example", stored.get("mail").getAsString());
        assertEquals("1990-05-17", stored.get("birthday").getAsString());
        assertEquals("Female", stored.get("gender").getAsString());
        // Picking British is stored on the server as nationality_id 5.
        assertEquals("5", stored.get("nationality_id").getAsString());

        // a changed birthday is dropped by Cancel
        modify = openEdit(main).get();
        // Month 0 is January, so this picks 2001-01-02; Cancel must leave the saved 1990 date in
        // GlobalValue.
        pickBirthday(modify, 2001, 0, 2);
        click(modify, R.id.btn_cancel);
        assertEquals("1990-05-17", ((GlobalValue) main.getApplicationContext()).getBirthday());

        // A new MainActivity from startApp shows that the saved values survive a fresh start.
        modify = openEdit(startApp()).get();
        assertEquals("Female", text(modify, R.id.txt_gender));
        assertEquals("British", text(modify, R.id.txt_nationality));
        assertEquals("1990-05-17", text(modify, R.id.txt_birthday));
        assertEquals(user + "@new.example", text(modify, R.id.txt_email));
    }

    @Test
    public void passwordChecksInOrderThenNewPasswordReachesServerOnDone() throws Exception {
        String user = "pass" + System.nanoTime();
        MainActivity main = signedInFreshUser(user);
        ModifyProfile modify = openEdit(main).get();
        click(modify, R.id.btn_password);
        ModifyPassword password = next(modify, ModifyPassword.class);

        // Checks run in order: the current password is tested first, so empty fields, a wrong
        // password or a wrong case all give old_pass_mismatch. Then a missing new password, a
        // missing confirmation and a mismatch are tested, and a valid set returns 0 and closes the
        // screen.
        assertEquals(R.string.old_pass_mismatch, passwordCheck(password, "", "", ""));
        assertEquals(R.string.old_pass_mismatch, passwordCheck(password, "pw9", "new1", "new1"));
        assertEquals(R.string.old_pass_mismatch, passwordCheck(password, "PW1", "new1", "new1")); // case counts
        assertEquals(R.string.input_new_password, passwordCheck(password, "pw1", "", ""));
        assertEquals(R.string.confirm_password, passwordCheck(password, "pw1", "new1", ""));
        assertEquals(R.string.new_pass_mismatch, passwordCheck(password, "pw1", "new1", "new2"));
        assertEquals(0, passwordCheck(password, "pw1", "new1", "new1"));
        assertTrue(password.isFinishing());
        // The old password still works here because ModifyPassword only hands the new one to
        // ModifyProfile; it is sent on Done.
        assertTrue(login(main, user, "pw1").get("status").getAsBoolean());

        click(modify, R.id.btn_done);
        waitUntil("profile saved", modify::isFinishing);
        assertFalse(login(main, user, "pw1").get("status").getAsBoolean());
        assertTrue(login(main, user, "new1").get("status").getAsBoolean());
    }

    @Test
    public void phoneNeedsNumberThenSmsCodeVerifiesIt() throws Exception {
        String user = "phone" + System.nanoTime();
        // Taking nanoTime modulo 100000000 gives at most eight digits that differ between runs.
        String phone = String.valueOf(System.nanoTime() % 100000000L);
        MainActivity main = signedInFreshUser(user);
        ModifyProfile modify = openEdit(main).get();
        click(modify, R.id.btn_phone);
        ModifyPhone verify = next(modify, ModifyPhone.class);

        // Tapping OK with no number must warn with input_phone before anything is sent.
        click(verify, R.id.btn_ok);
        assertEquals(verify.getString(R.string.input_phone), dialogText());
        ((EditText) verify.findViewById(R.id.edit_phone)).setText(phone);
        click(verify, R.id.btn_ok);
        // The code field becomes enabled once the number has been accepted, which is the signal
        // that the request finished.
        waitUntil("number sent", () -> verify.findViewById(R.id.edit_verify_code).isEnabled());
        GlobalValue global = (GlobalValue) main.getApplicationContext();
        assertEquals(phone, global.getPhone());
        // The number is stored at once but stays unverified until a code is checked.
        assertEquals("No", global.getUser_verified());

        click(verify, R.id.btn_verify);
        assertEquals(verify.getString(R.string.input_code), dialogText());
        ((EditText) verify.findViewById(R.id.edit_verify_code)).setText("0000");
        click(verify, R.id.btn_verify);
        // A wrong code is refused by the server, whose message appears in a dialog.
        waitUntil("code refused", () -> "The verification code is not valid.".equals(dialogText()));
        ((EditText) verify.findViewById(R.id.edit_verify_code)).setText(server.smsCode(phone));
        click(verify, R.id.btn_verify);
        waitUntil("phone verified", verify::isFinishing);
        assertEquals("Yes", global.getUser_verified());

        JsonObject stored = login(main, user, "pw1").getAsJsonObject("user");
        assertEquals(phone, stored.get("phone").getAsString());
        assertEquals("Yes", stored.get("user_verified").getAsString());
        assertEquals(phone, text(openEdit(startApp()).get(), R.id.txt_phone));
    }

    private static MainActivity signedInFreshUser(String user) {
        MainActivity main = startApp();
        ProfileTest.register(main, user, "pw1");
        return signIn(main, user, "pw1");
    }

    /** Profile tab → btn_edit → ModifyProfile, kept as a controller so the test can bring it back to the front. */
    private static ActivityController<ModifyProfile> openEdit(MainActivity main) {
        ProfileTest.openProfile(main);
        ProfileFragment.getInstance().requireView().findViewById(R.id.btn_edit).performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is checked and replayed with buildActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyProfile.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyProfile.class, intent).setup();
    }

    private static void pickBirthday(ModifyProfile modify, int year, int month, int day) {
        click(modify, R.id.btn_birthday);
        // The birthday button opens a PopupWindow, and the latest one tracked by the application
        // shadow holds the date picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.datePicker)).updateDate(year, month, day);
        popup.getContentView().findViewById(R.id.btn_done).performClick();
    }

    /** Fills ModifyPassword and taps Done; the string id of the warning shown, or 0 for none. */
    private static int passwordCheck(ModifyPassword screen, String current, String fresh, String confirm) {
        // Clears earlier dialogs so a warning from a previous call is not read as this one's.
        ShadowDialog.reset();
        ((EditText) screen.findViewById(R.id.edit_curpassword)).setText(current);
        ((EditText) screen.findViewById(R.id.edit_newpassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edit_conpassword)).setText(confirm);
        click(screen, R.id.btn_done);
        String shown = dialogText();
        // The shown text is compared with each warning string. If none matches, including when no
        // dialog appeared, the method returns 0.
        for (int id : new int[]{R.string.old_pass_mismatch, R.string.input_new_password, R.string.confirm_password, R.string.new_pass_mismatch})
            if (screen.getString(id).equals(shown))
                return id;
        return 0;
    }

    private static JsonObject login(Activity activity, String user, String password) {
        // A one-element array lets the callback lambda hand back its reply, which waitUntil then
        // polls for.
        JsonElement[] reply = new JsonElement[1];
        RegistrationService.login(activity, user, password, r -> reply[0] = r);
        waitUntil("login", () -> reply[0] != null);
        return reply[0].getAsJsonObject();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
