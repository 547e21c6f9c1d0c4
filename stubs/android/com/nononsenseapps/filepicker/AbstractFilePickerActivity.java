// Small working replacement for NoNonsense-FilePicker 4.x (com.nononsenseapps:filepicker, which is
// built on the old support library), with only the members the app uses. The activity reads the
// picker options from its intent, shows the fragment the subclass supplies and returns the
// picked files: a single file as the result's data, several files as ClipData plus the
// "nononsense.intent.PATHS" list.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilePickerActivity<T> extends AppCompatActivity
        implements AbstractFilePickerFragment.OnFilePickedListener {

    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_SINGLE_CLICK = "nononsense.intent.SINGLE_CLICK";
    public static final String EXTRA_ALLOW_EXISTING_FILE = "android.intent.extra.ALLOW_EXISTING_FILE";
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";

    public static final int MODE_FILE = AbstractFilePickerFragment.MODE_FILE;

    private static final String TAG_FRAGMENT = "filepicker_fragment";

    protected abstract AbstractFilePickerFragment<T> getFragment(String startPath, int mode, boolean allowMultiple,
                                                                 boolean allowCreateDir, boolean allowExistingFile,
                                                                 boolean singleClick);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        Intent intent = getIntent();
        String startPath = intent.getStringExtra(EXTRA_START_PATH);
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_FILE);
        boolean allowCreateDir = intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false);
        boolean allowMultiple = intent.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false);
        boolean allowExistingFile = intent.getBooleanExtra(EXTRA_ALLOW_EXISTING_FILE, true);
        boolean singleClick = intent.getBooleanExtra(EXTRA_SINGLE_CLICK, false);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = getFragment(startPath, mode, allowMultiple, allowCreateDir, allowExistingFile, singleClick);
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), fragment, TAG_FRAGMENT)
                    .commit();
        }

        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onFilePicked(Uri file) {
        Intent result = new Intent();
        result.setData(file);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        Intent result = new Intent();
        result.putExtra(EXTRA_ALLOW_MULTIPLE, true);

        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = null;
        for (Uri file : files) {
            paths.add(file.toString());
            if (clip == null) {
                clip = new ClipData("Paths", new String[]{}, new ClipData.Item(file));
            } else {
                clip.addItem(new ClipData.Item(file));
            }
        }
        result.putStringArrayListExtra(EXTRA_PATHS, paths);
        if (clip != null) {
            result.setClipData(clip);
        }

        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
