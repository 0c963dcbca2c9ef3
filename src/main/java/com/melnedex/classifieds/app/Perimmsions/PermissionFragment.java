package com.melnedex.classifieds.app.Perimmsions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.DialogUtil;

/**
 * Retained fragment that asks for runtime permissions and reports the outcome to its host through
 * PermissionCallback, passing one of the request codes below.
 */
public class PermissionFragment extends Fragment {

    public static final String TAG = "PermissionFragment" ;
    /**
     * Set by newInstance and on attach, cleared when its own activity detaches. The check methods pass it to the preference helpers and to the
     * rationale checks, while the grant checks and dialogs use getActivity().
     */
    public static Activity activity ;

    //request Code
    public final static int REQUEST_CAMERA_PERMISSIONS = 101;
    public static final int REQUEST_LOCATION_PERMISSIONS = 202 ;
    public static final int REQUEST_CAMERA_AND_STORAGE_PERMISSIONS = 404 ;
    public static final int REQUEST_STORAGE_PERMISSIONS = 303 ;


    public static String PERMISSION_FOR_IMAGE = "ASK PERMISSION FOR IMAGES";
    public static String PERMISSION_FOR_FILE = "ASK PERMISSION FOR FILES";

    private static boolean isCameraPermissionDenied;
    private static boolean isLocationPermissionDenied;
    private static boolean isStoragePermissionDenied;

    private PermissionCallback mCallback;

    public static PermissionFragment newInstance(Activity activity1) {
        activity = activity1 ;
        return new PermissionFragment() ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same instance across configuration changes, so a result that arrives after
        // rotation still reaches this fragment.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PermissionCallback. Attaching to any other context throws.
        if (!(context instanceof PermissionCallback)) {
            throw new IllegalArgumentException("activity must extend BaseActivity and implement LocationHelper.LocationCallback");
        }
        mCallback = (PermissionCallback) context;
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The check methods and the result handler call mCallback without a null check, so they
        // must run only while the fragment is attached.
        mCallback = null ;
        if (activity == getActivity()) activity = null ;
    }


    /**
     * Order matters. If already granted, report at once. If never asked, mark it as asked and
     * request it. If asked before and the system wants no rationale, the user has chosen not to be
     * asked again, so only the explanatory dialog is shown. Otherwise request again.
     */
    public void checkLocationPermissions() {
        // Verify that all required location permissions have been granted.
        if (PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permission has already been granted
            mCallback.onPermissionGranted(REQUEST_LOCATION_PERMISSIONS);

        } else if (isFirstTimeAskingPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
            // Permission has not been granted
            setFirstTimePermissionAsked(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // The asked flag is written before the request, so a dismissed system prompt still
            // counts as asked on the next call.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtil.permissionDialog(getActivity(), "Qatar Living need Location permission to find near by ads", "Permission Required!");
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
        }
    }

    /**
     * The first-time branch runs when either permission is still unasked and requests both. Only when
     * both were asked earlier does control fall to the rationale test. The dialog appears only when
     * neither permission wants a rationale.
     */
    public void checkCameraAndStoragePermissions() {
        // Verify that all required camera and storage permissions have been granted.
        if (PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.CAMERA) &&
                PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission has already been granted
            mCallback.onPermissionGranted(REQUEST_CAMERA_AND_STORAGE_PERMISSIONS);

        } else if (isFirstTimeAskingPermission(activity, Manifest.permission.CAMERA) || isFirstTimeAskingPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Permission has not been granted
            setFirstTimePermissionAsked(activity, Manifest.permission.CAMERA);
            setFirstTimePermissionAsked(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_AND_STORAGE_PERMISSIONS);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.permissionDialog(getActivity(), "Qatar Living need camera and storage permission to crop and upload your profile and ads images.", "Permission Required!");
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_AND_STORAGE_PERMISSIONS);
        }
    }


    public void checkCameraPermissions() {
        // Verify that the camera permission has been granted.
        if (PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.CAMERA)) {
            // Permission has already been granted
            mCallback.onPermissionGranted(REQUEST_CAMERA_PERMISSIONS);

        } else if (isFirstTimeAskingPermission(activity, Manifest.permission.CAMERA)){
            // Permission has not been granted
            setFirstTimePermissionAsked(activity, Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            DialogUtil.permissionDialog(getActivity(), "Qatar Living need camera permission to upload your profile and ads images.", "Permission Required!");
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    public void checkStoragePermissions() {
        // Verify that the storage permission has been granted.
        if (PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission has already been granted
            mCallback.onPermissionGranted(REQUEST_STORAGE_PERMISSIONS);

        } else if (isFirstTimeAskingPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Permission has not been granted
            setFirstTimePermissionAsked(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.permissionDialog(getActivity(), "Qatar Living need Storage permission to upload your profile and ads images.", "Permission Required!");
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
        }
    }


    /*
    These two functions remember, per permission name, whether it has already been requested once.
     */
    public static void setFirstTimePermissionAsked(Context context, String permission) {

        // A null context falls back to GlobalValue.context.
        if (context == null) context = GlobalValue.context ;

        SharedPreferences sharedPref = context.getSharedPreferences(
                GlobalKeyConstant.UserInfo, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The permission name itself is the key, stored in the UserInfo preferences file. False
        // means it has been asked.
        editor.putBoolean(permission, false).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission) {

        if (context == null) context = GlobalValue.context ;
        SharedPreferences sharedPref = context.getSharedPreferences(
                GlobalKeyConstant.UserInfo, context.MODE_PRIVATE);
        // A missing key reads as true, so a permission is first-time until
        // setFirstTimePermissionAsked runs for it.
        return sharedPref.getBoolean(permission, true);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        // All four codes are handled alike. Only a grant passes the code back, so a denial does
        // not say which request failed.
        switch (requestCode) {
            case REQUEST_CAMERA_AND_STORAGE_PERMISSIONS:
            case REQUEST_CAMERA_PERMISSIONS:
            case REQUEST_LOCATION_PERMISSIONS:
            case REQUEST_STORAGE_PERMISSIONS:
                // An empty grantResults array, as from a cancelled request, is reported as denied.
                if (grantResults.length > 0 && PermissionUtil.verifyPermissions(grantResults)) {
                    mCallback.onPermissionGranted(requestCode);
                } else {
                    Log.i("BaseActivity", "LOCATION permission was NOT granted.");
                    mCallback.onPermissionDenied();
                }
                break;
            default:
                // Codes not issued by this fragment go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);
        void onPermissionDenied();
    }
}
