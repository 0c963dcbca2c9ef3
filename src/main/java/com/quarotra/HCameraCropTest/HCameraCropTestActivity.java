/*
 * Picks an image from the camera or the gallery according to the launching intent, optionally
 * sends it to a crop screen, and returns the final file path to its caller. onCreate starts one of
 * two child activities. onActivityResult then routes request code 0 to cameraCropProcess, 1 to
 * defualtAlbumCropProcess and 3 to getImageData. mFilename and mImageCaptureUri are set before the
 * camera is launched and read again when its result arrives, so they carry state across that round
 * trip. Both paths end either with setResult and finish, or by launching the crop step under
 * request code 3, whose reply is passed back through this activity's own intent.
 */
package com.quarotra.HCameraCropTest;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.quarotra.HCameraCropTest.camera.HCameraActivity;
import com.quarotra.HCameraCropTest.util.HIntent;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launched with "select_mode" 0 (camera) or 1 (gallery), and "is_crop" saying whether the picture
 * goes on to cropping. The chosen file path is returned under
 * "com.quarotra.HCameraCorpTest.key_crop_image_filename".
 */
public class HCameraCropTestActivity extends CommonActivity {

	public static AlertDialog dialog;
	/**
	 * Screen size in pixels, written by onCreate into static fields and overwritten each time an
	 * instance is created.
	 */
	public static int LCD_HEIGHT;
	public static int LCD_WIDTH;
	String reqActName = null;
	
    private Uri mUri;
    String tempAddress;
    int selMode;

    private Uri mImageCaptureUri; 
    private String mFilename;

    private File outputFile;

    boolean isCrop;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        LCD_HEIGHT = dm.heightPixels;
        LCD_WIDTH = dm.widthPixels;
        Log.i("HYY", "LCD_WIDTH:"+LCD_WIDTH + ", LCD_HEIGHT:"+LCD_HEIGHT);
        
        // Defaults to -1 when the extra is missing. Any value other than 0 or 1 falls through the
        // switch, launches nothing and leaves the activity open.
        selMode = getIntent().getIntExtra("select_mode", -1);
        isCrop = getIntent().getBooleanExtra("is_crop", false);
        
        switch (selMode) {
		case 0:
			{
				goCamera();
			}
			break;
		case 1:
			{
				goDefaultPickerAlbum();
			}
			break;
		}
	}
	
	
	public void goCamera(){
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // If getOutputMediaFile returns null, no intent is started and the activity stays on
        // screen with nothing pending.
        outputFile = ShareUtil.getOutputMediaFile(this);
        if (outputFile != null) {
        	mFilename = outputFile.getAbsolutePath();
        }

        if (outputFile != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageCaptureUri = FileProvider.getUriForFile(HCameraCropTestActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        outputFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
                // Request code 0 brings the camera's result back to cameraCropProcess.
                startActivityForResult(intent, 0);
            } else {
                mImageCaptureUri = Uri.fromFile(outputFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
                startActivityForResult(intent, 0);
            }
        }
	}

	public void goDefaultPickerAlbum(){
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		// Request code 1 routes the picked item to defualtAlbumCropProcess.
		startActivityForResult(intent, 1);
	}

	
	public void defualtAlbumCropProcess(Intent data){
		// Returns silently on a missing intent or URI, which leaves the activity open.
		if (data == null) return;

	    // 선택된 이미지를 처리한다.
	    mUri = data.getData();
	    if (mUri == null) return;
		
			// Request code 3 makes getImageData handle the crop screen's reply, and isCrop is
			// forwarded with it.
			HIntent.goCorpImageGalleryForResult(this, mUri, 3, "com.quarotra.HCameraCorpTest.value_go_crop_image_gallery", isCrop);
	}

	/**
	 * Writes the bitmap as full-quality JPEG to a file named after ShareUtil.getNow(). mFilename
	 * is pointed at that file only after the write succeeds, so the later result carries the
	 * rotated copy rather than the original capture. On failure mFilename keeps its previous
	 * value.
	 */
	public void getBitmapUri(Bitmap bm){
		String filename = "/sdcard/"+ShareUtil.getNow()+".jpg";
		final File file = new File(filename);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out) ;
            out.flush();
            out.close();
            mFilename = filename;
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * The data intent is not read; the image is located through mImageCaptureUri and outputFile,
	 * which goCamera saved.
	 */
	public void cameraCropProcess(Intent data){
		
		try{
			ExifInterface exif = null;
			
		    // From N the URI is a content URI, so EXIF is read from a stream opened through the
		    // content resolver. Earlier versions read the file path directly.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
		        InputStream in = getContentResolver().openInputStream(mImageCaptureUri);
		        try {
		            exif = new ExifInterface(in);
		        } finally {
		            in.close();
		        }
		    } else {
		    	exif = new ExifInterface(outputFile.getAbsolutePath());
		    }
		    // Defaults to 0 when the tag is missing, which skips rotation.
		    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

			// EXIF values 6, 3 and 8 map to rotations of 90, 180 and 270 degrees. The rotated
			// bitmap is not used afterwards, because rotateImage has already saved it and updated
			// mFilename.
			if (orientation == 6 || orientation == 3 || orientation == 8){
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
				switch (orientation) {
					case 6:
						bitmap = rotateImage(bitmap, 90);
						break;
					case 3:
						bitmap = rotateImage(bitmap, 180);
						break;
					case 8:
						bitmap = rotateImage(bitmap, 270);
						break;
				}
			}
			
			// With isCrop the path goes to the crop screen, which replies under request code 3;
			// otherwise the path is returned directly.
			if (isCrop){
				HIntent.goCorpImageCameraForResult(this, mFilename, 3, "com.quarotra.HCameraCorpTest.value_go_crop_image_camera", isCrop);
			}else{
				setResult(RESULT_OK, new Intent().putExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename", mFilename));
				finish();
			}
			
		} catch (IOException e) {
		  e.printStackTrace();
		}
	}
	

		/**
		 * Scales the image to at most 1024 wide, rotates it, saves it through getBitmapUri and
		 * returns it.
		 */
		public Bitmap rotateImage(Bitmap source, float angle) {
			Bitmap newBitmap = null;
			
	        Matrix matrix = new Matrix();
	        matrix.postRotate(angle);

			// Scale down to a width of 1024 first, keeping the aspect ratio
			if (source.getWidth() > 1024){
			    Bitmap bitmapImage = source;
			    // For a 4000x3000 source the aspect ratio is 1.333, so nh = round(1024 / 1.333) =
			    // 768 and the scaled bitmap is 1024x768. A 90 degree rotation then makes it
			    // 768x1024.
			    int nh = Math.round(1024 / ((float) bitmapImage.getWidth() / bitmapImage.getHeight()));
			    Bitmap scaled = Bitmap.createScaledBitmap(bitmapImage, 1024, nh, true);
			    newBitmap = scaled;
			    
	    	}else{
	    		newBitmap = source;
	    	}
	 
	 
	        // Applying the rotation matrix swaps width and height for 90 and 270 degrees.
	        newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
			
			getBitmapUri(newBitmap);
			
	        return newBitmap;
	    }
	
	public void getImageData(Intent data){
		if (data == null) return;
		
    	String crop_filename = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename");

    	if (TextUtils.isEmpty(crop_filename) == false){

    		// A bare file name with no slash is taken as relative to HCameraActivity's temp
    		// capture directory.
    		if (crop_filename.contains("/") == false)
    			crop_filename = HCameraActivity.TEMP_CAPTURE_IMAGE_PATH+crop_filename;
    		
			// The path is added to the intent that started this activity, and that intent is
			// returned as the result, so the caller gets its original extras back as well.
			Intent intent = getIntent();
			if (intent != null){
	    		intent.putExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename", crop_filename);
	    		setResult(RESULT_OK, intent);
	    		finish();
			}
    	}else{

    		// An empty or missing path shows a warning instead of finishing.
    		DialogUtil.showWarningDialog(this, getString(R.string.loading_fail), "", sad);
    	}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK)
        {
    		
    		switch (requestCode) {
				case 0:
					{
		        		cameraCropProcess(data);
					}
					break;
				case 1:
					{
							defualtAlbumCropProcess(data);
					}
					break;
				case 3:
					{
						getImageData(data);
					}
					break;
				}
        }else{
        	// A cancelled child finishes this activity without setting a result. Any other non-OK
        	// code shows a warning and keeps the activity open.
        	if (resultCode != RESULT_CANCELED){
        		DialogUtil.showWarningDialog1(this, getResources().getString(R.string.loading_fail), "");
        	}else
        		finish();
        }
	}
	
	
}
