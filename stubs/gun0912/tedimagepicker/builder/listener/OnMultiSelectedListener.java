/* Stand-in for TedImagePicker's multi-pick listener (see gun0912.tedimagepicker.builder.TedImagePicker). */
package gun0912.tedimagepicker.builder.listener;

import android.net.Uri;

import java.util.List;

public interface OnMultiSelectedListener {
    void onSelected(List<? extends Uri> uriList);
}
