/*
 * Supplies the file picker with a fragment from the fragments package, passing on every picker
 * option unchanged. When no starting directory is given, the root path of external storage is used
 * instead.
 */
package com.jalnonix.core.ui.activities;

import android.os.Environment;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import com.jalnonix.core.ui.fragments.FilePickerFragment;

import java.io.File;

public class CustomFilePickerActivity extends AbstractFilePickerActivity<File> {
	@SuppressWarnings("unchecked")
	@Override
	protected AbstractFilePickerFragment<File> getFragment(String startingDirectory, int pickedDirectoryResultType, boolean canMultiSelect, boolean canSelectMissingDirectories, boolean selectFiles, boolean allowNavigateUp) {
		final FilePickerFragment fragment = new FilePickerFragment();

		// Without this default the fragment would be set up with a null start path; with it,
		// browsing opens at the external storage root.
		if(startingDirectory == null)  {
			startingDirectory = Environment.getExternalStorageDirectory().getPath();
		}

		fragment.setArgs(startingDirectory, pickedDirectoryResultType, canMultiSelect, canSelectMissingDirectories, selectFiles, allowNavigateUp);

		// The unchecked cast lets the fragment be returned as the File-typed picker fragment this
		// activity needs.
		return (AbstractFilePickerFragment<File>)fragment;
	}
}
