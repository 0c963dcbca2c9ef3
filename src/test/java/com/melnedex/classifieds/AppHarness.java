package com.melnedex.classifieds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.SplashActivity;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.fragment.BrowseFragment;
import com.melnedex.classifieds.app.fragment.FavoriteFragment;
import com.melnedex.classifieds.app.fragment.HomeFragment;
import com.melnedex.classifieds.app.fragment.ProfileFragment;
import com.melnedex.classifieds.app.login.LoginMain;
import com.melnedex.classifieds.app.login.SignIn;
import com.melnedex.classifieds.communication.service.BaseService;
import com.melnedex.classifieds.util.Constants;
import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a stand-in API server with its seed data for each test class, on a free loopback
 * port, the app pointed at it through the classifieds.api.url setting, each test started as in a new process,
 * and helpers to start screens the way the app does and wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static StandInServer server;
    /** Static state of the app that a new process starts without: its first values, put back before each test. */
    private static final Class<?>[] PROCESS_STATE = {Constants.class, MainActivity.class, CommonActivity.class,
            HomeFragment.class, ProfileFragment.class, FavoriteFragment.class, BrowseFragment.class, ShareDialog.class};
    private static final Map<Field, Object> FRESH = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty("classifieds.api.url", server.apiUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws IllegalAccessException {
        for (Class<?> type : PROCESS_STATE)
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                if (FRESH.containsKey(f))
                    f.set(null, FRESH.get(f));
                else
                    FRESH.put(f, f.get(null));
            }
    }

    /** A reply still on its way belongs to this test's app: it must not write into the next test's database. */
    @After
    public void settleReplies() {
        waitUntil("replies in flight", () -> BaseService.getHttpClient().dispatcher().runningCallsCount() == 0);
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
     * Starts SplashActivity as the launcher does and follows it to MainActivity.
     */
    public static MainActivity startApp() {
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * What the showing dialog says: its message (the app's alert layouts), or else all its visible texts joined by
     * "|" (progress and list dialogs); null when no dialog shows.
     */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            return null;
        TextView message = d.findViewById(R.id.alertmsg);
        if (message != null)
            return message.getText().toString();
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Posts a form to the stand-in server as another client would (sets up state, reads back what was stored). */
    public static JsonObject api(String call, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2)
            body.append(i > 0 ? "&" : "").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
