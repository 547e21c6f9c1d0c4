/*
 * Shows a single estimate read-only, with its header, notes, totals, line items and an attachments
 * panel, and offers actions on it from a speed-dial menu. onCreate loads the estimate from its
 * extra or saved state into the estimate field, and bindEstimate repaints every view from that
 * field on each onResume and after each server result that replaces it. Actions that need storage
 * or camera access store a numeric code in pendingPermissionRequest and request the permission,
 * and onRequestPermissionsResult reads that code to rerun the action. Child screens report back
 * through onActivityResult, and upload or delete broadcasts trigger an attachment refresh.
 */
package com.jalnonix.core.ui.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.AppConstants;
import com.jalnonix.core.adapters.EstimatesStatusAdapter;
import com.jalnonix.core.adapters.InvoiceLineAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.download.DocumentAttachService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.EstimateService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.util.AttachmentUploader;
import com.jalnonix.core.util.FileUtils;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.PermissionUtils;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.ui.fragments.virtualdisk.UploadedListFragment;
import com.jalnonix.core.ui.views.EstimateStatusView;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.v2msoft.jalnonix.R;

import logging.log.Logger;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * setProgressVisible, showError, showMessage, getCurrentUser and getJalnonixApplication are not
 * declared here, so they are inherited from BaseActivity or one of its ancestors.
 */
public class ViewEstimateActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.overlay)
	SpeedDialOverlayLayout speedDialOverlayLayout;
	@BindView(R.id.speed_dial_view)
	SpeedDialView speedDialView;
	// Controles del header
	@BindView(R.id.layout_header)
	ViewGroup headerLayout;
	@BindView(R.id.numero)
	TextView estimateNumberTextView;
	@BindView(R.id.fecha_presupuesto)
	TextView estimateDateTextView;
	@BindView(R.id.nombre_entidad)
	TextView entityNameTextView;
	@BindView(R.id.status)
	EstimateStatusView estimateStatusView;
	// Controles del footer

	@BindView(R.id.tituloNotas)
	TextView notesTitleTextView;
	@BindView(R.id.notas)
	TextView notesTextView;

	/**
	 * The four totals views are written only by bindEstimate, in the estimate's own amounts
	 * formatted as currency by the application object.
	 */
	@BindView(R.id.total_subtotal)
	TextView total_subtotal;
	@BindView(R.id.total_retencion)
	TextView total_retencion;
	@BindView(R.id.total_iva)
	TextView total_iva;
	@BindView(R.id.total_total)
	TextView total_total;

	@BindView(R.id.tituloIVA)
	TextView tituloIVATextView;
	@BindView(R.id.tituloRetencion)
	TextView retentionTitleTextView;
	//Recyclerview
	@BindView(R.id.recyclerview_invoice_lines)
	RecyclerView invoiceLinesRecyclerView;

	/**
	 * The spinner and the attachments card are toggled in opposite directions by
	 * setAttachmentsVisible, and hideAttachments hides both of them.
	 */
	@BindView(R.id.ficherosAdjuntosProgressBar)
	ProgressBar ficherosAdjuntosProgressBar;
	/**
	 * A GONE card is what isAttachmentsHidden reads as "the attachment list fragment has not been
	 * added yet", so this visibility also drives showAttachments.
	 */
	@BindView(R.id.cardViewFicherosAdjuntos)
	CardView cardViewFicherosAdjuntos;


	@BindView(R.id.mensaje)
	TextView messageTextView;

	/**
	 * Non-null after onCreate, because restoreEstimateFromExtras throws otherwise. It is replaced
	 * by server results from status changes and edits, and it is written to saved state.
	 */
	private Estimate estimate;

	// Action waiting for a permission result: 1 download, 2 share, 3 attach, 4 camera, 5 document pick, 6 send
	private int pendingPermissionRequest;
	/**
	 * Path returned by createPictureFile. It survives recreation through onSaveInstanceState so
	 * that the camera result under request code 1998 can be paired with the picture file.
	 */
	private String pictureTempFile;

	/**
	 * Created in onCreate once the estimate is known, then released and set to null in onDestroy.
	 * That is why every use checks it for null first.
	 */
	private AttachmentUploader attachmentHandler;

	/**
	 * The id passed here is the same value the speed-dial listener switches on, so a new action
	 * needs both an entry here and a case there.
	 */
	private void addSpeedDialAction(int id, int drawable, int labelText) {
		speedDialView.addActionItem(new SpeedDialActionItem.Builder(id, drawable)
				.setLabel(getString(labelText))
				.setLabelColor(ContextCompat.getColor(this, R.color.white))
				.create());
	}

	/**
	 * Each upload-completed broadcast re-queries the attachment list so the panel appears once the
	 * first file exists.
	 */
	private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("onReceive - ViewEstimateActivity: Received UploadComplete event");

			refreshAttachments();
		}
	};
	/**
	 * Delete broadcasts also re-query the list, which hides the panel when the last attachment
	 * goes.
	 */
	private BroadcastReceiver deleteCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("onReceive - ViewEstimateActivity: Deleted Complete event");

			refreshAttachments();
		}
	};

	/**
	 * Must be called once per onCreate, because onDestroy unregisters both receivers
	 * unconditionally and unregisterReceiver throws IllegalArgumentException for a receiver that
	 * is not registered.
	 */
	private void registerUploadReceivers() {
		registerReceiver(uploadCompleteReceiver, new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"));
		registerReceiver(deleteCompleteReceiver, new IntentFilter("com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED"));
	}


	/**
	 * The extra key "extra:estimate" must match the one read in restoreEstimateFromExtras and
	 * written in onSaveInstanceState. The estimate travels as a Serializable.
	 */
	public static Intent buildIntent(Context context, Estimate estimate) {
		Intent intent = new Intent(context, ViewEstimateActivity.class);
		intent.putExtra("extra:estimate", estimate);

		return intent;
	}

	/**
	 * Shows progress while the server changes the status. On success the server's copy replaces
	 * the field and the whole screen is rebound. On failure a title and the throwable's message
	 * are shown and the estimate is left unchanged. The status picker uses this method.
	 */
	private void changeEstimateStatus(Estimate.EstimateStatus newStatus) {
		setProgressVisible(true);
		EstimateService.changeEstimateStatus(estimate, newStatus,
				new ApiCallbacks.Callback<Estimate>() {
					@Override
					public void onSuccess(Estimate result) {
						setProgressVisible(false);

						estimate = result;
						bindEstimate();
					}

					@Override
					public void onFailure(Throwable error, ApiError apiError) {
						setProgressVisible(false);
						String errorMessage = getString(R.string.Atencion);
						showError(errorMessage, error.getMessage());
					}
				});
	}

	/**
	 * Builds the download URL from the API base plus the estimate's relative download URL, and a
	 * file name made of the localized estimate word, a space, the number and ".pdf", run through
	 * sanitizeFileName. It then picks a local file and hands everything to DocumentAttachService.
	 * sendEmail is false for download and true for share.
	 */
	private void generatePdfFile(boolean sendEmail) {


		String mimeType = FileIconUtils.getMimeType(".pdf");
		String downloadUrl = AppConstants.getApiBaseUrl() + estimate.getDownloadUrl();
		String fileNameTemp = getString(R.string.Presupuesto) + " " + estimate.getNumber() + ".pdf";

		String fileName = FileUtils.sanitizeFileName(fileNameTemp);

		String downloadPath = FileUtils.getDownloadPath(fileName, mimeType,ViewEstimateActivity.this);

		// An empty download path stops here with a generic error dialog, and nothing is
		// downloaded.
		if (TextUtils.isEmpty(downloadPath)) {
			String errorTitle = getString(R.string.Atencion);
			String errorMessage = getString(R.string.error_Se_ha_producido_un_error_inesperado);
			DialogUtils.showMessage(errorTitle, errorMessage, this);
			return;
		}

		File localFile;

		// Before Android Q the download path is a directory prefix that the file name is appended
		// to. From Q on it is used as the full file path itself, and renamed candidates are placed
		// in its parent directory.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			localFile = new File(downloadPath + fileName);
		} else {
			localFile = new File(downloadPath);
		}

		// The size is taken in whole KiB from the first candidate only. 1500 bytes gives 1 and 800
		// bytes gives 0, and a 0 skips the renaming loop so that first name is kept.
		long currentfileSizeLong = Long.valueOf(localFile.length()) / 1024;
		int currentfileSize = Integer.parseInt(String.valueOf(currentfileSizeLong));
		int i = 0;
		// Appends "-0", "-1" and so on until a candidate does not exist. For example, if "X 7.pdf"
		// exists at 3 KiB and "X 7-0.pdf" also exists, the loop settles on "X 7-1.pdf".
		while (localFile.exists() && currentfileSize > 0) {
			fileNameTemp = getString(R.string.Presupuesto) + " " + estimate.getNumber() + "-" + i + ".pdf";
			fileName = FileUtils.sanitizeFileName(fileNameTemp);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				localFile = new File(downloadPath + fileName);
			} else {
				localFile = new File(new File(downloadPath).getParentFile(), fileName);
			}
			i++;
		}

		// Receives the last name built before sanitizing together with the chosen local file, so
		// the display name and the file on disk can differ in characters.
		DocumentAttachService.download(ViewEstimateActivity.this, downloadUrl, fileNameTemp, localFile, mimeType, sendEmail);
	}

	private void hideAttachments() {
		ficherosAdjuntosProgressBar.setVisibility(View.GONE);
		cardViewFicherosAdjuntos.setVisibility(View.GONE);
	}

	/**
	 * True only while the card is GONE. This happens before the first non-empty listing, or after
	 * an empty or failed one.
	 */
	private boolean isAttachmentsHidden() {
		return cardViewFicherosAdjuntos.getVisibility() == View.GONE;
	}

	/**
	 * Enforces the launch contract. A missing or empty bundle, a missing key or a null estimate
	 * each throw IllegalStateException. The picture path is restored only when the key is present,
	 * which in practice means recreation from saved state.
	 */
	private void restoreEstimateFromExtras(Bundle bundle) {
		if (bundle == null || bundle.isEmpty()) {
			throw new IllegalStateException("ViewEstimateActivity must be started with extras! Use the buildIntent method");
		}

		if (!bundle.containsKey("extra:estimate")) {
			throw new IllegalStateException("ViewEstimateActivity must be started with the EXTRA_ESTIMATE extra! Use the buildIntent method");
		}

		estimate = (Estimate) bundle.getSerializable("extra:estimate");

		if (estimate == null) {
			throw new IllegalStateException("The delivery note extra must not be null!");
		}

		if (bundle.containsKey("extra:picturetempfile")) {
			pictureTempFile = bundle.getString("extra:picturetempfile");
		}
	}

	/**
	 * Queries the first page of files for this estimate's id. A non-empty list shows or refreshes
	 * the panel, while a null list, an empty list or a failure hides it. This runs at the end of
	 * every bindEstimate and on each upload or delete broadcast.
	 */
	private void refreshAttachments() {
		VirtualDiskService.listDeletedFirstPage(new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
			@Override
			public void onSuccess(List<VirtualDiskFile> result) {
				if (result != null && result.size() > 0) {
					showAttachments();
				} else {
					hideAttachments();
				}
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				hideAttachments();
			}
		}, estimate.getId());
	}

	/**
	 * Same flow as changeEstimateStatus, but the failure is also logged. onActivityResult calls
	 * this after a conversion to set the resulting status.
	 */
	private void updateEstimateStatus(Estimate.EstimateStatus newStatus) {
		setProgressVisible(true);
		EstimateService.changeEstimateStatus(estimate, newStatus,
				new ApiCallbacks.Callback<Estimate>() {
					@Override
					public void onSuccess(Estimate result) {
						setProgressVisible(false);

						estimate = result;
						bindEstimate();
					}

					@Override
					public void onFailure(Throwable error, ApiError apiError) {
						setProgressVisible(false);
						Logger.logThrowable(error);
						String errorMessage = getString(R.string.Atencion);
						showError(errorMessage, error.getMessage());
					}
				});
	}

	/**
	 * Works only on the fragment that showAttachments added under this tag. If no fragment with
	 * that tag exists, or it is another type, nothing happens.
	 */
	private void refreshUploadedList() {
		androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");
			if (fragment != null && fragment instanceof UploadedListFragment) {
				((UploadedListFragment) fragment).setupAdapter();
			}
		}
	}

	/**
	 * Storage permission comes first. Without it, code 3 is stored and this same dialog is
	 * reopened once the permission result arrives.
	 */
	private void showAttachDialog() {
		if (!PermissionUtils.hasStoragePermission(this)) {
			pendingPermissionRequest = 3;
			PermissionUtils.requestStoragePermission(this);
			return;
		}

		String[] items = {
				getString(R.string.Hacer_foto),
				getString(R.string.Seleccionar_documento),
		};

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position indexes the items array above, so 0 is the photo action and 1 the
				// document action. The two must stay in the same order.
				switch (which) {
					case 0:
						takePhoto();
						break;
					case 1:
						pickDocument();
						break;
				}
			}
		};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		DialogUtils.showListDialogRes(R.string.Adjuntar_documento, true, adapter, this, listener);
	}

	/**
	 * Fetches a fresh copy by id before opening the copy screen with request code 2996. On an OK
	 * result this activity finishes.
	 */
	private void copyEstimate() {
		setProgressVisible(true);
		EstimateService.fetchEstimate(estimate.getId(), new ApiCallbacks.Callback<Estimate>() {
			@Override
			public void onSuccess(Estimate estimate) {
				// This parameter shadows the field, so the fetched copy is used only for the
				// intent and the displayed estimate stays as it is.
				setProgressVisible(false);

				Intent intent = CreateEditEstimateActivity.buildCopyIntent(ViewEstimateActivity.this, estimate);
				startActivityForResult(intent, 2996);
			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				setProgressVisible(false);

				// Names the field explicitly because the callback parameter shadows it.
				Logger.logError(error, "Error getting estimate with id [%d]", ViewEstimateActivity.this.estimate.getId());
				showError(getString(R.string.Atencion), error.getMessage());
			}
		});
	}

	private void refreshView() {
		bindEstimate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.delete, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The delete item asks for confirmation and home closes the screen. In every case the
	 * superclass result is still returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.delete_action:
				confirmDelete();
				break;

			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void confirmDelete() {
		String title = getString(R.string.Atencion);
		String message = getString(R.string.Estas_seguro_eliminar_presupuesto);
		String positiveButton = getString(R.string.Aceptar);
		String negativeButton = getString(R.string.Cancelar);

		// Only the positive button has work to do. A successful delete shows a confirmation and
		// finishes this screen, while a failure keeps the screen open and shows the error.
		DialogUtils.showDialog(
				title,
				message,
				this,
				positiveButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setProgressVisible(true);

						EstimateService.deleteEstimate(estimate, new ApiCallbacks.Callback<Long>() {
							@Override
							public void onSuccess(Long result) {
								setProgressVisible(false);

								showMessage(getString(R.string.Presupuesto_eliminado_correctamente));

								finish();
							}

							@Override
							public void onFailure(Throwable error, ApiError apiError) {
								setProgressVisible(false);

								String errorTitle = getString(R.string.Atencion);
								String errorMsg = error.getMessage();
								showError(errorTitle, errorMsg);
							}
						});
					}
				},
				negativeButton,
				null);
	}

	/**
	 * Uses pending code 1 so the download is retried after a granted storage permission.
	 */
	private void downloadPdf() {
		if (!PermissionUtils.hasStoragePermission(this)) {
			pendingPermissionRequest = 1;
			PermissionUtils.requestStoragePermission(this);
			return;
		}

		generatePdfFile(false);
	}

	/**
	 * Request code 2997. An OK result carrying an estimate replaces the field and rebinds the
	 * screen.
	 */
	private void editEstimate() {
		Intent intent = CreateEditEstimateActivity.buildEditIntent(this, estimate);
		startActivityForResult(intent, 2997);
	}

	/**
	 * Fetches the latest estimate first. With no target it goes straight to the delivery note
	 * screen. Otherwise it tries to swap the target for a customer entity found by NIF. A failed
	 * search still opens the screen with the fetched estimate. The result comes back under request
	 * code 2994.
	 */
	private void convertToDeliveryNote() {
		setProgressVisible(true);
		EstimateService.fetchEstimate(estimate.getId(), new ApiCallbacks.Callback<Estimate>() {
			@Override
			public void onSuccess(Estimate estimate) {

				if (estimate.getTarget() == null) {
					setProgressVisible(false);
					Intent intent = CreateEditDeliveryNoteActivity.createFromEstimateIntent(ViewEstimateActivity.this, estimate);

					startActivityForResult(intent, 2994);
					return;
				}
				// The NIF is read from the displayed estimate's target, while the null check above
				// ran on the fetched copy.
				EntityService.searchEntities(ViewEstimateActivity.this.estimate.getTarget().getNif(),
						new ApiCallbacks.Callback<List<Entity>>() {
							@Override
							public void onSuccess(List<Entity> entities) {

								// The first entity of type Customer in list order wins. If the
								// list is null, empty or has no customer, the fetched target is
								// kept.
								Entity entity = null;
								if (entities != null && !entities.isEmpty()) {
									for (Entity ent : entities) {
										if (ent.getEntityType() == Entity.TYPE.Customer) {
											entity = ent;
											break;
										}
									}
								}
								if (entity != null) {
									estimate.setTarget(entity);
								}
								setProgressVisible(false);

								Intent intent = CreateEditDeliveryNoteActivity.createFromEstimateIntent(ViewEstimateActivity.this, estimate);
								startActivityForResult(intent, 2994);
							}

							@Override
							public void onFailure(Throwable error, ApiError apiError) {
								setProgressVisible(false);

								Intent intent = CreateEditDeliveryNoteActivity.createFromEstimateIntent(ViewEstimateActivity.this, estimate);
								startActivityForResult(intent, 2994);

							}

						});

			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				setProgressVisible(false);

				Logger.logError(error, "Error getting estimate with id [%d]", ViewEstimateActivity.this.estimate.getId());
				showError(getString(R.string.Atencion), error.getMessage());
			}
		});
	}

	/**
	 * Follows the same fetch, customer lookup and fallback steps as convertToDeliveryNote, but
	 * opens the invoice editor under request code 2995.
	 */
	private void convertToInvoice() {
		setProgressVisible(true);
		EstimateService.fetchEstimate(estimate.getId(), new ApiCallbacks.Callback<Estimate>() {
			@Override
			public void onSuccess(Estimate estimate) {
				if (estimate.getTarget() == null) {
					setProgressVisible(false);
					Intent intent = EditInvoiceActivity.createIntentFromEstimate(ViewEstimateActivity.this, estimate);

					startActivityForResult(intent, 2995);
					return;
				}
				EntityService.searchEntities(ViewEstimateActivity.this.estimate.getTarget().getNif(),
						new ApiCallbacks.Callback<List<Entity>>() {
							@Override
							public void onSuccess(List<Entity> entities) {
								Entity entity = null;
								if (entities != null && !entities.isEmpty()) {
									for (Entity ent : entities) {
										if (ent.getEntityType() == Entity.TYPE.Customer) {
											entity = ent;
											break;
										}
									}
								}
								if (entity != null) {
									estimate.setTarget(entity);
								}
								setProgressVisible(false);

								Intent intent = EditInvoiceActivity.createIntentFromEstimate(ViewEstimateActivity.this, estimate);
								startActivityForResult(intent, 2995);
							}

							@Override
							public void onFailure(Throwable error, ApiError apiError) {
								setProgressVisible(false);

								Intent intent = EditInvoiceActivity.createIntentFromEstimate(ViewEstimateActivity.this, estimate);
								startActivityForResult(intent, 2995);

							}
						});

			}

			@Override
			public void onFailure(Throwable error, ApiError apiError) {
				setProgressVisible(false);

				Logger.logError(error, "Error getting estimate with id [%d]", ViewEstimateActivity.this.estimate.getId());
				showError(getString(R.string.Atencion), error.getMessage());
			}
		});
	}

	/**
	 * Pending code 6. The send screen is started without waiting for a result.
	 */
	private void sendDocument() {
		if (!PermissionUtils.hasStoragePermission(getApplicationContext())) {
			pendingPermissionRequest = 6;
			PermissionUtils.requestStoragePermission(this);
			return;
		}

		Intent intent = SendDocumentActivity.createEstimateIntent(getApplicationContext(), estimate);

		startActivity(intent);
	}

	/**
	 * Pending code 2, and the PDF is generated with sendEmail set to true.
	 */
	private void sharePdf() {
		if (!PermissionUtils.hasStoragePermission(this)) {
			pendingPermissionRequest = 2;
			PermissionUtils.requestStoragePermission(this);
			return;
		}

		generatePdfFile(true);
	}

	/**
	 * The adapter receives the current status. The tapped row's status is sent to the server
	 * through changeEstimateStatus, which rebinds the screen on success.
	 */
	private void showStatusPicker() {
		final EstimatesStatusAdapter statusAdapter = new EstimatesStatusAdapter(this, estimate.getStatus());

		DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				Estimate.EstimateStatus newStatus = statusAdapter.getItem(position).getStatus();
				changeEstimateStatus(newStatus);
			}
		};
		DialogUtils.showListDialogRes(R.string.Presupuesto_selecciona_estado, true, statusAdapter, this, itemClickListener);
	}

	/**
	 * Pending code 5. The picked file comes back through the default branch of onActivityResult,
	 * which forwards it to the attachment handler.
	 */
	private void pickDocument() {
		if (!PermissionUtils.hasStoragePermission(this)) {
			pendingPermissionRequest = 5;
			PermissionUtils.requestStoragePermission(this);
			return;
		}
		if (attachmentHandler != null) {
			attachmentHandler.pickFile();
		}
	}

	/**
	 * Repaints the screen from the estimate field. The date string is parsed with
	 * ApiErrorParser.parseDate and formatted by the application object. A missing target shows the
	 * no-customer text, and blank notes hide both notes views.
	 */
	private void bindEstimate() {
		JalnonixApplication app = getJalnonixApplication();

		Date date = ApiErrorParser.parseDate(estimate.getPresupuestoDate());

		// estimateNumberTextView
		estimateNumberTextView.setText(estimate.getNumber());

		// estimateDateTextView
		estimateDateTextView.setText(app.formatDisplayDate(date));

		// Status
		estimateStatusView.setEstimate(estimate);

		// Target
		Entity entity = estimate.getTarget();
		if (entity != null) {
			String entityName = entity.getOrganization();

			entityNameTextView.setText(entityName);

		} else {
			entityNameTextView.setText(R.string.Sin_cliente);
		}

		// Notas
		String notes = estimate.getNotes();

		if (notes != null && !notes.isEmpty()) {
			notesTextView.setVisibility(View.VISIBLE);
			notesTitleTextView.setVisibility(View.VISIBLE);

			notesTextView.setText(notes);
		} else {
			notesTextView.setVisibility(View.GONE);
			notesTitleTextView.setVisibility(View.GONE);
		}

		// Totales
		total_subtotal.setText(app.formatCurrency(estimate.getTotalTaxableAmount()));

		// A positive retention is shown as a deduction, so 15 becomes "- " followed by 15
		// formatted. Zero or a negative value is shown without a sign as its absolute value, so
		// -15 shows as 15 formatted.
		if (estimate.getRetentionAmount() > 0) {
			total_retencion.setText(String.format("- %s", app.formatCurrency(estimate.getRetentionAmount())));
		} else {
			total_retencion.setText(app.formatCurrency(Math.abs(estimate.getRetentionAmount())));
		}

		total_iva.setText(app.formatCurrency(estimate.getTotalVatAmount()));

		total_total.setText(app.formatCurrency(estimate.getTotalAmount()));

		// Lines
		bindLines(estimate.getLines(), getCurrentUser());

		// Attachments
		refreshAttachments();
	}

	/**
	 * The first time, the card is made visible and a list fragment carrying the estimate id under
	 * ID_ESTIMATE replaces the contents of frameLayoutDV under the tag. Later calls only refresh
	 * that fragment. commitAllowingStateLoss allows the commit even when the server callback
	 * arrives after the state has been saved.
	 */
	private void showAttachments() {
		androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			if (isAttachmentsHidden()) {
				setAttachmentsVisible(true);

				Bundle args = new Bundle();
				args.putLong("ID_ESTIMATE", estimate.getId());
				Fragment uploadedListFragment = new UploadedListFragment();
				uploadedListFragment.setArguments(args);

				fragmentManager.beginTransaction()
						.replace(R.id.frameLayoutDV, uploadedListFragment, "FRAGMENT_TAG_VIRTUAL_DISK_ATTACH")
						.commitAllowingStateLoss();
			} else {
				refreshUploadedList();
			}
		}
	}

	private void setAttachmentsVisible(boolean value) {
		cardViewFicherosAdjuntos.setVisibility(value ? View.VISIBLE : View.GONE);
		ficherosAdjuntosProgressBar.setVisibility(value ? View.GONE : View.VISIBLE);
	}

	/**
	 * Adds nine actions. The send action is added only when an estimate is present, which is
	 * guaranteed after restoreEstimateFromExtras. The listener below maps each item id to its
	 * action.
	 */
	private void setupSpeedDial() {

		addSpeedDialAction(R.id.edit_button, R.drawable.edit_white_24, R.string.Editar_presupuesto);
		addSpeedDialAction(R.id.create_by_copy_button, R.drawable.ic_content_copy, R.string.Accion_crear_por_copia);
		addSpeedDialAction(R.id.estimate_to_invoice_button, R.drawable.ic_shortcut_issue_invoice, R.string.Accion_facturar);
		addSpeedDialAction(R.id.estimate_to_delivery_note_button, R.drawable.ic_shortcut_delivery_note, R.string.Accion_albaranar);
		addSpeedDialAction(R.id.status_button, R.drawable.coins_white, R.string.Accion_cambiar_estado);
		addSpeedDialAction(R.id.download_item, R.drawable.download_white_24, R.string.Accion_descargar_como_pdf);
		addSpeedDialAction(R.id.share_pdf_button, R.drawable.share_white_24, R.string.Accion_compartir_como_pdf);
		addSpeedDialAction(R.id.attach_document_button, R.drawable.ic_attach, R.string.Accion_adjuntar_documento);
		if (estimate != null) {
			addSpeedDialAction(R.id.send_document_button, R.drawable.ic_email, R.string.Accion_enviar_documento);
		}

		speedDialView.setOverlayLayout(speedDialOverlayLayout);
		speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
			@Override
			public boolean onActionSelected(SpeedDialActionItem actionItem) {
				switch (actionItem.getId()) {
					case R.id.attach_document_button:
						showAttachDialog();
						break;

					case R.id.create_by_copy_button:
						copyEstimate();
						break;

					case R.id.download_item:
						downloadPdf();
						break;

					case R.id.edit_button:
						editEstimate();
						break;

					case R.id.estimate_to_delivery_note_button:
						convertToDeliveryNote();
						break;

					case R.id.estimate_to_invoice_button:
						convertToInvoice();
						break;

					case R.id.send_document_button:
						sendDocument();
						break;

					case R.id.share_pdf_button:
						sharePdf();
						break;

					case R.id.status_button:
						showStatusPicker();
						break;

					default:
						break;
				}

				return false;
			}
		});
	}

	/**
	 * Shared-element transitions pair views by these names, so they must equal the names given to
	 * the matching views on the screen that opens this one. The names are set only on Lollipop and
	 * later.
	 */
	private void setupTransitions() {
		if (SdkVersionChecker.isAtLeastLollipop()) {
			ViewCompat.setTransitionName(headerLayout, "TRANSITION_PARAM_CONTAINER");

			ViewCompat.setTransitionName(estimateNumberTextView, "TRANSITION_PARAM_TITLE");
			ViewCompat.setTransitionName(entityNameTextView, "TRANSITION_PARAM_CLIENT");
			ViewCompat.setTransitionName(estimateDateTextView, "TRANSITION_PARAM_DATE");
			ViewCompat.setTransitionName(estimateStatusView, "TRANSITION_PARAM_STATUS");
		}
	}

	/**
	 * Pending code 4 waits for the camera permission. The returned path is kept so the 1998 result
	 * can be paired with the picture.
	 */
	private void takePhoto() {
		if (!PermissionUtils.hasCameraPermission(this)) {
			pendingPermissionRequest = 4;
			PermissionUtils.requestCameraPermission(this);
			return;
		}
		if (attachmentHandler != null) {
			pictureTempFile = attachmentHandler.createPictureFile();
		}
	}

	public void openInvoice(Invoice invoice) {
		Intent intent = ViewInvoiceActivity.createIntent(this, invoice);
		startActivity(intent);
	}

	public void openDeliveryNote(DeliveryNote deliveryNote) {
		Intent intent = ViewDeliveryNoteActivity.buildIntent(this, deliveryNote);
		startActivity(intent);
	}

	/**
	 * Requires a logged-in user, otherwise the splash screen is opened and this one is finished. A
	 * missing VAT name or currency symbol falls back to the literals below. Nested scrolling is
	 * turned off so the list scrolls with the surrounding layout instead of on its own.
	 */
	public void bindLines(List<Line> lines, MeUser meUser) {
		if (meUser == null) {
			Intent intent = IntentFactory.createSplashIntent(this);
			startActivity(intent);
			finish();
			return;
		}

		String vatName = meUser.getVatName();
		String currencySymbol = meUser.getCurrencySymbol();

		if (vatName == null) {
			vatName = "I.V.A.";
		}

		if (currencySymbol == null) {
			currencySymbol = "€";
		}

		InvoiceLineAdapter adapter = new InvoiceLineAdapter(lines, vatName, currencySymbol, InvoiceLineAdapter.DocumentMode.ViewDocument, null);

		invoiceLinesRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		invoiceLinesRecyclerView.setAdapter(adapter);
		ViewCompat.setNestedScrollingEnabled(invoiceLinesRecyclerView, false);
	}

	/**
	 * Results other than RESULT_OK return here, so the attachment handler never sees cancelled
	 * camera or picker results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 2997: {
				Estimate estimate = CreateEditEstimateActivity.getEstimateFromIntent(intent);

				if (estimate != null) {
					this.estimate = estimate;

					bindEstimate();
				}

				return;
			}

			case 2996: {
				finish();
				return;
			}

			case 2994: {

				DeliveryNote deliveryNote = CreateEditDeliveryNoteActivity.getDeliveryNoteFromIntent(intent);

				if (deliveryNote == null) {
					return;
				}

				// Save the new status
				Estimate.EstimateStatus newStatus;
				// For example, with an estimate total of 100, a delivery note of 100 or more gives
				// Albaranado and one of 60 gives ParcialAlbaranado.
				if (deliveryNote.getTotalAmount() >= estimate.getTotalAmount()) {
					newStatus = Estimate.EstimateStatus.Albaranado;
				} else {
					newStatus = Estimate.EstimateStatus.ParcialAlbaranado;
				}

				// The status update is asynchronous, and the delivery note screen opens straight
				// away without waiting for it.
				updateEstimateStatus(newStatus);

				// Open the new delivery note
				openDeliveryNote(deliveryNote);
				return;
			}

			case 2995: {

				Invoice invoice = EditInvoiceActivity.getInvoiceFromIntent(intent);

				if (invoice == null) {
					return;
				}

				// Save the new status
				Estimate.EstimateStatus newStatus;
				// The invoice's amount per pay is compared with the estimate total. For example,
				// 120 against 100 gives Facturado and 40 gives Parcial.
				if (invoice.getTotalAmountPerPay() >= estimate.getTotalAmount()) {
					newStatus = Estimate.EstimateStatus.Facturado;
				} else {
					newStatus = Estimate.EstimateStatus.Parcial;
				}

				updateEstimateStatus(newStatus);

				// Open the new invoice
				openInvoice(invoice);
				return;
			}
			case 1998: {
				// Picture taken with the camera
				if (attachmentHandler == null) {
					return;
				}

				// The camera may return no intent, so a blank one is made to carry the stored
				// picture path under TEMP_PICTURE_FILE.
				if (intent == null) {
					intent = new Intent();
				}

				intent.putExtra("TEMP_PICTURE_FILE", pictureTempFile);
				attachmentHandler.onActivityResult(requestCode, resultCode, intent);
				return;
			}

			default:
				// Every other request code, such as the document picker's, is handed to the
				// attachment handler when one exists.
				if (attachmentHandler != null) {
					attachmentHandler.onActivityResult(requestCode, resultCode, intent);
				}
		}
	}

	@Override
	public void onBackPressed() {
		// An open speed dial is closed first, and only a second back press leaves the screen.
		if (speedDialView.isOpen()) {
			speedDialView.close(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Order matters. Views are bound before anything reads them, and the estimate is restored
	 * before the attachment handler, the toolbar title and the speed dial use it. The first
	 * bindEstimate happens in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_estimate);

		// Bind UI
		ButterKnife.bind(this);

		// Load the estimate from the saved state or the extras
		Bundle instanceState = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		restoreEstimateFromExtras(instanceState);

		attachmentHandler = new AttachmentUploader(estimate);
		attachmentHandler.attach(this);

		// Setup the Toolbar
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.Presupuesto) + " " + estimate.getNumber());
		}

		// Setup the FAB and listener
		setupSpeedDial();

		setupTransitions();

		// Upload receivers
		registerUploadReceivers();
	}

	@Override
	protected void onDestroy() {
		// Releases the handler and unregisters both receivers that onCreate registered.
		super.onDestroy();
		if (attachmentHandler != null) {
			attachmentHandler.release();
		}
		attachmentHandler = null;
		unregisterReceiver(uploadCompleteReceiver);
		unregisterReceiver(deleteCompleteReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Dispatches on the stored action code rather than on requestCode. Codes 4 and 5 check one
		// named permission directly, the other codes go through onPermissionResult, and with no
		// stored action only onPermissionResult runs.
		switch (pendingPermissionRequest) {
			case 1:
				if (PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults)) {
					downloadPdf();
				}
				break;
			case 2:
				if (PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults)) {
					sharePdf();
				}
				break;
			case 3:
				if (PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults)) {
					showAttachDialog();
				}
				break;
			case 4:
				if (PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA, permissions, grantResults)) {
					takePhoto();
				}
				break;
			case 5:
				if (PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults)) {
					pickDocument();
				}
				break;
			case 6:
				if (PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults)) {
					sendDocument();
				}
				break;
			default:
				PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Rebinds on every resume, which also re-queries attachments. The tooltip is shown once and
	 * then marked as shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Refresh view
		refreshView();

		if (!HintPreferences.hasViewEstimateBeenShown(this)) {
			TooltipHelper.showAtBottom(this, speedDialView, R.string.Hint_Sabias_que_title, R.string.Hint_Estimates_view);
			HintPreferences.markViewEstimateShown(this);
		}
	}

	/**
	 * Writes the same keys that restoreEstimateFromExtras reads. Null values are skipped, so those
	 * keys are simply absent on restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (estimate != null) {
			outState.putSerializable("extra:estimate", estimate);
		}
		if (pictureTempFile != null) {
			outState.putString("extra:picturetempfile", pictureTempFile);
		}
	}
}
