/* Stand-in for TedImagePicker's single-pick listener (see gun0912.tedimagepicker.builder.TedImagePicker). */
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

public interface OnSelectedListener {
    void onSelected(Uri uri);
}
