/*
 * Loads one picture downsampled to at most 2048 pixels on its longer side, then lets the user
 * rotate or crop it in memory before saving. The bitmap field is the working copy: rotate and
 * cropSquare each replace it with a new bitmap and redisplay it, and done compresses whatever it
 * holds to a fresh JPEG in the cache directory. A load or save failure shows a toast and finishes
 * with RESULT_CANCELED.
 */
package com.luminous.pick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.melnedex.classifieds.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits one picture: the file at extra PATH, or the content at the intent's data Uri (the crop step
 * that HIntent starts). Rotate turns it by 90 degrees, Crop cuts it to the centred square, Done
 * writes the result as a new JPEG and returns its path under both crop keys, with the original
 * PATH, so the caller can swap the old picture for the new one. With "is_crop" false the picture
 * is saved unchanged at once, without showing the editor.
 */
public class PhotoEditingActivity extends Activity {

    public static final String PATH = "PATH";
    static final String KEY_CROP_FILENAME = "com.quarotra.HCameraCorpTest.key_crop_image_filename";
    static final String KEY_CROP_FILENAME_URI = "com.quarotra.HCameraCorpTest.key_crop_image_filename_uri";
    /**
     * Largest side allowed after decoding; bigger pictures are sampled down by powers of two until
     * they fit.
     */
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = load();
        if (bitmap == null) {
            Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // is_crop defaults to true, so only callers that pass false skip the editor.
        if (!getIntent().getBooleanExtra("is_crop", true)) {
            done();
            return;
        }
        setContentView(R.layout.luminous_photo_editing);
        imageView = findViewById(R.id.photo_editing_image);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.photo_editing_rotate).setOnClickListener(v -> rotate());
        findViewById(R.id.photo_editing_crop).setOnClickListener(v -> cropSquare());
        findViewById(R.id.photo_editing_done).setOnClickListener(v -> done());
        findViewById(R.id.photo_editing_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private Bitmap load() {
        String path = getIntent().getStringExtra(PATH);
        // A file path wins over the data Uri when both are present.
        Uri uri = path != null ? Uri.fromFile(new File(path)) : getIntent().getData();
        if (uri == null)
            return null;
        try {
            // The first pass reads only the dimensions and allocates no pixels; it consumes the
            // stream, so the second pass opens the Uri again.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 5000 by 3000 picture gives 5000 at 1, 2500 at 2, then 1250 at 4, so
            // inSampleSize ends at 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE)
                options.inSampleSize *= 2;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Filtering smooths the turned pixels; width and height swap with each quarter turn.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    private void cropSquare() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 4000 by 3000 gives side 3000 and offsets 500 and 0, trimming 500 columns from
        // each side.
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        imageView.setImageBitmap(bitmap);
    }

    private void done() {
        // Falls back to the internal cache when external storage is not available.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamped name gives each save its own file, leaving the source picture as it was.
        File out = new File(dir, "edited_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Both crop keys carry the same absolute path; PATH echoes the incoming path and is null
        // when the picture came from the data Uri.
        Intent result = new Intent()
                .putExtra(KEY_CROP_FILENAME, out.getAbsolutePath())
                .putExtra(KEY_CROP_FILENAME_URI, out.getAbsolutePath())
                .putExtra(PATH, getIntent().getStringExtra(PATH));
        setResult(RESULT_OK, result);
        finish();
    }
}
