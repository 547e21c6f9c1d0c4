/*
 * Lets a fragment or activity pick a file or capture a photo, then hands the resulting Uri to
 * UploadManager together with the Attachable given at construction. Call attach or attachFragment
 * first: they store the Context that every action needs and register the status receiver.
 * setUploadListener then registers a second receiver that forwards upload-complete broadcasts. The
 * host must forward onActivityResult here, because the request codes are private. It must also
 * call release when done, so both receivers are unregistered. On an ERROR status the receiver
 * shows a dialog or toast, cancels the task and raises an error notification; one error kind
 * offers a web page reached through an autologin token.
 */
package com.jalnonix.core.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.Attachable;
import com.jalnonix.core.api.models.auth.AutologinToken;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.AuthService;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.ui.activities.BaseActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;

/**
 * Clase de utilidad para manejar la subida de archivos.
 */

public class AttachmentUploader {
  private static final String WEB_BASE_URL = "https://www.vendor.example";
  private static final String SELECCION_PRODUCTOS_URL = "/Modulos/Pasarela/SeleccionProductos.aspx";
  /**
   * Private request codes that onActivityResult switches on; a result with any other code is
   * ignored.
   */
  private static final int REQUEST_CODE_PICK_IMAGE = 1998;
  private static final int REQUEST_CODE_PICK_FILE = 1999;
  /**
   * Optional extra in a capture result holding the photo path; when it is absent, the path saved
   * by createPictureFile is used.
   */
  private static final String EXTRA_PICTURE_FILE = "TEMP_PICTURE_FILE";

  /**
   * Preferred launcher for pick intents and the source of the Activity for dialogs; null when
   * attached with a plain Context.
   */
  private Fragment fragment;
  private Context context;
  /**
   * Path of the JPEG made by createPictureFile, kept until the capture result returns.
   */
  private String tempFilePath;
  /**
   * Target of every upload; stays null when the no-argument constructor is used.
   */
  private Attachable attachable;
  /**
   * Prevents a second registration and an unmatched unregister, since Context.unregisterReceiver
   * throws for a receiver that is not registered.
   */
  private boolean statusRegistered = false;
  private boolean receiverRegistered = false;
  private UploadListener listener;

  public AttachmentUploader() {
  }

  public AttachmentUploader(Attachable attachable) {
    this.attachable = attachable;
  }

  /**
   * Forwards each upload-complete broadcast to the current listener; with no listener the event is
   * dropped.
   */
  private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Timber.d("onReceive: Received UploadComplete event");
      if (listener != null)
        listener.onUploadComplete();
    }
  };

  /**
   * Turns the stored path into a content Uri through the app's FileProvider authority, queues it
   * with UploadManager and informs NotificationHelper; does nothing without a Context or a path.
   */
  private void uploadFile() {
    if (context == null) return;

    if (tempFilePath != null) {
      final File f = new File(tempFilePath);
      final String providerAuthority = DialogUtils.getFileProviderAuthority(context);
      final Uri contentUri = FileProvider.getUriForFile(context, providerAuthority, f);
      UploadManager.getInstance().uploadAttachment(contentUri, attachable);

      NotificationHelper.getInstance().onNewFileAdded();
    }
  }

  /**
   * Shows progress while an autologin token is requested, then opens the product-selection page in
   * a view intent. With a token and a signed-in user, the URL carries both; without a user, or
   * when the request fails, the bare page is opened.
   */
  private void openProductSelection() {
    showProgress(true);
    AuthService.loadAutologinToken(new ApiCallbacks.Callback<AutologinToken>() {
      @Override
      public void onSuccess(AutologinToken token) {
        showProgress(false);
        final String tokenValue = token.getToken();
        final MeUser user = JalnonixApplication.getInstance().getMeUser();
        String url;
        if (user != null) {
          // For example, token abc and company id 42 give base + path +
          // "?token=abc&action_cmpSet=42"; %d requires an integral id.
          url = String.format("%s%s?token=%s&action_cmpSet=%d",
              WEB_BASE_URL, SELECCION_PRODUCTOS_URL, tokenValue, user.getCompany().getId());
        } else {
          url = String.format("%s%s", WEB_BASE_URL,
              SELECCION_PRODUCTOS_URL);
        }
        // release may have cleared the Context while the request was in flight, hence the check.
        if (context != null)
          context.startActivity(IntentFactory.createViewUrlIntent(url));
      }

      @Override
      public void onFailure(Throwable t, ApiError apiError) {
        showProgress(false);
        final String url = String.format("%s%s", WEB_BASE_URL
            , SELECCION_PRODUCTOS_URL);
        if (context != null)
          context.startActivity(IntentFactory.createViewUrlIntent(url));
      }
    });
  }

  /**
   * Reacts to upload status broadcasts; only the ERROR status leads to any action, and every other
   * status is ignored.
   */
  private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
    private void onConfirm(DialogInterface dialogInterface, int i) {
      openProductSelection();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Timber.d("onReceive: Status changed event");
      // The task arrives as a Serializable extra under the key pending_file.
      final UploadTask task = (UploadTask) intent.getSerializableExtra("pending_file");
      final UploadTask.UploadStatus status = task.getStatus();
      final String fileName = task.getFileName();

      // This context is the broadcast parameter, which shadows the field.
      if (context == null) return;

      if (status == UploadTask.UploadStatus.ERROR) {
        // Dialogs need an Activity: the attached fragment's if there is one, otherwise the
        // application's current one.
        final Activity a = fragment != null ? fragment.getActivity() : JalnonixApplication.getInstance().getCurrentActivity();
        // When the task's mime-type slot holds the exceeded-space API error code, the alert shows
        // the task's url text as its message, and its confirm button opens the product selection
        // page.
        if (!TextUtils.isEmpty(task.getMimeType()) && TextUtils.equals(task.getMimeType(),
            ApiError.API_ERROR_EXCEDED_SPACE_DV)) {
          DialogUtils.showAlertDialog(a, context.getString(R.string.Atencion), task.getUrl(),
              context.getString(R.string.Ir_a_la_web), (dialogInterface, i) -> onConfirm(dialogInterface, i),
              context.getString(R.string.Cancelar), null);
        } else {
          String msg = "";
          // With url text present, a host-unreachable error gets an Attention dialog and any other
          // error a long toast of that text; with none, a generic message names the file.
          if (!TextUtils.isEmpty(task.getUrl())) {
            if (task.getError() != null && task.getError() == UploadTask.UploadError.CANT_ACCESS_HOST) {
              msg = context.getString(R.string.Atencion);
              DialogUtils.showMessage(msg, task.getUrl(), a);
            } else {
              DialogUtils.showLongToast(a, task.getUrl());
            }
          } else {
            msg = String.format(context.getString(R.string.Error_subiendo_archivo), fileName);
            DialogUtils.showMessage(context.getString(R.string.Atencion), msg, a);
          }
        }
        // Whichever message was shown, the failed task is cancelled and an error notification is
        // raised.
        UploadManager.getInstance().cancelUpload(task);
        NotificationHelper.getInstance().showErrorWhileUploading(task.getUrl());
      }
    }
  };

  /**
   * Uses the attached BaseFragment's loading state, else the current activity's if it is a
   * BaseActivity; any other host gets no indicator.
   */
  private void showProgress(boolean show) {
    if (fragment != null && fragment instanceof BaseFragment) {
      ((BaseFragment) fragment).showLoading(show);
    } else if (JalnonixApplication.getInstance().getCurrentActivity() != null &&
        JalnonixApplication.getInstance().getCurrentActivity() instanceof BaseActivity) {
      final BaseActivity a = (BaseActivity) JalnonixApplication.getInstance().getCurrentActivity();
      if (show) {
        a.showLoadingIndicator();
      } else {
        a.hideLoadingIndicator();
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored, leaving tempFilePath unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_PICK_IMAGE:
          // Falls back to the stored path when the result has no data or lacks the extra.
          tempFilePath = data != null && data.hasExtra(EXTRA_PICTURE_FILE) ?
              data.getStringExtra(EXTRA_PICTURE_FILE) : tempFilePath;
          uploadFile();
          break;
        case REQUEST_CODE_PICK_FILE:
          handlePickedFile(data);
          break;
      }
    }
  }

  private void handlePickedFile(Intent data) {
    // Uploads the Uri returned by the chooser directly, then informs NotificationHelper.
    final Uri attachment = data.getData();
    UploadManager.getInstance().uploadAttachment(attachment, attachable);

    NotificationHelper.getInstance().onNewFileAdded();
  }

  /**
   * Debemos liberar el uploader correctamente cuando ya no lo usemos.
   */
  public void release() {
    // Each receiver is unregistered only when its flag is set, and the flag is then reset, so
    // release can be called more than once.
    if (context != null) {
      if (statusRegistered) {
        context.unregisterReceiver(statusReceiver);
        statusRegistered = false;
      }
    }

    if (context != null) {
      if (receiverRegistered) {
        context.unregisterReceiver(uploadCompleteReceiver);
        receiverRegistered = false;
      }
    }
    // With context cleared, pickFile, createPictureFile and uploadFile do nothing until attach is
    // called again.
    listener = null;
    context = null;
  }

  private void registerStatusReceiver() {
    if (context != null && !statusRegistered) {
      // Registered as not exported, so broadcasts from other apps do not reach it.
      context.registerReceiver(statusReceiver, new IntentFilter
          ("com.jalnonix.PENDING_FILE_STATUS_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
      statusRegistered = true;
    }
  }

  public void pickFile() {
    if (context != null)
      startIntentForResult(IntentFactory.createSingleFilePickerIntent(context), REQUEST_CODE_PICK_FILE);
  }

  /**
   * Call after attach: without a Context the listener is stored but no receiver is registered, and
   * attach only registers the status receiver.
   */
  public void setUploadListener(UploadListener listener) {
    this.listener = listener;

    if (context != null) {
      if (!receiverRegistered) {
        context.registerReceiver(uploadCompleteReceiver, new IntentFilter
            ("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"), Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
      }
    }
  }

  public void attach(Context context) {
    this.context = context;
    registerStatusReceiver();
  }

  /**
   * A fragment not yet attached has a null Context, in which case nothing is registered.
   */
  public void attachFragment(Fragment fragment) {
    this.fragment = fragment;
    attach(fragment != null ? fragment.getContext() : null);
  }

  /**
   * The fragment is preferred, so the result returns to its onActivityResult; an Activity context
   * is the fallback, and otherwise the intent is not started.
   */
  private void startIntentForResult(Intent intent, int requestCode) {
    if (fragment != null) {
      fragment.startActivityForResult(intent, requestCode);
    } else if (context != null && context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
    }
  }

  /**
   * Creates a JPEG file, stores its path and launches the capture intent aimed at it; returns that
   * path, or null with nothing launched when there is no Context or file creation failed.
   */
  public String createPictureFile() {
    if (context == null) return null;

    File f = null;
    try {
      f = DialogUtils.createJpegFile(context);
      if (f != null) {
        tempFilePath = f.getAbsolutePath();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (f != null) {
      startIntentForResult(IntentFactory.createImageCaptureIntent(context, f),
          REQUEST_CODE_PICK_IMAGE);
    } else {
      return null;
    }
    return tempFilePath;
  }

  /**
   * Implemented by hosts that want upload-complete events; set through setUploadListener.
   */
  public interface UploadListener {
    void onUploadComplete();
  }

}
