// Small working replacement for NoNonsense-FilePicker 4.x: the picker over the device's file
// system (java.io.File). Hidden entries are left out; directories come first, then files, each
// sorted by name ignoring case.
package com.nononsenseapps.filepicker;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePickerFragment extends AbstractFilePickerFragment<File> {

    @Override
    protected List<File> listFiles(File dir) {
        File[] entries = dir.listFiles();
        List<File> files = new ArrayList<>();
        if (entries == null) {
            return files;
        }
        for (File entry : entries) {
            if (!entry.isHidden()) {
                files.add(entry);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return files;
    }

    @Override
    protected File getParent(File path) {
        return path.getParentFile();
    }

    @Override
    protected File getPath(String path) {
        return new File(path);
    }

    @Override
    protected String getFullPath(File path) {
        return path.getPath();
    }

    @Override
    protected String getName(File path) {
        return path.getName();
    }

    @Override
    protected Uri toUri(File path) {
        return Uri.fromFile(path);
    }

    @Override
    public boolean isDir(File path) {
        return path.isDirectory();
    }
}
