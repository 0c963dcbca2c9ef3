package com.melnedex.classifieds;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.SplashActivity;
import com.melnedex.classifieds.app.fragment.HomeFragment;
import com.melnedex.classifieds.app.login.LoginMain;
import com.melnedex.classifieds.app.login.SignIn;
import com.melnedex.classifieds.util.Constants;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in API server on a free loopback port, the app pointed at it through
 * the classifieds.api.url setting, and helpers to start screens the way the app does and wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null)
            server = StandInServer.start(0);
        System.setProperty("classifieds.api.url", server.apiUrl());
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts SplashActivity as the launcher does and follows it to MainActivity. As in a new process, no tab is
     * remembered and no home fragment is kept from an earlier test's activity.
     */
    public static MainActivity startApp() {
        MainActivity.selected_tabIndex = -1;
        Constants.selected_tabIndex = R.id.item_home;
        HomeFragment.instance = null;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent[] next = new Intent[1];
        waitUntil("MainActivity to start", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return follow(splash.get(), next[0], MainActivity.class);
    }

    /** Starts the activity that {@code from} asked for, checking its class. */
    public static <T extends Activity> T follow(Activity from, Intent intent, Class<T> type) {
        assertTrue("expected " + type.getSimpleName() + " but got " + intent,
                intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the next activity that {@code from} started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        return follow(from, intent, type);
    }

    /** Signs in through the menu's sign-in button, LoginMain and SignIn, and returns the MainActivity it opens. */
    public static MainActivity signIn(MainActivity main, String user, String password) {
        main.findViewById(R.id.btn_sign_in).performClick();
        LoginMain login = next(main, LoginMain.class);
        click(login, R.id.btn_sign_in);
        SignIn signIn = next(login, SignIn.class);
        ((EditText) signIn.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) signIn.findViewById(R.id.edit_password)).setText(password);
        click(signIn, R.id.btn_sign_in);
        waitUntil("sign-in", () -> Constants.isLogin);
        return next(signIn, MainActivity.class);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
