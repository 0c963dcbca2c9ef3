/*
 * Tests the sign-in screen, reached from the menu through LoginMain. A sign-in with the demo_buyer
 * account must fill GlobalValue with the server's profile, register the user with Intercom and
 * QLAnalytics, and persist the session. Empty fields are refused on the screen and a wrong
 * password by the server. Forgot password is checked with no input, a username, an unknown address
 * and a known address. Skip, back and the legal links must leave LoginMain as the last test
 * expects. openSignIn is the path into SignIn shared by the first three tests.
 */
package com.melnedex.classifieds.app.login;

import android.content.Intent;
import android.widget.EditText;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.Constants;
import com.renritro.qlanalytics.QLAnalytics;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import static com.melnedex.classifieds.app.login.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppHarness {

    @Test
    public void signInSavesTheUserTellsIntercomAndAnalyticsAndGoesHome() {
        SignIn signIn = openSignIn();
        type(signIn, R.id.edit_user_name, "demo_buyer");
        type(signIn, R.id.edit_password, "buyer123");
        click(signIn, R.id.btn_sign_in);
        // The static Constants.isLogin flag turns true once the server has accepted the sign-in.
        waitUntil("sign-in", () -> Constants.isLogin);
        MainActivity home = next(signIn, MainActivity.class);
        // The application context is the GlobalValue that holds the signed-in user's profile.
        GlobalValue global = (GlobalValue) home.getApplicationContext();
        assertEquals("buyer@example.com", global.getMail());
        assertEquals("55567890", global.getPhone());
        assertEquals("Filipino", global.getNationality_name());
        assertEquals("[authenticated user]", global.getRoles());
        Registration user = Intercom.client().getRegisteredUser();
        assertEquals(global.getUid(), user.getUserId());
        assertEquals("buyer@example.com", user.getEmail());
        // QLAnalytics keeps the user in a private field "id", read here by reflection, and it must
        // equal the uid.
        assertEquals(global.getUid(), ReflectionHelpers.getField(QLAnalytics.getInstance(), "id"));
        // The username and login flag are cleared in memory and then reloaded with loadInfo.
        // Getting them back proves sign-in persisted them, rather than the asserts reading values
        // still held in memory.
        global.setUsername("");
        global.setFlag_login(false);
        global.loadInfo(); // what saveInfo stored
        assertTrue(global.getFlag_login() && Constants.isLogin);
        assertEquals("demo_buyer", global.getUsername());
    }

    @Test
    public void signInNeedsBothFieldsAndShowsTheServersRefusal() {
        SignIn signIn = openSignIn();
        EditText user = signIn.findViewById(R.id.edit_user_name), password = signIn.findViewById(R.id.edit_password);
        click(signIn, R.id.btn_sign_in);
        // An empty username gets the error "Required" on its field before any request. The
        // password is checked the same way once the username is filled.
        assertEquals("Required", String.valueOf(user.getError()));
        user.setText("demo_buyer");
        click(signIn, R.id.btn_sign_in);
        assertEquals("Required", String.valueOf(password.getError()));
        password.setText("wrong");
        click(signIn, R.id.btn_sign_in);
        // Only a filled pair reaches the server, and its refusal text is shown as given.
        waitUntil("the refusal", () -> "Sorry, unrecognized username or password.".equals(dialogText()));
        assertFalse(Constants.isLogin);
        // After the refusal the user stays signed out and no activity is started.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordNeedsAUsernameOrEmailThenShowsTheServersAnswer() {
        SignIn signIn = openSignIn();
        click(signIn, R.id.btn_forgot);
        // With no username the message comes from the screen itself, before any request.
        assertEquals("Please enter valid username or email address", dialogText());
        type(signIn, R.id.edit_user_name, "demo_buyer");
        click(signIn, R.id.btn_forgot);
        waitUntil("the answer to a username", () -> "Further instructions have been sent to your e-mail address.".equals(dialogText()));
        type(signIn, R.id.edit_user_name, "nobody@example.com");
        click(signIn, R.id.btn_forgot);
        // For an unknown address the server's refusal repeats the value that was entered.
        waitUntil("the refusal", () -> "Sorry, nobody@example.com is not recognized as a user name or an e-mail address.".equals(dialogText()));
        type(signIn, R.id.edit_user_name, "buyer@example.com");
        click(signIn, R.id.btn_forgot);
        waitUntil("the answer", () -> "Further instructions have been sent to your e-mail address.".equals(dialogText()));
    }

    @Test
    public void skipOrBackGoesHomeAndLegalLinksOpenTheBrowser() {
        MainActivity main = startApp();
        click(main, R.id.item_signup);
        LoginMain login = next(main, LoginMain.class);
        for (int id : new int[]{R.id.termOfUse, R.id.privacyPolicy}) {
            click(login, id);
            // Each legal link must start an ACTION_VIEW intent, which opens the browser on the
            // expected address.
            Intent browser = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.portal.example/terms-of-use", browser.getDataString());
        }
        click(login, R.id.btn_skip);
        main = next(login, MainActivity.class);
        click(main, R.id.btn_sign_in);
        login = next(main, LoginMain.class);
        // Back on LoginMain must finish it and open MainActivity, with the user still signed out.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
        assertFalse(Constants.isLogin);
    }

    /** Start → menu Sign up row → LoginMain → btn_sign_in → SignIn. */
    private SignIn openSignIn() {
        MainActivity main = startApp();
        click(main, R.id.item_signup);
        LoginMain login = next(main, LoginMain.class);
        click(login, R.id.btn_sign_in);
        return next(login, SignIn.class);
    }
}
