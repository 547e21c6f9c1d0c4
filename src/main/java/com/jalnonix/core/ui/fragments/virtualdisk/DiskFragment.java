/*
 * Hosts the virtual disk screen: a speed dial offers camera upload, document upload and folder
 * creation, while a child UploadedListFragment from the layout supplies the current folder, the
 * upload target and list refreshes. Picked files and captured photos come back through
 * onActivityResult, are checked against a size limit and queued on the UploadManager singleton.
 * onCreateView binds the views and finds the child fragment before onActivityCreated calls
 * setupScreen, which needs both. setupScreen registers an upload listener and a back handler that
 * onDestroyView clears again, and the camera file path is kept across recreation in the saved
 * state.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.data.UploadTask;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.UploadManager;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.NotificationHelper;
import com.jalnonix.core.util.PermissionUtils;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiskFragment extends BaseFragment {

	@BindView(R.id.overlay)
	SpeedDialOverlayLayout speedDialOverlayLayout;

	@BindView(R.id.speed_dial_view)
	SpeedDialView speedDialView;

    /**
     * Found by id in onCreateView; every method here that uses it assumes it was found, so the
     * layout must contain R.id.fragment_uploaded_list.
     */
    private UploadedListFragment uploadedListFragment;

    /**
     * Bundle key under which onSaveInstanceState stores tempPicturePath and onViewStateRestored
     * reads it back.
     */
    private final String tempPictureKey = "KEY_TEMP_PICTURE_FILENAME";
    /**
     * Absolute path of the JPEG file handed to the camera; set before the camera starts and read
     * when request code 1998 comes back, null until a capture is launched.
     */
    private String tempPicturePath;

    /**
     * Asks the user what UploadManager leaves to its listener: whether to upload over a network
     * that the Wi-Fi-only setting holds back, and tells when there is no connection.
     */
    private final UploadManager.UploadListener uploadListener = new UploadManager.UploadListener() {
		@Override
		public void onUploadBlocked(UploadManager.ResumeCallback callback) {
			showNoConnection(callback);
		}

		@Override
		public void onConfirmUpload(UploadManager.ConfirmUploadListener callback) {
			DialogUtils.showAlertDialog(getActivity(), getString(R.string.Atencion), getString(R.string.Subida_sin_wifi),
					getString(R.string.Continuar), (dialog, which) -> callback.onConfirm(),
					getString(R.string.Cancelar), (dialog, which) -> callback.onCancel());
		}

		@Override
		public void onWaitForNetwork(UploadManager.ResumeCallback callback) {
			showNoConnection(callback);
		}

		// Serves both the blocked and the wait-for-network cases; the single Aceptar button
		// resumes through the callback, and the second button's label and listener are passed as
		// null.
		private void showNoConnection(UploadManager.ResumeCallback callback) {
			DialogUtils.showAlertDialog(getActivity(), getString(R.string.Atencion), getString(R.string.error_no_internet),
					getString(R.string.Aceptar), (dialog, which) -> callback.onResume(), null, null);
		}
	};

    public static DiskFragment newInstance(boolean show_action_bar)
    {
    	return new DiskFragment();
    }

	/**
	 * Every action uses the same ic_add icon; only the label, icon tint and background differ,
	 * each given as a resource id and resolved against the current context.
	 */
	private void addSpeedDialAction(int id, int resText, int resTint, int resBg) {
		SpeedDialActionItem actionItem = new SpeedDialActionItem.Builder(id, R.drawable.ic_add)
				.setLabel(getString(resText))
				.setFabImageTintColor(ContextCompat.getColor(getContext(), resTint))
				.setFabBackgroundColor(ContextCompat.getColor(getContext(), resBg))
				.create();
		speedDialView.addActionItem(actionItem);
	}

	private boolean canUploadToCurrentFolder() {
		VirtualDiskFile current = uploadedListFragment.getCurrentFolder();
		// Uploads go straight through in root or user folders, but not in system folders
		return current == null || !current.isSystemFolder();
	}

	/**
	 * The loading state is turned off on both success and failure; on success the list is reloaded
	 * so the new folder appears, on failure the exception message is shown.
	 */
	private void createFolder(VirtualDiskFile parent, String newFolderName) {

    	showLoading(true);

		VirtualDiskService.createFolder(parent, newFolderName, new ApiCallbacks.Callback<Void>() {

			@Override
			public void onSuccess(Void object) {
				showLoading(false);
				uploadedListFragment.refreshList();
			}

			@Override
			public void onFailure(Throwable e, ApiError error) {
				showLoading(false);
				DialogUtils.showMessage(getString(R.string.Error_creando_carpeta), e.getMessage(), getContext());
			}
		});
	}

    /**
     * The file must exist before the intent is built because the camera writes into it; if
     * creating it throws, the trace is printed, photoFile stays null and nothing is launched.
     */
    private void launchCameraCapture() {
    	File photoFile = null;
    	try {
			photoFile = DialogUtils.createJpegFile(getContext());
    	} catch (IOException ex) {
    		ex.printStackTrace();
    	}

    	if (photoFile != null) {
    		// Stored before starting the camera so uploadCapturedPhoto can find the file when the
    		// result arrives.
    		tempPicturePath = photoFile.getAbsolutePath();
    		Intent takePictureIntent = IntentFactory.createImageCaptureIntent(this.getContext(), photoFile);
    		startActivityForResult(takePictureIntent, 1998);
    	}
    }

    /**
     * Outside system folders the camera opens at once; inside one, the user is warned and may
     * still continue, while Cancel dismisses the dialog and also closes the speed dial.
     */
    private void launchCameraWithWarning() {
    	if (canUploadToCurrentFolder()) {
    		launchCameraCapture();
		}
		else {
			String title = getString(R.string.Atencion);
			String message = getString(R.string.Subidas_carpeta_sistema_warning);
			String okButton = getString(R.string.Continuar);
			String cancelButton = getString(R.string.Cancelar);

			DialogUtils.showDialog(title, message, getActivity(), okButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					launchCameraCapture();
				}
			}, cancelButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					speedDialView.close(true);
				}
			});
		}
	}

    /**
     * Each URI becomes a File from its path component and goes through uploadFile, so the size
     * check runs per file: oversized ones get a message while the rest are queued.
     */
    private void uploadUris(List<Uri> uris) {
    	for (Uri uri : uris) {
			File selectedFile = new File(uri.getPath());
			uploadFile(selectedFile);
		}
	}

    private void showCreateFolderDialog() {
    	// Captured when the dialog opens and passed to createFolder on confirm; a null folder is
    	// passed through as is.
    	final VirtualDiskFile currentFolder = uploadedListFragment.getCurrentFolder();

    	// Don't allow creating folders in system folders
    	if (currentFolder != null && currentFolder.isSystemFolder()) {
			String title = getString(R.string.Atencion);
			String message = getString(R.string.Crear_carpeta_error_sistema);
			String okMessage = getString(R.string.Aceptar);

			DialogUtils.showMessageWithAction(title, message, okMessage,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, getActivity());
			return;
		}

    	LayoutInflater inflater = getActivity().getLayoutInflater();
    	View view = inflater.inflate(R.layout.view_dialog_edittext, null, false);
    	final EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
    	// The keyboard is hidden on both buttons and again in the dismiss listener, which also
    	// runs when the dialog closes by back or an outside tap.
    	AlertDialog d = new AlertDialog.Builder(getActivity())
    			.setTitle(R.string.Crear_carpeta)
    			.setView(view)
    			.setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is passed as typed, with no trimming or emptiness check here.
						String newFolderName = editText.getText().toString();
						createFolder(currentFolder, newFolderName);
						DialogUtils.hideKeyboard(editText);
						dialog.dismiss();
					}
				})
    			.setNegativeButton(R.string.Cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.hideKeyboard(editText);
						dialog.dismiss();
					}
				})
    			.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						DialogUtils.hideKeyboard(editText);
					}
				}).create();

    	d.show();
    	editText.requestFocus();
    	// Delayed by 100 ms after show() so the dialog's window is in place when the keyboard is
    	// requested for the focused EditText.
    	editText.postDelayed(new Runnable() {

            @Override
            public void run() {
            	DialogUtils.showKeyboardForView(editText);
            }
    	}, 100);
	}

	/**
	 * Without camera permission only the request is made; the camera is started later from
	 * onRequestPermissionsResult once it is granted.
	 */
	private void onUploadPhotoClicked() {
		boolean hasCameraPermission = PermissionUtils.hasCameraPermission(hostContext);

		if (!hasCameraPermission) {
			PermissionUtils.requestCameraPermissionFromFragment(this);
		}
		else {
			launchCameraWithWarning();
		}
	}

	/**
	 * Same warning flow as launchCameraWithWarning; request code 1999 routes the result to
	 * handlePickedFiles.
	 */
	private void launchDocumentPicker() {
    	if (canUploadToCurrentFolder()) {
    		Intent intent = IntentFactory.createMultiFilePickerIntent(this.getContext());
    		startActivityForResult(intent, 1999);
		}
		else {
			String title = getString(R.string.Atencion);
			String message = getString(R.string.Subidas_carpeta_sistema_warning);
			String okButton = getString(R.string.Continuar);
			String cancelButton = getString(R.string.Cancelar);

			DialogUtils.showDialog(title, message, getActivity(), okButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = IntentFactory.createMultiFilePickerIntent(getContext());
					startActivityForResult(intent, 1999);
				}
			}, cancelButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					speedDialView.close(true);
				}
			});
		}
	}

	/**
	 * Does nothing when tempPicturePath was never set or was not restored.
	 */
	private void uploadCapturedPhoto() {
		if (tempPicturePath != null) {
			File capturedPhoto = new File(tempPicturePath);
			uploadFile(capturedPhoto);
		}
	}

    private void setupScreen() {
    	// With no logged-in user nothing is set up: no action bar changes, speed dial actions,
    	// upload listener or back handler.
    	if (!application.isLoggedIn()) {
    		return;
    	}

    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setTitle(getString(R.string.DiscoVirtual));
    	actionBar.setElevation(0);

    	setupSpeedDialActions();
    	UploadManager.getInstance().setListener(uploadListener);

		NavigationDrawerActivity navigationActivity = getHostActivity();
		if (navigationActivity != null)
		{
			navigationActivity.setBackHandler(new NavigationDrawerActivity.BackHandler() {
				@Override
				public boolean isBackHandled() {
					return handleBackPressed();
				}
			});
		}
    }

	private boolean handleBackPressed() {
		// An open speed dial is closed and false returned without asking the list fragment;
		// otherwise the list fragment decides.
		if (speedDialView.isOpen()) {
			speedDialView.close(true);
			return false;
		}

    	return uploadedListFragment.handleBackPress();
	}

    /**
     * With multiple selection on API 16 or later, three picked documents arrive as a ClipData with
     * three items, giving three URIs and three uploadFile calls; if ClipData or the path list is
     * null the list stays empty and nothing is uploaded.
     */
    private void handlePickedFiles(Intent data) {
    	List<Uri> uris = new ArrayList<Uri>();

    	boolean isMulti = data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
    	if (isMulti) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //getClipData was added in API 16 (JELLY_BEAN)
        		ClipData clipData = data.getClipData();
        		if (clipData != null) {
        			for (int i = 0; i < clipData.getItemCount(); i++) {
        				ClipData.Item item = clipData.getItemAt(i);
        				uris.add(item.getUri());
        			}
        		}
        	}
        	else {
            	ArrayList<String> fileList = data.getStringArrayListExtra("nononsense.intent.PATHS"); //Returns Array list with paths of the selected files
            	if (fileList != null) {
            		for (String filePath : fileList) {
            			uris.add(Uri.parse(filePath));
            		}
            	}
        	}
    	}
    	else {
    		uris.add(data.getData());
    	}

    	uploadUris(uris);
	}

    private void uploadFile(File file) {

    	// Files up to 30 MB are accepted
    	boolean isValid = file.length() <= 31457280L;
        if (isValid) {
        	// The target comes from getUploadTargetFolder; the task is queued on the shared
        	// UploadManager and NotificationHelper is told a file was added.
        	VirtualDiskFile targetFolder = uploadedListFragment.getUploadTargetFolder();
        	UploadTask pendingFile = new UploadTask(file);
        	UploadManager.getInstance().uploadToVirtualDisk(targetFolder, pendingFile);
        	NotificationHelper.getInstance().onNewFileAdded();
        }
        else {
        	showMessage(getString(R.string.Error_fichero_demasiado_grande, file.getName(), 30));
        }
    }

	private void setupSpeedDialActions() {

		speedDialView.setOverlayLayout(speedDialOverlayLayout);

		addSpeedDialAction(R.id.ddv_subir_foto,  R.string.Subir_camara,     R.color.white,                R.color.add_blue);
		addSpeedDialAction(R.id.ddv_subir_documento, R.string.Subir_documento, R.color.fr_background, R.color.white);
		addSpeedDialAction(R.id.ddv_crear_carpeta,         R.string.Crear_carpeta,         R.color.nuevo_gasto_background,        R.color.white);

		// Set option fabs clicklisteners.
		speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
			@Override public boolean onActionSelected(SpeedDialActionItem actionItem) {
				switch (actionItem.getId()) {
					case R.id.ddv_subir_documento:
						launchDocumentPicker();
						break;
					case R.id.ddv_subir_foto:
						onUploadPhotoClicked();
						break;
					case R.id.ddv_crear_carpeta:
						showCreateFolderDialog();
						break;
				}
				// Returning false tells the speed dial not to stay open after the action.
				return false;
			}
		});
	}

    /**
     * Called from PendingListFragment's status receiver when its diskFragment is set.
     */
    public void refreshList() {
    	uploadedListFragment.refreshList();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// PermissionUtils decides from the results whether the permission was granted; a granted
		// request with any code other than 2 is ignored here.
		boolean granted = PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults);
		if (granted) {
			if (requestCode == 2) {
				//We requested the camera permission from this Fragment, so we resume launching the camera.
				launchCameraWithWarning();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Lets a capture survive the fragment being recreated while the camera is in front;
			// without it uploadCapturedPhoto would find null and skip the photo.
			outState.putString(tempPictureKey, tempPicturePath);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Only fills the path when this instance has none, so a value set since creation is not
		// overwritten by the saved one.
		if ((savedInstanceState != null) && (tempPicturePath == null)) {
			tempPicturePath = savedInstanceState.getString(tempPictureKey);
		}
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Runs after onCreateView, so the bound views and uploadedListFragment are ready for
    	// setupScreen.
    	setupScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; after a cancelled capture tempPicturePath keeps its value
        // but nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1999) { // file chooser
				handlePickedFiles(data);
			}
			else if (requestCode == 1998) { // camera capture
				uploadCapturedPhoto();
			}
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	rootView = inflater.inflate(R.layout.fragment_virtual_disk, container, false);
        appContext = rootView.getContext();
		ButterKnife.bind(this, rootView);
		// Looked up in the child fragment manager, so the child must be declared inside
		// fragment_virtual_disk.
		this.uploadedListFragment = (UploadedListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_uploaded_list);
    	return rootView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		NavigationDrawerActivity navigationActivity = getHostActivity();
		if (navigationActivity != null)
		{
			// Clearing the back handler and the upload listener stops the host activity and the
			// UploadManager singleton from calling into this fragment after its view is gone.
			navigationActivity.clearBackHandler();
		}
		UploadManager.getInstance().clearListener();
	}
}
