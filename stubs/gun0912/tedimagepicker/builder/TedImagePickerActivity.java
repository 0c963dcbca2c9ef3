/* Stand-in for TedImagePicker's picker screen (see TedImagePicker): asks the system picker and reports back. */
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class TedImagePickerActivity extends Activity {
    static final String EXTRA_MULTIPLE = "ted.multiple";
    static final String EXTRA_TYPE = "ted.type";
    static final String EXTRA_SELECTED = "ted.selected";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(EXTRA_TYPE))
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null)
                for (int i = 0; i < clip.getItemCount(); i++)
                    uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null)
                uris.add(data.getData());
            if (!uris.isEmpty()) {
                if (TedImagePicker.multiListener != null) {
                    ArrayList<Uri> all = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED);
                    if (all == null)
                        all = new ArrayList<>();
                    // In multi mode the listener gets the selectedUri list plus the new picks,
                    // with duplicates skipped, so earlier choices always stay. TedImagePicker
                    // shows preselected items ticked in its grid, where they can be unticked.
                    for (Uri uri : uris)
                        if (!all.contains(uri))
                            all.add(uri);
                    TedImagePicker.multiListener.onSelected(all);
                } else if (TedImagePicker.singleListener != null) {
                    TedImagePicker.singleListener.onSelected(uris.get(0));
                }
            }
        }
        finish();
    }
}
