/*
 * Stand-in for TedImagePicker (io.github.ParkSangGwon:tedimagepicker 1.3.2 needs androidx.databinding 7.2.0,
 * which Maven Central does not serve). The builder opens the system picker (ACTION_GET_CONTENT, images,
 * several at once for startMultiImage) through TedImagePickerActivity and hands the chosen Uris to the listener.
 */
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;
import gun0912.tedimagepicker.builder.type.MediaType;

public class TedImagePicker {
    static OnSelectedListener singleListener;
    static OnMultiSelectedListener multiListener;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private MediaType mediaType = MediaType.IMAGE;
        private final ArrayList<Uri> selected = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder image() {
            return mediaType(MediaType.IMAGE);
        }

        /**
         * The flag is ignored, since the system picker has no camera tile, whereas
         * TedImagePicker's own gallery screen shows or hides one by it.
         */
        public Builder showCameraTile(boolean show) {
            return this;
        }

        public Builder mediaType(MediaType type) {
            mediaType = type;
            return this;
        }

        public Builder selectedUri(List<Uri> uris) {
            selected.clear();
            if (uris != null)
                selected.addAll(uris);
            return this;
        }

        public void start(OnSelectedListener listener) {
            singleListener = listener;
            multiListener = null;
            open(false);
        }

        public void startMultiImage(OnMultiSelectedListener listener) {
            multiListener = listener;
            singleListener = null;
            open(true);
        }

        private void open(boolean multiple) {
            Intent intent = new Intent(context, TedImagePickerActivity.class)
                    .putExtra(TedImagePickerActivity.EXTRA_MULTIPLE, multiple)
                    .putExtra(TedImagePickerActivity.EXTRA_TYPE, mediaType == MediaType.VIDEO ? "video/*" : "image/*")
                    .putParcelableArrayListExtra(TedImagePickerActivity.EXTRA_SELECTED, selected);
            if (!(context instanceof android.app.Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
