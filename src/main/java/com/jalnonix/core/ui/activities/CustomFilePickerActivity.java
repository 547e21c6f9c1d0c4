package com.jalnonix.core.ui.activities;

import android.os.Environment;

import app.folder.dialog.b_2;
import app.folder.dialog.e_2;

import com.jalnonix.core.ui.fragments.FilePickerFragment;

import java.io.File;

/**
 * Supplies this app's FilePickerFragment to the picker and forwards every option unchanged.
 */
public class CustomFilePickerActivity extends e_2 {
	@SuppressWarnings("unchecked")
	@Override
	protected b_2<File> e9(String startingDirectory, int pickedDirectoryResultType, boolean canMultiSelect, boolean canSelectMissingDirectories, boolean selectFiles, boolean allowNavigateUp) {
		final FilePickerFragment fragment = new FilePickerFragment();

		// A null starting directory falls back to the root of external storage.
		if(startingDirectory == null)  {
			startingDirectory = Environment.getExternalStorageDirectory().getPath();
		}

		fragment.pc(startingDirectory, pickedDirectoryResultType, canMultiSelect, canSelectMissingDirectories, selectFiles, allowNavigateUp);

		return (b_2<File>)fragment;
	}
}
