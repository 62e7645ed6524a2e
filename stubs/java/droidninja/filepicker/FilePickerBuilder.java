package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the photo picker library (no registry serves it). pickPhoto starts
 * FilePickerActivity for result REQUEST_CODE_PHOTO; the chosen paths come back as the string list
 * extra KEY_SELECTED_PHOTOS.
 */
public class FilePickerBuilder {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_THEME = "THEME";

    private final Intent intent = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedFiles);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        intent.putExtra(EXTRA_THEME, theme);
        return this;
    }

    public void pickPhoto(Activity activity) {
        intent.setClass(activity, FilePickerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
