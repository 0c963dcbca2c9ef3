package com.melnedex.classifieds.app.Perimmsions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Holds only static helpers and is never instantiated.
 */
public abstract class PermissionUtil {
    /*
    Check if there is any permission the user has denied
    Return true if all granted
    return false if one is denied
     */
    public static boolean verifyPermissions(@NonNull int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Also reached for an empty array, so no results counts as all granted.
        return true;
    }



    public static boolean hasSelfPermission(Activity activity, String[] permissionName) {

        // Below API 23 permissions are granted at install, so they count as held. Returns true for
        // an empty array too.
        if (!isMNC())
            return true;
        for (String p : permissionName) {
            int result = activity.checkSelfPermission(p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    public static boolean hasSelfPermission (Activity activity, String permissionName){
        // Guards checkSelfPermission, which exists only from API 23.
        if (!isMNC())
            return true;
        int result = activity.checkSelfPermission(permissionName);
        if (result != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    public static boolean isMNC() {
        // True on Android 6.0 (API 23) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
