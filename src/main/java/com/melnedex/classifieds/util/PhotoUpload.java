/*
 * Lets a screen capture or pick a photo for upload. The two dialog methods show a two-item list:
 * the first item calls goCamera and the second calls goAlbum. Those two methods and
 * goCustomGallery start HCameraCropTestActivity for a result, passing a select_mode and the crop
 * flag. cameraMethod and galleryMethod go straight to the system camera or image picker instead.
 * Before the camera is opened, a target file on external storage is prepared and its path is kept
 * in fileName. The AlertDialog is held statically and shared by every instance, and each launch
 * method casts the context to Activity.
 */
package com.melnedex.classifieds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quarotra.HCameraCropTest.HCameraCropTestActivity;
import com.melnedex.classifieds.R;

import java.io.File;
import java.util.Calendar;

public class PhotoUpload {
    /**
     * Request codes passed by cameraMethod and galleryMethod. The HCameraCropTestActivity launches
     * pass 0, 1 and 2 instead, so a result handler tells the two routes apart by these values.
     */
    public static final int REQ_CODE_CAM_IMAGE = 3001;
    public static final int REQ_CODE_PICK_IMAGE = 3002;
    public static final int REQ_CODE_CROP_IMAGE = 3003;
    public static final String TEMP_PHOTO_FILE = "temp.jpg";
    /**
     * Intent extra key under which fillIntent passes the path of the prepared output file.
     */
    static public final String FILE_NAME = "upload_file_name";
    /**
     * Values for temp_mode. Single mode reuses one fixed file on external storage each time, while
     * multi mode makes a new timestamped file on each call.
     */
    public static final int SINGLE_TEMP_FILE_MODE = 0;
    public static final int MULTI_TEMP_FILE_MODE = 1;

    /**
     * Path of the last file prepared by getTempFile; it stays null until that runs.
     */
    String fileName;
    int temp_mode = SINGLE_TEMP_FILE_MODE; // 0 : temp mode, 1 : multi temp mode
    /**
     * When set, this path is used as the capture target in place of either temp mode.
     */
    String uploadPath;
    boolean crop = false; // true : go crop
    Context m_context;
    public static AlertDialog dialog;

    /**
     * Each constructor sets only one option. The others keep their defaults: single temp mode, no
     * upload path and no cropping.
     */
    public PhotoUpload(Context context)
    {
        m_context = context;
    }

    public PhotoUpload(Context context, int mode)
    {
        m_context = context;
        temp_mode = mode;
    }

    public PhotoUpload(Context context, String path)
    {
        m_context = context;
        uploadPath = path;
    }

    public PhotoUpload(Context context, boolean crop_mode)
    {
        m_context = context;
        crop = crop_mode;
    }

    //---- Photo Upload

    public void showUploadPhotoDlg()
    {
        if(!isSDCARDMOUNTED())
        {
            Toast.makeText(m_context, "Can't upload photo without SD Card..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancels any dialog left from an earlier call, made by this or any other instance, before
        // a new one is built.
        if(dialog != null)
        {
            dialog.cancel();
            dialog = null;
        }

        if(m_context == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("Upload a photo");
        builder.setItems(R.array.select_upload_dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions 0 and 1 of the item array start the camera and album routes; any other
                // position does nothing.
                if (which == 0)
                {
                    goCamera();
                }

                if (which == 1)
                {
                    goAlbum();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void showUploadAlbumDlg(String attachment_name)
    {
        if(!isSDCARDMOUNTED())
        {
            Toast.makeText(m_context, "Can't uploat photo without SD Card..", Toast.LENGTH_SHORT).show();
            return;
        }

        if(m_context == null)
            return;

        // Only a dialog still on screen is dismissed here. One that is no longer showing is left
        // alone, and its reference is simply overwritten below.
        if(dialog != null)
        {
            if(dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle("");
        builder.setItems(R.array.select_upload_dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                {
                    goCamera();
                }

                if (which == 1)
                {
                    goAlbum();
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    public void goCamera()
    {
        // Uses select_mode 0 and request code 0, and the result arrives in the Activity's
        // onActivityResult. If m_context is not an Activity, the cast throws ClassCastException.
        Intent intent = new Intent(m_context, HCameraCropTestActivity.class);
        intent.putExtra("select_mode", 0);
        intent.putExtra("is_crop", isCrop());
        ((Activity) m_context).startActivityForResult(intent, 0);
    }

    public void goAlbum()
    {
        Intent intent = new Intent(m_context, HCameraCropTestActivity.class);
        intent.putExtra("select_mode", 1);
        intent.putExtra("is_crop", isCrop());
        ((Activity) m_context).startActivityForResult(intent, 1);
    }

    public void goCustomGallery()
    {
        Intent intent = new Intent(m_context, HCameraCropTestActivity.class);
        intent.putExtra("select_mode", 2);
        intent.putExtra("is_crop", isCrop());
        ((Activity) m_context).startActivityForResult(intent, 2);
    }

    public void cameraMethod()
    {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Naming an output file makes the camera write the full image there instead of returning
        // only a small bitmap in the result.
        fillIntent(intent);
        ((Activity) m_context).startActivityForResult(intent, REQ_CODE_CAM_IMAGE);
    }

    public void galleryMethod()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        // Asks for any image from the media store; the chosen item's Uri comes back under
        // REQ_CODE_PICK_IMAGE.
        photoPickerIntent.setType("vnd.android.cursor.dir/image");
        ((Activity) m_context).startActivityForResult(photoPickerIntent, REQ_CODE_PICK_IMAGE);
    }

    void fillIntent(Intent intent) {
        if (intent == null)
            return;

        // getTempUri is what sets fileName, and it runs before the FILE_NAME extra is read, so
        // both extras name the same path. Swapping these lines would pass the previous call's
        // path. The Uri is null when no external storage is mounted.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(PhotoUpload.FILE_NAME, fileName);
    }

    private Uri getTempUri() {
        File f = getTempFile();
        return f == null ? null : Uri.fromFile(f);
    }

    private File getTempFile() {
        if (isSDCARDMOUNTED()) {
            // Path precedence is an explicit uploadPath first, then a timestamped name in multi
            // mode, else the fixed temp.jpg in the external storage root.
            String dir = this.uploadPath;
            if (dir == null) {
                if (temp_mode == MULTI_TEMP_FILE_MODE) {
                    dir = getMultiTempFileName();
                } else {
                    dir = Environment.getExternalStorageDirectory().toString() + "/" + TEMP_PHOTO_FILE;
                }
            }

            fileName = dir;
            File f = new File(fileName);
            // Any existing file at the path is replaced by an empty one. Exceptions from this are
            // ignored, and the File is returned either way.
            try {
                if (f.exists())
                    f.delete();
                f.createNewFile();
            } catch (Exception e) {
            }
            return f;
        } else {
            return null;
        }
    }

    //---- Static methods
    public static boolean isSDCARDMOUNTED() {
        boolean isSDCARDMOUNTED = false;
        // Only the fully mounted state counts, so read-only, removed or unmounted storage all give
        // false.
        String status = Environment.getExternalStorageState();

        if (status == null) {
            return false;
        } else {
            isSDCARDMOUNTED = status.equals(Environment.MEDIA_MOUNTED);
        }

        return isSDCARDMOUNTED;
    }

    public static String getMultiTempFileName() {
        String value = Environment.getExternalStorageDirectory().toString();
        // The name is the current time in milliseconds; for example, a time of 1000 ms gives
        // <storage>/1000.jpg.
        value += "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        return value;
    }

    public boolean isCrop() {
        return crop;
    }

    /**
     * Affects only launches made after this call, because the flag is read each time an intent is
     * built.
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

}
