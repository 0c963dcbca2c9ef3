/*
 * Static helpers that build and show modal dialogs and a date-picker popup over an Activity. Most
 * of the custom dialogs follow the same steps: return early if the activity is null or finishing,
 * create a title-less Dialog from a layout, make its window background transparent, size it to 90%
 * of the screen width with wrapping height, fill in the text, icon and buttons, then show it.
 * Results reach callers in one of three ways: a Handler receiving BTN_YES, BTN_NO or a
 * caller-chosen code, an OnDialogClickListener that is also handed the Dialog, or a plain
 * View.OnClickListener. showDialog keeps its AlertDialog in a static field, so a new call is
 * ignored while the previous one is still showing.
 */
package com.melnedex.classifieds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.view.custom.CustomTextView;
import com.melnedex.classifieds.view.custom.WheelManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogUtil {
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Message codes sent to the Handler given to the Handler-based showCustomDialog: BTN_YES for
     * the yes button and BTN_NO for the no button.
     */
    public static final int BTN_YES = 1100;
    public static final int BTN_NO = 1200;
    public static final int SECOND_OPT = 300;


    /**
     * Shows the alert without an icon, because passing 0 as resId makes the four-argument overload
     * hide the icon view.
     */
    public static final void showWarningDialog(final Activity activity,
                                               String message, String title) {
        showWarningDialog(activity, message, title, 0);
    }

    public static final void showWarningDialog(final Activity activity,
                                               String message, String title, int resId) {

        // A finishing activity cannot host a new dialog window, so the call returns without
        // showing anything.
        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // Without a window the method returns before show(), so the caller gets no dialog and no
        // error.
        if (null == window) {
            return;
        }

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            // The width is 90% of the screen width reported by SettingUtil, truncated to int; on a
            // 1080-pixel-wide screen, 1080 * 0.90 gives 972 pixels.
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }

        // The message is parsed as HTML, so tags such as <b> render and a literal < must be
        // escaped; API 24 and later use the overload that takes flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) dialog.findViewById(R.id.alertmsg)).setText(Html.fromHtml(message, 63));
        } else {
            ((TextView) dialog.findViewById(R.id.alertmsg)).setText(Html.fromHtml(message));
        }
        // Only positive resource ids set an icon; 0 or a negative id sets the icon view to GONE so
        // it takes no space.
        if (resId > 0) {
            ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(resId);
        } else {
            dialog.findViewById(R.id.icon_dialog).setVisibility(View.GONE);
        }
        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(R.id.alerttitle).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.alerttitle).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.alerttitle)).setText(title);
        }

        dialog.findViewById(R.id.dlg_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.dlg_ok) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * A variant that lets the caller replace the OK button's label and its click handling. When a
     * listener is supplied, the button no longer dismisses the dialog by itself, and that listener
     * receives only the clicked view. Tapping outside still cancels the dialog.
     */
    public static void showWarningDialog(final Activity activity,
                                         String message, String title, int resId, View.OnClickListener listener, String btnText) {

        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        // Unlike the four-argument overload, the message view is hidden when Utils.isNotEmpty
        // rejects the message, instead of rendering empty text.
        if (Utils.isNotEmpty(message)) {
            dialog.findViewById(R.id.alertmsg).setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) dialog.findViewById(R.id.alertmsg)).setText(Html.fromHtml(message, 63));
            } else {
                ((TextView) dialog.findViewById(R.id.alertmsg)).setText(Html.fromHtml(message));
            }
        } else {

            dialog.findViewById(R.id.alertmsg).setVisibility(View.GONE);
        }

        if (resId > 0) {
            ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(resId);
        } else {
            dialog.findViewById(R.id.icon_dialog).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(R.id.alerttitle).setVisibility(View.GONE);
        } else {

            dialog.findViewById(R.id.alerttitle).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.alerttitle)).setText(title);
        }
        // When no button text is given, the layout's default label stays.
        if (Utils.isNotEmpty(btnText)) {
            ((CustomTextView) dialog.findViewById(R.id.dlg_ok)).setText(btnText);
        }
        if (listener != null) {
            dialog.findViewById(R.id.dlg_ok).setOnClickListener(listener);
        } else {
            dialog.findViewById(R.id.dlg_ok).setOnClickListener(
                    view -> {
                        if (view.getId() == R.id.dlg_ok) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog.show();
    }

    /**
     * A standard AlertDialog whose only button finishes the activity after the dialog closes, so
     * it suits errors that should close the screen. A null message shows nothing. Unlike the
     * custom dialogs, there is no finishing check here. Dismissing with back or an outside tap
     * leaves the activity open, because no cancel listener is set.
     */
    public static final void showWarningDialog1(final Activity activity,
                                                String errorMsg, String title) {

        if (errorMsg == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(errorMsg);
        builder.setNegativeButton(
                activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
        builder.show();

    }

    /**
     * Callback for showPopupDate; the id passed in is handed back, so one listener can serve
     * several date fields.
     */
    public interface PopupWindowListener {
        public void dateClick(int id, String date);
    }

    /**
     * Shows a full-width date-wheel popup at the bottom of the screen, as tall as the
     * keyboard_height dimension, preset to startdate, and reports the picked date when Done is
     * tapped. titleRes must be the id of a LinearLayout in the activity's current layout, used
     * only as the anchor. The popup is returned so the caller can dismiss it early.
     */
    public static PopupWindow showPopupDate(final Activity activity, String startdate, final int id, final PopupWindowListener listener, int titleRes) {
        final LinearLayout layout = (LinearLayout) activity.findViewById(titleRes);
        View popupView = activity.getLayoutInflater().inflate(R.layout.popup_date, null);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = (int) activity.getResources().getDimension(R.dimen.keyboard_height);
        // The last argument makes the popup focusable, so it receives touches and the back key.
        final PopupWindow wDate = new PopupWindow(popupView, width, height,
                true);
        wDate.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        wDate.setOutsideTouchable(true);
        Calendar c = Calendar.getInstance();
        // If startdate does not match yyyy-MM-dd, the ParseException is printed and the calendar
        // keeps the current date, so the wheel opens on today.
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(startdate));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a March startdate gives m = 2, and that zero-based
        // value is what initDatePicker receives.
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        final WheelManage wheel = new WheelManage(popupView);
        // The screen height is assigned to the wheel before initDatePicker runs.
        wheel.screenHeight = SettingUtil.getInstance().getWindowWidthHeight(activity.getApplicationContext())[1];
        wheel.initDatePicker(y, m, d);
        CustomTextView btnSetDate = (CustomTextView) popupView
                .findViewById(R.id.btn_done);
        btnSetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first and the wheel is read afterwards; with a null
                // listener, Done just closes the popup.
                wDate.dismiss();
                String date = wheel.getDate();
                if (listener != null)
                    listener.dateClick(id, date);

            }
        });
        return wDate;
    }

    /**
     * Yes/no dialog that dismisses itself and then reports the choice to a Handler as BTN_YES or
     * BTN_NO. A non-null strYes makes the dialog ignore outside taps. With a null strYes, an
     * outside tap cancels it and the handler gets no message. The no button is always made
     * visible.
     */
    public static final void showCustomDialog(final Activity activity,
                                              String message, final Handler handler, String strYes, String strno) {

        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog_yn);
        if (strYes != null) {
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        SettingUtil.getInstance().setText(window, R.id.alertmsg, message);

        // One listener serves both buttons and tells them apart by view id. The dialog is
        // dismissed before the handler check, so a null handler still closes it.
        View.OnClickListener onClickListener = clicked -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (handler == null)
                return;

            switch (clicked.getId()) {
                case R.id.btn_dlg_yes:
                    handler.sendEmptyMessage(BTN_YES);
                    break;

                case R.id.btn_dlg_no:
                    handler.sendEmptyMessage(BTN_NO);
                    break;

                default:
                    break;
            }
        };

        // Buttons are looked up through the window, and a button missing from the layout is simply
        // left unwired.
        TextView okButton = (TextView) window.findViewById(R.id.btn_dlg_yes);
        TextView noButton = (TextView) window.findViewById(R.id.btn_dlg_no);
        if (okButton != null) {
            // A null or empty label keeps the layout's default button text.
            if (!TextUtils.isEmpty(strYes)) {
                okButton.setText(strYes);
            }
            okButton.setOnClickListener(onClickListener);
        }
        if (noButton != null) {
            noButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(strno)) {
                noButton.setText(strno);
            }
            noButton.setOnClickListener(onClickListener);
        }
        dialog.show();
    }

    /**
     * Permission explanation dialog: yes opens this app's details page in system settings, where
     * permissions can be granted by hand, and no just closes it. Outside taps do not dismiss it.
     */
    public static final void permissionDialog(final Activity activity, String message, String title) {
        if ((null == activity) || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        SettingUtil.getInstance().setText(window, R.id.alertmsg, message);
        SettingUtil.getInstance().setText(window, R.id.alertTitle, title);
        TextView okButton = (TextView) window.findViewById(R.id.btn_dlg_yes);
        TextView noButton = (TextView) window.findViewById(R.id.btn_dlg_no);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Open this app's system settings page so the user can grant permissions
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // Settings opens in its own task instead of on top of this activity's back
                    // stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            });
        }
        if (noButton != null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * The listener receives both the clicked view and the dialog, so it can tell the buttons apart
     * by view id and must dismiss the dialog itself.
     */
    public interface OnDialogClickListener {
        void onButtonClick(View view, Dialog dialog);
    }

    /**
     * Listener-driven yes/no dialog in which neither button dismisses anything on its own, so the
     * listener has to call dialog.dismiss(). With isNo false, the no button and its divider are
     * hidden, leaving a single button labelled bYes. Outside taps never cancel it.
     */
    public static final void showCustomDialog(final Activity activity,
                                              String message, OnDialogClickListener listener, boolean isNo, String bYes) {

        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog_yn);

        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        SettingUtil.getInstance().setText(window, R.id.alertmsg, message);

        TextView okButton = (TextView) window.findViewById(R.id.btn_dlg_yes);
        TextView noButton = (TextView) window.findViewById(R.id.btn_dlg_no);
        if (okButton != null) {
            okButton.setText(bYes);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClick(v, dialog);
                }
            });
        }
        if (noButton != null && isNo) {
            noButton.setVisibility(View.VISIBLE);
            // The no label is always set to the literal text No, whatever the layout holds.
            noButton.setText("No");
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClick(v, dialog);
                }
            });
        } else {
            // The divider is hidden together with the button, so no separator is left beside the
            // lone yes button.
            dialog.findViewById(R.id.divider).setVisibility(View.GONE);
            dialog.findViewById(R.id.btn_dlg_no).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * The defaults show the no button and label the yes button Yes.
     */
    public static final void showCustomDialog(final Activity activity,
                                              String message, OnDialogClickListener listener) {
        showCustomDialog(activity, message, listener, true, "Yes");
    }

    /**
     * Single-button warning whose OK click is passed to the listener, which must dismiss the
     * dialog; outside taps still cancel it. The message is set as plain text here, so HTML tags
     * appear literally.
     */
    public static final void showWarningDialog(final Activity activity,
                                               String message, int resId, OnDialogClickListener listener) {
        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        ((TextView) dialog.findViewById(R.id.alertmsg)).setText(message);
        if (resId > 0) {
            ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(resId);
        } else {
            dialog.findViewById(R.id.icon_dialog).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.dlg_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onButtonClick(view, dialog);
                    }
                });
        dialog.show();
    }

    /**
     * OK dismisses the dialog and then sends what to the handler if one was given. Cancelling by
     * an outside tap sends nothing.
     */
    public static final void showWarningDialog(final Activity activity,
                                               String message, int resId, final Handler hander, final int what) {
        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        ((TextView) dialog.findViewById(R.id.alertmsg)).setText(message);
        if (resId > 0) {
            ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(resId);
        } else {
            dialog.findViewById(R.id.icon_dialog).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.dlg_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.dlg_ok) {
                            dialog.dismiss();
                            if (hander != null)
                                hander.sendEmptyMessage(what);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * No click handler is attached to the OK button here, so the dialog closes by an outside tap
     * or the back key.
     */
    public static final void showWarningDialog(final Activity activity,
                                               String message, int resId) {
        if ((null == activity) || activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (null != lp) {
            lp.width = (int) (SettingUtil.getWindowWidthHeight(activity)[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;
            window.setAttributes(lp);
        }
        ((TextView) dialog.findViewById(R.id.alertmsg)).setText(message);
        if (resId > 0) {
            ((ImageView) dialog.findViewById(R.id.icon_dialog)).setImageResource(resId);
        } else {
            dialog.findViewById(R.id.icon_dialog).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Builds the dialog on the app-wide GlobalValue.context instead of an activity. The OK button
     * has a null listener, which only dismisses the dialog.
     */
    public static void showDialog(String subject, String msg) {
        Context context = GlobalValue.context;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(subject)
                .setMessage(msg)
                .setPositiveButton("OK", null).show();
    }
    /**
     * Holds the last dialog shown by showDialog, kept only to check whether it is still showing.
     */
    private static AlertDialog alertDialog;
}
