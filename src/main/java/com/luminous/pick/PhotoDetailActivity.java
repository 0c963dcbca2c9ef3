package com.luminous.pick;

import android.os.Bundle;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;

import java.util.ArrayList;

/**
 * Full-screen pager over an ad's pictures (PATH: ArrayList of URLs or paths), opened on picture
 * IDX. CommonActivity.setPicturesPager recognises this screen by its class name and pages it with
 * ImageDetailPaserAdapter.
 */
public class PhotoDetailActivity extends CommonActivity {

    public static final String PATH = "PATH";
    public static final String IDX = "IDX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luminous_photo_detail);
        ArrayList<String> pictures = getIntent().getStringArrayListExtra(PATH);
        int position = getIntent().getIntExtra(IDX, 0);
        if (pictures == null || position < 0 || position >= pictures.size())
            position = 0;
        setPicturesPager(this, findViewById(R.id.photo_detail_root), pictures, position);
        findViewById(R.id.photo_detail_close).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Nothing was pushed on the track for this screen, so it only fades out.
        finish();
        transition(false);
    }
}
