/*
 * Shows a camera preview, takes a JPEG picture after autofocus, writes it to a temp directory, and
 * lets the user either return that file's path or cancel. The shutter button starts autofocus, and
 * its callback calls takePicture with jpegCallback. That callback saves the bytes, stores the file
 * in mFile and switches the buttons to review mode. The crop button then calls saveImage, which
 * returns mFile's path. saveImage reads mFile, so it depends on jpegCallback having already
 * written the picture.
 */
package com.quarotra.HCameraCropTest.camera;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melnedex.classifieds.app.CommonActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HCameraActivity extends CommonActivity {

    private HPreview mPreview;

    private ImageButton mTakePic;

    private Button mGoCrop;

    private Button mCancel;

    private File mFile;

    /**
     * Shared with HCameraCropTestActivity, which prefixes it to bare file names. It ends with a
     * slash, so names can be appended directly.
     */
    public static final String TEMP_CAPTURE_IMAGE_PATH = Environment.getExternalStorageDirectory() +  "/tmp_qatarlivint/";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // takePicture is called in the autofocus callback whether or not focus succeeded.
        mTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request autofocus,
                // take pic
                // in
                // AutoFocusCallback
                mPreview.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean fSuccess, android.hardware.Camera c) {
                        c.takePicture(null, null, jpegCallback);
                    }
                });
            }
        });

        mGoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The activity starts in capture mode.
        setLayout(1);
    }

    /**
     * Type 0 is review mode, showing the crop and cancel buttons. Any other value is capture mode,
     * where only the shutter button is shown.
     */
    private void setLayout(int type) {
        if (type == 0) {
            mTakePic.setVisibility(View.GONE);
            mGoCrop.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
        } else {
            mTakePic.setVisibility(View.VISIBLE);
            mGoCrop.setVisibility(View.GONE);
            mCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("HYY", "onConfigurationChanged");
    }

    private void saveImage() {
        Intent intent = new Intent();
        // This is the same result key that HCameraCropTestActivity.getImageData reads.
        intent.putExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename", mFile.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * rawCallback and shutterCallback only log; jpegCallback is the only one passed to
     * takePicture.
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("HYY", "onPictureTaken - raw");
        }
    };

    /** Handles data for jpeg picture */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {

            // A millisecond timestamp gives each capture its own file name.
            String mCurrentPhotoPath = System.currentTimeMillis() + ".png";
            File dirs = new File(TEMP_CAPTURE_IMAGE_PATH);
            if (!dirs.exists()) {
                // mkdir creates only the last directory level and its result is not checked. If it
                // fails, opening the stream below throws FileNotFoundException.
                dirs.mkdir();
            }

            FileOutputStream outStream = null;
            try { // write to local sdcard
                outStream = new FileOutputStream(String.format(TEMP_CAPTURE_IMAGE_PATH
                        + mCurrentPhotoPath));
                outStream.write(data);
                outStream.close();

                Log.d("HYY", "onPictureTaken - wrote bytes: " + data.length);

                // mFile is set only after the bytes are written, so a failed write leaves its
                // previous value in place.
                mFile = new File(String.format(TEMP_CAPTURE_IMAGE_PATH + mCurrentPhotoPath));

                FileInputStream fin;
                try {

                    // Opens and closes the saved file as an existence check. A
                    // FileNotFoundException here is only logged.
                    fin = new FileInputStream(mFile);

                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                    fin = null;
                }

                if (fin != null) {
                    fin.close();
                }
                // Review mode is shown only once the file has been written.
                setLayout(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a write failure the preview is restarted so the user can shoot again, and the
                // buttons stay in capture mode.
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                camera.startPreview();
            } finally {
                // Closes the stream when the write threw before reaching the close above.
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d("HYY", "onPictureTaken - jpeg");
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.d("HYY", "onShutter'd");
        }
    };

    /**
     * Inserts a MediaStore image row describing the named file under path, and returns whatever
     * the content resolver's insert returns.
     */
    public Uri getLocalImageUri(String path, String get_filename) {
        File f = new File(path);

        // The bucket id stored below is the hash code of the lowercased full path, and the display
        // name is the lowercased last path segment.
        final String CAMERA_IMAGE_BUCKET_NAME = f.toString().toLowerCase();
        final String CAMERA_IMAGE_BUCKET_ID = f.getName().toLowerCase();
        String name = get_filename;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.MediaColumns.BUCKET_ID, CAMERA_IMAGE_BUCKET_NAME.hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, CAMERA_IMAGE_BUCKET_ID);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "capture imagefile");
        // DATA holds the file's path, built as directory, separator and file name.
        values.put(MediaStore.MediaColumns.DATA, path + File.separator + name);
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
