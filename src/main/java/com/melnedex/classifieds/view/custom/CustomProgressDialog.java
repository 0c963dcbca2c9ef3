package com.melnedex.classifieds.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melnedex.classifieds.R;

/**
 * Centered loading dialog with an optional message line.
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Shared across calls: setTitile and setMessage act on the dialog most recently built by
     * createDialog while it is still attached, not on the instance they are called on.
     */
    private static CustomProgressDialog customProgressDialog; //define internal class variables
    private Context context = null;

    public CustomProgressDialog(Context context) { //constructor with context as a prameter
        super(context);
        // Only this constructor keeps the context. The themed one leaves it null.
        this.context = context; //set this context to global context
    }
    
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * Create the progress dialog
     * @param context the context to show the dialog in
     * @return  the current dialog
     */
    public static CustomProgressDialog createDialog(Context context) { //create the dialog when called in main class
    	// Each call replaces the shared instance with a new dialog using the CustomProgressDialog
    	// style and its own layout. A touch outside the dialog does not cancel it.
    	customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);        
        customProgressDialog.setContentView(R.layout.custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        return customProgressDialog;
    }

    public CustomProgressDialog setTitile(String strTitle){
        // Returns the shared dialog. strTitle is not used.
        return current();
    }

    /**
     * Set loading message of spinner 
     * @param strMessage
     * @return current dialog
     */
    public CustomProgressDialog setMessage(String strMessage){
        // If the layout has no message view, nothing changes.
        TextView tvMsg = (TextView) current().findViewById(R.id.id_tv_loadingmsg); 

        if (tvMsg != null){
            // TextUtils.isEmpty treats null and "" alike, and both hide the message line.
            if (TextUtils.isEmpty(strMessage)){
                tvMsg.setVisibility(View.GONE);
            } else {
            	Log.d("CPD: dialog", strMessage);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(strMessage);
            }
        }

        return current();
    }

    private CustomProgressDialog current() {
        return customProgressDialog != null ? customProgressDialog : this;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (customProgressDialog == this) {
            customProgressDialog = null;
        }
    }
}
