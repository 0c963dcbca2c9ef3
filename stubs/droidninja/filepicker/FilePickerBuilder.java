// Stand-in for FilePicker's droidninja.filepicker.FilePickerBuilder (not served here): a small
// working replacement written from this app's callers. pickFile opens FilePickerActivity for
// request FilePickerActivity.REQUEST_CODE_DOC (234); the chosen documents' file paths come back as
// a String ArrayList under KEY_SELECTED_DOCS ("SELECTED_DOCS"), which CreateAdPost reads.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {
    private int maxCount = 1;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        context.startActivityForResult(intent, FilePickerActivity.REQUEST_CODE_DOC);
    }
}
