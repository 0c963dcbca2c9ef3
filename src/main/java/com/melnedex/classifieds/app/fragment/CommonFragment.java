/*
 * Base for the app's fragments. It lazily resolves the hosting MainActivity and the GlobalValue
 * application object, and offers one progress dialog and keyboard helpers that return early when
 * no live activity is found. Subclasses implement initLayouts and call initMain from it. Most
 * helpers first call isNotMain, which re-resolves main when it is null or finishing and then
 * reports whether it is still unusable. The lifecycle overrides only log the fragment's simple
 * class name before delegating.
 */
package com.melnedex.classifieds.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.UserInfo;
import com.melnedex.classifieds.view.custom.CustomProgressDialog;

public abstract class CommonFragment extends Fragment {

    public static final String HEADER = "header";
    public MainActivity main;
    public String header = "";
    View mainView;
    LayoutInflater inflater;
    CustomProgressDialog pDialog;
    public GlobalValue globalValue;
    public UserInfo userInfo;

    public CommonFragment () {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initLayouts(View view);

    /**
     * Re-reads getActivity() only when the cached main is missing or finishing, so an activity
     * that is shutting down gets replaced; globalValue is read from the application context once
     * and then kept.
     */
    void initMain() {
        if (main == null || main.isFinishing()) {
            main = (MainActivity) getActivity();
        }
        if (globalValue == null && main != null) {
            // The cast needs the application object to be a GlobalValue; any other class throws
            // ClassCastException.
            globalValue = (GlobalValue) main.getApplicationContext();
        }
    }

    void setBackBtnVisible(boolean visible) {
        initMain();
    }

    void setHeaderTitle(final String text) {
        initMain();
    }

    void setHeaderTitle(final int resId) {
        initMain();
    }

    void setTab(final int tabId) {
        initMain();
    }

    void selectTab(int tabId) {
        if (isNotMain()) return;
        main.selectTab(tabId);
    }

    @Override
    public void onStart() {
        Log.d(getClass().getSimpleName(), "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(getClass().getSimpleName(), "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        Log.d(getClass().getSimpleName(), "onHiddenChanged=" + hidden);
        super.onHiddenChanged(hidden);
    }

    public void setGotoKitListner(final View parent) {
        if (parent == null || main == null) return;
    }

    public void showProgress() {
        showProgress(R.string.loading);
    }

    public void showProgress(int resId) {
        if (isNotMain()) return;
        String text = main.getString(resId);
        showProgress(text);
    }

    /**
     * Returns early while a dialog is showing, so repeated calls keep the first message instead of
     * stacking dialogs; a dismissed dialog is replaced by a new one.
     */
    public void showProgress(final String text) {
        if (isNotMain()) return;
        if (pDialog != null && pDialog.isShowing()) return;

        pDialog = CustomProgressDialog.createDialog(main);
        // Cancelable, so the user can dismiss it; closeProgress then finds it not showing and does
        // nothing.
        pDialog.setCancelable(true);
        pDialog.setMessage(text);
        pDialog.show();
    }

    /**
     * Needs no activity check, because it works only on the stored dialog and skips one that is
     * null or already hidden.
     */
    public void closeProgress() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    protected void hideTheKeyboard() {
        if (isNotMain()) return;

        try {
            InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = main.getCurrentFocus();
            // With nothing focused there is no window token to pass, so it returns without
            // changing the input mode.
            if(view == null) return;
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            // The always-hidden mode stays on the window until showTheKeyboard switches it to
            // always visible.
            main.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception ex) {
            // Logs the message only when it is non-empty but prints the stack trace in every case;
            // the keyboard may stay shown after a failure.
            if (!TextUtils.isEmpty(ex.getMessage())) {
                GlobalValue.log(Log.DEBUG, "CommonF/hideKeyboard", ex.getLocalizedMessage());
            }
            ex.printStackTrace();
        }
    }

    protected void showTheKeyboard() {
        if (isNotMain()) return;
        main.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Tries initMain once before answering, so true means getActivity() also returned no live
     * MainActivity.
     */
    boolean isNotMain() {
        if (main == null || main.isFinishing()) {
            initMain();
        }

        return (main == null || main.isFinishing());
    }

    boolean isValidGlobal() {
        // A cached globalValue returns at once; otherwise a live main is needed to read the
        // application context.
        if (globalValue != null) return true;
        if (isNotMain()) return false;
        globalValue = (GlobalValue) main.getApplicationContext();
        return !(globalValue == null);
    }
}
