package com.quarotra.HCameraCropTest.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luminous.pick.PhotoEditingActivity;

/**
 * Starts the crop step for a result. The app's crop screen is PhotoEditingActivity: it returns the
 * cropped picture's path under "com.quarotra.HCameraCorpTest.key_crop_image_filename". The value
 * (where the picture came from) travels as the intent's action; with isCrop false the picture
 * comes back unchanged, saved as a file, without the editor being shown.
 */
public class HIntent {

    public static void goCorpImageCameraForResult(Activity activity, String filename, int requestCode, String value, boolean isCrop) {
        Intent intent = new Intent(activity, PhotoEditingActivity.class).setAction(value);
        intent.putExtra(PhotoEditingActivity.PATH, filename);
        intent.putExtra("is_crop", isCrop);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goCorpImageGalleryForResult(Activity activity, Uri uri, int requestCode, String value, boolean isCrop) {
        Intent intent = new Intent(activity, PhotoEditingActivity.class).setAction(value);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("is_crop", isCrop);
        activity.startActivityForResult(intent, requestCode);
    }
}
