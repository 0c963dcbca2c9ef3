/*
 * Singleton that shows and dismisses the app's dialogs. showLoader and dismissLoader share the
 * loader dialog and the activity it was shown for, so one loader is on screen at a time.
 * showCustomDialog and showImagePickerDialog store their dialog in one shared field that
 * dismissDialog closes. showWarningDialog keeps no reference, so it can only be closed through its
 * own buttons.
 */
package com.melnedex.classifieds.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnedex.classifieds.R;

public enum AppDialog {

    /**
     * The single constant gives one process-wide instance, so every caller shares the dialog
     * fields below.
     */
    INSTANCE;

    /**
     * Loader currently shown by showLoader; it stays referenced after dismissal.
     */
    private Dialog dialog;
    private AlertDialog alertDialog;
    private Dialog customDialog;
    /**
     * Activity the loader was built for, compared so a repeat call for the same screen reuses it.
     */
    private Activity activity;


    public void showLoader(Activity activity) {
        showLoader(activity, "");
    }

    public void showLoader(Activity activity, String message) {
        // A loader already showing for the same activity is reused. Otherwise the old one is
        // dismissed and a new one is built.
        if (dialog != null && dialog.isShowing() && this.activity.equals(activity)) {
            return;
        }

        // The old loader must be closed before its reference is overwritten, or it would stay on
        // screen with nothing left to dismiss it.
        dismissLoader();
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        final TextView messageTv = dialog.findViewById(R.id.messageTv);
        // message must not be null because trim is called on it. The one-argument overload passes
        // an empty string, so the text view keeps its layout visibility.
        if (messageTv != null && !TextUtils.isEmpty(message.trim())) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        }
    }

    /**
     * AlertDialog buttons close the dialog themselves after running the given listener.
     */
    public void showWarningDialog(final Context context, final String title, String message, String positiveText, String negativeLabel, DialogInterface.OnClickListener listenerPos,
                                  DialogInterface.OnClickListener listenerNeg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveText, listenerPos);
        alertDialogBuilder.setNegativeButton(negativeLabel, listenerNeg);
        alertDialogBuilder.setCancelable(false);
// create alert dialog
        alertDialogBuilder.show();
    }

    public void showCustomDialog(Context context, String title, String message, String posBtnLabel, String negBtnLabel, final View.OnClickListener listenerPos,
                                 View.OnClickListener listenerNeg) {

        // Overwrites any earlier custom dialog, so dismissDialog can close only the most recent
        // one.
        customDialog = new Dialog(context);
        //  Remove dialog title bar
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //  Set the content view
        customDialog.setContentView(R.layout.custom_alert_dialog_yn);

        //  Make dialog box not cancellable
        customDialog.setCancelable(false);
        Window window = customDialog.getWindow();
        // Without a window the method returns before show, so no dialog appears.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            int[] dims = SettingUtil.getWindowWidthHeight(context);
            // The dialog takes 90% of the window width, e.g. 1080 px gives 972 px, and its height
            // wraps the content.
            lp.width = (int) (dims[0] * 0.90);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0;
            lp.verticalMargin = 0;

            window.setAttributes(lp);
        }


        // The title view is made visible only for a non-empty title; otherwise the layout's
        // visibility applies.
        if (!TextUtils.isEmpty(title)) {
            SettingUtil.getInstance().setText(window, R.id.titleTv, title);
            SettingUtil.getInstance().setViewShow(window, R.id.titleTv, true);
        }

        SettingUtil.getInstance().setText(window, R.id.alertmsg, message);


        TextView btnPos = (TextView) window.findViewById(R.id.btn_dlg_yes);
        TextView btnNeg = (TextView) window.findViewById(R.id.btn_dlg_no);

        if (btnPos != null) {
            if (!TextUtils.isEmpty(posBtnLabel)) {
                btnPos.setText(posBtnLabel);
            }

            // Nothing here dismisses the dialog on click and it is not cancelable, so closing it
            // is left to the listeners, e.g. through dismissDialog.
            btnPos.setOnClickListener(listenerPos);
        }
        if (btnNeg != null) {
            // The negative button is always shown; an empty label keeps the layout's text.
            btnNeg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(negBtnLabel)) {
                btnNeg.setText(negBtnLabel);
            }
            btnNeg.setOnClickListener(listenerNeg);
        }

        customDialog.show();
    }

    public void showImagePickerDialog(Context context, View.OnClickListener listenerGallery,
                                 View.OnClickListener listenerCamera) {
        customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.dialog_image_picker);

        customDialog.setCancelable(false);
        // Only cancel closes the picker here; the gallery and camera listeners must dismiss it
        // themselves.
        customDialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> customDialog.dismiss());
        customDialog.findViewById(R.id.galleryBtn).setOnClickListener(listenerGallery);
        customDialog.findViewById(R.id.cameraBtn).setOnClickListener(listenerCamera);
        customDialog.show();

    }

    /**
     * Dismiss the Alert dialog
     */
    public void dismissDialog() {
        // Any exception from dismiss is printed rather than thrown to the caller.
        try {
            if ((customDialog != null) &&
                    (customDialog.isShowing())) {
                customDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The isShowing check makes repeated calls harmless; the reference is kept so showLoader can
     * compare it.
     */
    public void dismissLoader() {
        try {
            if ((this.dialog != null) &&
                    (this.dialog.isShowing())) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
