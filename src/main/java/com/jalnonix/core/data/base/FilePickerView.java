/*
 * Contract for choosing and attaching a file: it shows the chosen name and path, reports MIME and
 * permission errors, launches Intents and reports whether an upload is running.
 */
package com.jalnonix.core.data.base;

import android.content.Intent;

public interface FilePickerView extends BaseView {
  void onPickFile();

  void onAttachClicked();

  void showFileName(String name);

  void showMimeError(String mime);

  void showPath(String filePath);

  boolean isUploading();

  void clearFile();

  void setCheckboxes(boolean checkedDv, boolean checkedRec);

  void startActivity(Intent intent);

  void showPermissionError();

  void onFileSelected();
}
