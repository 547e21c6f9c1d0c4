/*
 * Shows one or more captured document pages for an expense or invoice, and lets the user add,
 * retake, delete, browse and zoom pages before sending them for validation. The page list lives in
 * thumbnails and the page on screen lives in currentImage. The add, retake, click and delete
 * handlers update both the selected thumbnail and currentImage whenever they display a page.
 * Validation runs on a worker thread, which scales every page to a fixed size, turns it gray,
 * saves it as a JPEG with a CRC32, bundles the pages into an AeatAttachment and hands that to
 * NewUploadFileService. The outcome arrives as a broadcast caught by validationReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.ImageThumbnailAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.aeat.AeatAttachment;
import com.jalnonix.core.api.models.aeat.AeatFile;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ExpenseService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.data.ListItem;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.services.NewUploadFileService;
import com.github.chrisbanes.photoview.PhotoView;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class ImagePreviewAeatActivity extends BaseActivity {

	/**
	 * These request codes let onActivityResult tell which button opened the camera: REPEAT
	 * replaces the selected page and ADD_ANOTHER appends a new one.
	 */
	private static final int REQUEST_CODE_REPEAT = 2995;
	private static final int REQUEST_CODE_ADD_ANOTHER = 2994;
	
	/**
	 * The label is the image file path, and start and end are the pixel width and height the
	 * preview is scaled to, as passed to Bitmap.createScaledBitmap.
	 */
	protected LabeledRange currentImage;
	
	@BindView(R.id.imageView)
	PhotoView mainImageView;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.carouselCardView)
	CardView carouselCardView;
	@BindView(R.id.recyclerview)
	RecyclerView carouselRecyclerView;
	@BindView(R.id.carousel_background)
	ImageView backgroundCarousel;
	@BindView(R.id.background_view)
	View backgroundView;
	@BindView(R.id.delete_btn)
	ImageView deleteView;
	@BindView(R.id.delete_btn_layout)
	RelativeLayout deleteViewLayout;
	@BindView(R.id.zoom_btn)
	ImageView zoomView;
	@BindView(R.id.zoom_btn_layout)
	RelativeLayout zoomViewLayout;
	
	private Invoice invoice;
	private Expense expense;
	
	/**
	 * Holds one item per page, in upload order. Each item's title holds the file path, index holds
	 * the width and rank holds the height. The list is saved and restored through the
	 * instance-state bundle under thumbnailsKey.
	 */
	private List<ListItem> thumbnails; 
	final private String thumbnailsKey = "KEY_BUNDLE_THUMBNAILS";
	private ImageThumbnailAdapter thumbnailAdapter;
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread. The progress indicator
	 * is hidden in both outcomes. Success returns RESULT_OK to the caller and closes the activity;
	 * failure stays on screen so the user can retry.
	 */
	private BroadcastReceiver validationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Timber.d("onReceive: Received ValidationCompleted event");

			boolean resultOk = intent.getExtras().getBoolean(
					"validation_result");

			setProgressVisible(false);
			
			if (resultOk) {
				markTutorialShown();
				showMessage(getString(R.string.Documento_correctamente_validado));
				ImagePreviewAeatActivity.this.setResult(RESULT_OK);
				finish();
			} else {
				final String errorMessage = intent.getExtras().getString(
						"validation_result_error_message");
				if (errorMessage != null) {
					showError(getString(R.string.Atencion), errorMessage);
				} else {
					showError(getString(R.string.Atencion), getString(R.string.error_inesperado));
				}
			}
		}
	};
	
	/**
	 * If both documents are set, the invoice title wins because it is applied second.
	 */
	protected void setToolbarTitle(ActionBar actionBar) {
		if(actionBar!=null) {
			if(expense!=null){
				actionBar.setTitle(getString(R.string.Gasto) + " " + expense.getNumber());
			}
			if(invoice!=null){
				actionBar.setTitle(getString(R.string.Factura) + " " + invoice.getNumber());
			}
		}
	}
	
	/**
	 * Stores the flag in the default shared preferences; apply() writes it asynchronously.
	 */
	protected void markTutorialShown() {
		PreferenceManager
		.getDefaultSharedPreferences(this)
		.edit()
		.putBoolean("hints:aeat_tutorial_shown", true)
		.apply();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			
			if (requestCode == REQUEST_CODE_ADD_ANOTHER) {
				
				LabeledRange newImage = CameraAeatActivity.getDocumentImage(intent);
				
				if (newImage != null) {
					
					currentImage = newImage;
					File currentImageFile = new File(currentImage.getLabel());
					if (currentImageFile.exists()) {
						Bitmap currentImageBitmap = 
								BitmapFactory.decodeFile(currentImageFile.getAbsolutePath());

						// Scales the decoded image to width start and height end. For example,
						// start 800 and end 1100 give an 800×1100 preview; filter false means no
						// bilinear smoothing.
						Bitmap croppedSizeCurrentBitmap = Bitmap.createScaledBitmap(currentImageBitmap, 
								newImage.getStart(), 
								newImage.getEnd(), false);
						
						mainImageView.setImageBitmap(croppedSizeCurrentBitmap);
						
						if(thumbnails==null) {
							thumbnails = new ArrayList<ListItem>();
						}
						
						// Clears every selection so that only the new page is highlighted.
						for(ListItem item : thumbnails) {
							item.setSelected(false);
						}
						
						ListItem newItem = new ListItem(currentImage.getLabel());
						newItem.setSelected(true);
						// Width goes into index and height into rank, matching how the thumbnail
						// click handler rebuilds a LabeledRange(title, index, rank).
						newItem.setRank(newImage.getEnd());
						newItem.setIndex(newImage.getStart());
						
						thumbnails.add(newItem);	
						
						
						// With two or more pages this reveals the carousel and the delete button.
						updateCarouselVisibility();
						
						thumbnailAdapter.submitList(thumbnails);
						// The full refresh redraws every row, so the selection flags cleared above
						// and the new selected item both show.
						thumbnailAdapter.notifyDataSetChanged();
						
						// Scrolls to the item just appended at the end of the list.
						carouselRecyclerView.scrollToPosition(thumbnails.size()-1);
		
					}
				}
				
				
			}
			else if (requestCode == REQUEST_CODE_REPEAT) {
				
				LabeledRange newImage = CameraAeatActivity.getDocumentImage(intent);
				
				if (newImage != null) {
										
					File newImageFile = new File(newImage.getLabel());
					
					// The old page's file is deleted only once the replacement file is known to
					// exist on disk.
					if (newImageFile.exists()) {
						
						// currentImage still points to the page being retaken here, because it is
						// reassigned only on the next step.
						File currentImageFile = new File(currentImage.getLabel());
						if (currentImageFile.exists()) {
							//Borrem imatges anteriors
							currentImageFile.delete();

						}
						
						currentImage = newImage;
						
						Bitmap newImageBitmap = 
								BitmapFactory.decodeFile(newImageFile.getAbsolutePath());
						Bitmap croppedSizeCurrentBitmap = Bitmap.createScaledBitmap(newImageBitmap, 
								newImage.getStart(), 
								newImage.getEnd(), false);
						
						mainImageView.setImageBitmap(croppedSizeCurrentBitmap);
						
						// Stays 0 if no thumbnail is selected, and the carousel then scrolls to
						// the first item.
						int position = 0;
						for (int index = 0, size = this.thumbnails.size(); index < size; index++) {
							
							ListItem thumbnail = this.thumbnails.get(index);
							
							if (thumbnail.isSelected()) {
								thumbnail.setTitle(currentImage.getLabel());
								// The selected item takes the new path, height and width, so later
								// clicks and uploads use the retaken image.
								thumbnail.setRank(newImage.getEnd());
								thumbnail.setIndex(newImage.getStart());
								
								this.thumbnailAdapter.notifyItemChanged(index);
								
								position = index;
								break;
							}
						}
						
						updateCarouselVisibility();
						
						thumbnailAdapter.submitList(thumbnails);
						thumbnailAdapter.notifyDataSetChanged();
						
						carouselRecyclerView.scrollToPosition(position);
					}				
				}
			}
		}
	}
	
	@OnClick
	void onAttachAnotherPictureClicked() {
		Intent anotherPictureIntent = new Intent(this, CameraAeatActivity.class);
		startActivityForResult(anotherPictureIntent, REQUEST_CODE_ADD_ANOTHER);
	}
	
	@Override
	public void onBackPressed() {
		DialogUtils.showDialog(
				getString(R.string.Cancelar_proceso_digitalización), 
				getString(R.string.Estas_seguro_deseas_cancelar), 
				this, 
                getString(R.string.Aceptar), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	ImagePreviewAeatActivity.super.onBackPressed();
                    }
                },
                getString(R.string.Cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	
                    }
                });
	}
	
	@OnClick
	void onContinueClicked() {
		
		DialogUtils.showDialog(
				getString(R.string.Validar_documento), 
				getString(R.string.Estas_seguro_que_deseas_validar), 
				this, 
                getString(R.string.Aceptar), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    	startValidation();
                    }
                },
                getString(R.string.Cancelar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
     
                    }
                });
		
		

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_aeat);
		// Views must be bound before anything below touches them.
		ButterKnife.bind(this);

		
		// Uses saved state or the intent extras, then sets currentImage, invoice and expense. This
		// must run before currentImage is read further down, and it throws IllegalStateException
		// on bad extras. The receiver registered next is not exported, so only broadcasts from
		// this app reach it.
		validateExtras(resolveExtras(savedInstanceState));
		
		//registering the receiver for validation results
		this.registerReceiver(this.validationReceiver,
				new IntentFilter("com.jalnonix.VALIDATION_COMPLETED"),
				Context.RECEIVER_NOT_EXPORTED);
		
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			setToolbarTitle(actionBar);
		}
		
		// Set an opacity of 50%
		backgroundView
		.getBackground()
		.setAlpha(128);
		
		// ImageView.setAlpha(int) uses a 0–255 scale, so 110 is about 43% opacity.
		backgroundCarousel
		.setAlpha(110);
		
		// SRC_IN keeps the background drawable's shape and paints it with button_gray.
		zoomViewLayout.getBackground().setColorFilter(
			    new PorterDuffColorFilter(
			        getResources().getColor(R.color.button_gray),
			        android.graphics.PorterDuff.Mode.SRC_IN));
		
		thumbnailAdapter = new ImageThumbnailAdapter();
		
		// A horizontal layout manager turns the RecyclerView into a side-scrolling carousel.
		LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        carouselRecyclerView.setLayoutManager(layout);
        carouselRecyclerView.setAdapter(thumbnailAdapter);

		
		// The thumbnail list, the click listeners and the delete and zoom handlers are set up only
		// when the initial image file exists.
		File currentImageFile = new File(currentImage.getLabel());
		if (currentImageFile.exists()) {
			Bitmap currentImageBitmap = 
					BitmapFactory.decodeFile(currentImageFile.getAbsolutePath());

			Bitmap croppedSizeCurrentBitmap = Bitmap.createScaledBitmap(currentImageBitmap, 
					currentImage.getStart(), 
					currentImage.getEnd(), false);
			
			mainImageView.setImageBitmap(croppedSizeCurrentBitmap);
			
			if(thumbnails==null) {
				thumbnails = new ArrayList<ListItem>();
			}
			
			for(ListItem item : thumbnails) {
				item.setSelected(false);
			}
			
			ListItem item = new ListItem(currentImage.getLabel());
			item.setSelected(true);
			item.setIndex(currentImage.getStart());
			item.setRank(currentImage.getEnd());
			
			// After a recreation, onRestoreInstanceState runs after onCreate and replaces this
			// list with the saved one.
			thumbnails.add(item);	
			
			updateCarouselVisibility();
			
			thumbnailAdapter.submitList(thumbnails);
			// A click selects the tapped page, rebuilds currentImage from the page's stored path,
			// width and height, and redisplays it.
			thumbnailAdapter.setItemClickListener(new ClickableListAdapter.OnItemClickListener<ListItem>(){

				@Override
				public void onItemClick(ListItem item, View view) {
					
					// Reads the field at click time, so after a restore it works on the restored
					// list. Only items equal to the clicked one stay selected.
					for(ListItem itemT : thumbnails) {
						itemT.setSelected(itemT.equals(item));
					}
					
					// Muestra la imagen completa
					
					thumbnailAdapter.notifyDataSetChanged();
					
					currentImage = new LabeledRange(
							item.getTitle(),
							item.getIndex(),
							item.getRank());
					
					File currentImageFile = new File(item.getTitle());
					if (currentImageFile.exists()) {
						Bitmap currentImageBitmap = 
								BitmapFactory.decodeFile(currentImageFile.getAbsolutePath());

						Bitmap croppedSizeCurrentBitmap = Bitmap.createScaledBitmap(currentImageBitmap, 
								currentImage.getStart(), 
								currentImage.getEnd(), false);
						
						mainImageView.setImageBitmap(croppedSizeCurrentBitmap);
					}
				}
			});
			thumbnailAdapter.notifyDataSetChanged();
			
			// updateCarouselVisibility shows this button only when there are two or more pages, so
			// a removal always leaves at least one page to select.
			this.deleteViewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mostramos un diálogo pidiendo confirmación de borrado
					
					final Activity self = ImagePreviewAeatActivity.this;
					
					String title = self.getString(R.string.Borrar_imagen);
			    	String message = self.getString(R.string.Estas_seguro_deseas_borrar);
			    	
					DialogUtils.showDialog(
							title, 
							message, 
							self, 
			                self.getString(R.string.Aceptar), 
			                new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface arg0, int arg1) {
			                    	removeCurrentImage();
			                    }
			                },
			                self.getString(R.string.Cancelar),
			                new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface arg0, int arg1) {
			                    }
			                }
			                );			
				}
			});
			
			
			this.zoomView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// A toggle: from minimum scale it animates to medium scale, and from any other
					// scale, including a pinch zoom, it animates back to minimum.
					if (mainImageView.getScale() == mainImageView.getMinimumScale()) {
						
						mainImageView.setScale(mainImageView.getMediumScale(), true);
					}
					else {
						
						mainImageView.setScale(mainImageView.getMinimumScale(), true);
					}
				}
			});
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			
	    	DialogUtils.showDialog(
	    			getString(R.string.Cancelar_proceso_digitalización), 
	    			getString(R.string.Estas_seguro_deseas_cancelar),
					this, 
	                getString(R.string.Aceptar), 
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface arg0, int arg1) {
	                        finish();
	                    }
	                },
	                getString(R.string.Cancelar),
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface arg0, int arg1) {
	                    }
	                }
	                );			
			break;
		case R.id.info_action:
			startActivity(AeatTutorialActivity.createIntent(this, true));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    
	    // Runs after onCreate, so thumbnailAdapter already exists. The saved list replaces the one
	    // onCreate just built, and the adapter is pointed at it.
	    super.onRestoreInstanceState(savedInstanceState);
	    
		thumbnails = savedInstanceState.getParcelableArrayList(thumbnailsKey);
		if (thumbnails != null) {
			updateCarouselVisibility();
			thumbnailAdapter.submitList(thumbnails);
			thumbnailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    
	    super.onSaveInstanceState(outState);

	    // The cast holds because every assignment to thumbnails stores either an ArrayList or
	    // null.
	    outState.putParcelableArrayList(thumbnailsKey, (ArrayList<? extends Parcelable>) thumbnails);
	}
	
	@OnClick
	void onRepeatPictureClicked() {
		Intent anotherPictureIntent = new Intent(this, CameraAeatActivity.class);
		startActivityForResult(anotherPictureIntent, REQUEST_CODE_REPEAT);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Pairs with the registration in onCreate.
		this.unregisterReceiver(this.validationReceiver);
	}
	
	//region Private member functions
	
	private void prepareAeatFiles() {
		
		// Runs on the worker thread started by startValidation. Pages are converted in list order
		// with ids counting from 1, so three pages become file-1, file-2 and file-3. Any
		// IOException abandons the whole batch before anything is uploaded.
		List<AeatFile> aeatAttachmentFiles = new ArrayList<>();
		
		try {
			
			int id = 1;
			for(ListItem item : thumbnails) {
				File imageFile = new File(item.getTitle());
				aeatAttachmentFiles.add(createAeatFile(imageFile, id));
				id++;
			}
			
			uploadAttachment(aeatAttachmentFiles);
		}
		catch(IOException e) {
			
			// Views may only be touched on the main thread, and this code runs on the worker
			// thread.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setProgressVisible(false);
					showError(getString(R.string.Atencion),
							getString(R.string.error_Se_ha_producido_un_error_inesperado));		
				}
			});
		}
	}
	
	/**
	 * thumbnails must be non-null. With two or more pages, both the carousel and the delete button
	 * are shown; with zero or one page, both are hidden.
	 */
	private void updateCarouselVisibility() {
		
		int visibility = View.GONE;
		if (thumbnails.size() > 1) {
			
			// Mostrar
			visibility = View.VISIBLE;
		}
		else {
			
			visibility = View.GONE;
		}
		
		carouselCardView.setVisibility(visibility);
		deleteViewLayout.setVisibility(visibility);
	}
	
	/**
	 * Removes the selected page from the list, but its file stays on disk. It then selects the
	 * last remaining page and displays it.
	 */
	private void removeCurrentImage() {
		
		// Get the index of the current image
		int position = this.thumbnails.size();

		for (int index = 0, size = this.thumbnails.size(); index < size; index++) {
			
			ListItem thumbnail = this.thumbnails.get(index);
			
			if (thumbnail.isSelected()) {
				
				position = index;
				break;
			}
		}
		
		this.thumbnails.remove(position);
		
		// Select last item
		
		position = this.thumbnails.size() - 1;
		
		// For example, removing the second of three pages leaves two; position becomes 1, which
		// selects the page that used to be third.
		ListItem lastThumbnail = this.thumbnails.get(position);
		lastThumbnail.setSelected(true);
		
		currentImage = new LabeledRange(
				lastThumbnail.getTitle(),
				lastThumbnail.getIndex(),
				lastThumbnail.getRank());

		File currentImageFile = new File(lastThumbnail.getTitle());
		if (currentImageFile.exists()) {
			Bitmap currentImageBitmap = 
					BitmapFactory.decodeFile(currentImageFile.getAbsolutePath());

			Bitmap croppedSizeCurrentBitmap = Bitmap.createScaledBitmap(currentImageBitmap, 
					currentImage.getStart(), 
					currentImage.getEnd(), false);
			
			mainImageView.setImageBitmap(croppedSizeCurrentBitmap);
		}
		
		updateCarouselVisibility();
		
		thumbnailAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Reads the whole file into a buffer sized by file.length() and returns its CRC32. The 32-bit
	 * checksum comes back in the low bits of a long, and the file length must fit in an int.
	 */
	private static long computeCrc32(File file)  throws IOException {
		
		FileInputStream fis = new FileInputStream(file);
		
		byte[] fileData = new byte[(int)file.length()];
		fis.read(fileData);
		fis.close();

		CRC32 crc32 = new CRC32();
		crc32.update(fileData);

		return crc32.getValue();
	}
	
	/**
	 * Without saved state, this uses the intent extras. This activity's onSaveInstanceState stores
	 * none of the three keys, so after a recreation it falls back to the intent extras. If neither
	 * source has any key, an alert is shown whose accept button finishes the activity.
	 */
	private Bundle resolveExtras(Bundle bundle) {
		
		if (bundle == null) {
			
			bundle = getIntent().getExtras();
		}
		else {
			
			if (!bundle.containsKey("extra:imagefilepath") && 
				!bundle.containsKey("extra:expense") && 
				!bundle.containsKey("extra:invoice")) {
				
				bundle = getIntent().getExtras();
			}
			
			if (bundle != null && !bundle.containsKey("extra:imagefilepath") && 
				!bundle.containsKey("extra:expense") && 
				!bundle.containsKey("extra:invoice")) {

				// Alert the user that the activity's configuration is wrong
				
				String title = getString(R.string.Atencion);
		    	String message = getString(R.string.error_processing_image_aeat);
		    	
				DialogUtils.showAlertDialog(this, title, message, getString(R.string.Aceptar), 
						new DialogInterface.OnClickListener() {
											
			                    @Override
			                    public void onClick(DialogInterface arg0, int arg1) {
			                    	
			                    	finish();
			                    }
					}, null, null);
			}	
		}
		
		return bundle;
	}
	
	//endregion
	
	//region Protected member functions
	
	protected void uploadAttachment(final List<AeatFile> files) {
		
		// Expense is checked before invoice. If the document already has an approved file, a
		// server call must return true before the service starts; otherwise the service starts
		// directly. Mode 3 is passed through unchanged. The progress indicator is left on after
		// the service starts, and validationReceiver hides it.
		AeatAttachment aeatattachment = null;
		
		if (this.expense != null) {
			
			Expense expense = this.expense;
			aeatattachment = new AeatAttachment(expense, files);
			
			if (expense.getHasAeatAprovedFile()) {
				
				final AeatAttachment expenseAttachment = aeatattachment;
				
				ExpenseService.uncertifyExpense(expense.getPeriod(), expense.getId(), new ApiCallbacks.Callback<Boolean>() {
					
					@Override
					public void onSuccess(Boolean result) {
						
						// On false or on a failure, the progress indicator is hidden and an error
						// is shown, and no upload starts.
						if (result) {
							
							ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {

									Intent intent = new Intent(ImagePreviewAeatActivity.this, NewUploadFileService.class);
									intent.putExtra("aeat_attachment", expenseAttachment);
									intent.putExtra("mode", 3);
									
									startService(intent);
								}
							});
						}
						else {
							
							ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									setProgressVisible(false);
									showError(getString(R.string.Atencion),
											getString(R.string.error_Se_ha_producido_un_error_inesperado));		
								}
							});
						}
					}

					@Override
					public void onFailure(final Throwable error, ApiError apiError) {
						
						ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setProgressVisible(false);
								showError(getString(R.string.Atencion), error.getMessage());		
							}
						});
					}
				});
				
				// Skips the direct start at the end, so the service is started once, from the
				// callback.
				return;
			}
		}
		else if (this.invoice != null) {
			
			Invoice invoice = this.invoice;
			aeatattachment = new AeatAttachment(invoice, files);

			if (invoice.getHasAeatAprovedFile()) {
				
				final AeatAttachment invoiceAttachment = aeatattachment;
				
				InvoiceService.unlinkAeatDocuments(invoice.getPeriod(), invoice.getId(), new ApiCallbacks.Callback<Boolean>() {
					
					@Override
					public void onSuccess(Boolean result) {
						
						if (result) {
							
							ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									Intent intent = new Intent(ImagePreviewAeatActivity.this, NewUploadFileService.class);
									intent.putExtra("aeat_attachment", invoiceAttachment);
									intent.putExtra("mode", 3);
									
									startService(intent);
								}
							});
						}
						else {
							
							ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									setProgressVisible(false);
									showError(getString(R.string.Atencion),
											getString(R.string.error_Se_ha_producido_un_error_inesperado));		
								}
							});
						}
					}

					@Override
					public void onFailure(final Throwable error, ApiError apiError) {
						
						ImagePreviewAeatActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setProgressVisible(false);
								showError(getString(R.string.Atencion), error.getMessage());		
							}
						});
					}
				});
				
				return;
			}
		} else {
			// Thrown on the calling worker thread; prepareAeatFiles catches only IOException.
			throw new IllegalStateException("CAN'T KNOW WHAT TYPE OF ITEM TO VALIDATE");
		}
		
		// A final copy lets the anonymous Runnable capture the attachment.
		final AeatAttachment finalAttachment = aeatattachment;
		
		//Trigger AEAT taskService
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ImagePreviewAeatActivity.this, NewUploadFileService.class);
				intent.putExtra("aeat_attachment", finalAttachment);
				intent.putExtra("mode", 3);
				
				startService(intent);
			}
		});
	}
	
	protected boolean isMissingDocumentExtras(Bundle extras) {
		
		// Only key presence is checked: either key is enough, even if its value is null.
		return !extras.containsKey("extra:expense") && !extras.containsKey("extra:invoice");
	}
	
	protected void startValidation(){
		
		// Shown on the calling thread first. Decoding, scaling, compressing and hashing every page
		// then run on a new thread so the main thread stays free.
		this.setProgressVisible(true);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				prepareAeatFiles();				
			}
		});
		
		thread.start();
	}
	
	protected AeatFile createAeatFile(File imageFile, int id) throws IOException {
		
		// The page is stretched to exactly 1654×2339 regardless of its aspect ratio, so both
		// centring offsets below are (1654-1654)*0.5 = 0 and (2339-2339)*0.5 = 0.
		Bitmap croppedSizeBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeFile(imageFile.getAbsolutePath()), 
				1654, 2339, false);
		
		// Turn JPG into grey scale
		Bitmap resultBitmap = Bitmap.createBitmap(1654, 2339, 
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each pixel to a luminance-weighted gray, producing the grayscale copy
		// drawn onto resultBitmap.
		cm.setSaturation(0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		canvas.drawBitmap(croppedSizeBitmap, 
				(resultBitmap.getWidth() - croppedSizeBitmap.getWidth()) * 0.5f, 
				(resultBitmap.getHeight() - croppedSizeBitmap.getHeight()) * 0.5f, 
				paint);
		
		File aeatFile = DialogUtils.createJpegFile(this);
		FileOutputStream aeatOS = new FileOutputStream(aeatFile);
		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, aeatOS);
		// The stream is closed before hashing, so the CRC32 covers every byte written at JPEG
		// quality 80.
		aeatOS.close();
		
		long hash = computeCrc32(aeatFile);
		
		// The id gives each part a sequential name, and the checksum travels with the file.
		return new AeatFile(
				"file-" + id, 
				aeatFile.getName(), 
				"image/jpeg", aeatFile, hash);
	}
	
	protected List<ListItem> getThumbnails() {
		
		// Returns the field itself rather than a copy, so a caller's changes alter the carousel's
		// data.
		return thumbnails;
	}
	
	//endregion
	
	//region Protected member functions
	
	protected void validateExtras(Bundle bundle) {
		
		// Checks run in this order: bundle, image key, document key, then the image value's type.
		// Each failure throws IllegalStateException out of onCreate.
		if (bundle == null) {
			
			throw new IllegalStateException(
					"ImagePreviewAeatActivity must be started with extras! Use the buildIntent method");
		}

		if (!bundle.containsKey("extra:imagefilepath")) {

			throw new IllegalStateException(
					"ImagePreviewAeatActivity must be started with the EXTRA_IMAGE_FILEPATH extra! Use the buildIntent method");
		}

		if (isMissingDocumentExtras(bundle)) {

			throw new IllegalStateException("ImagePreviewAeatActivity must be started with the EXTRA_EXPENSE extra o the EXTRA_INVOICE extra! Use the buildIntent method");
		}	

		Serializable imageRangeWrapper = bundle.getSerializable("extra:imagefilepath");
		if (imageRangeWrapper == null || !(imageRangeWrapper instanceof LabeledRange)) {
			
			throw new IllegalStateException("The filepath extra must not be null!");
		}
		
		// A value of the wrong type under either key would throw ClassCastException here.
		Invoice invoice = (Invoice) bundle.getSerializable("extra:invoice");
		if (invoice != null) {
			
			this.invoice = invoice;
		}
		
		Expense expense = (Expense) bundle.getSerializable("extra:expense");
		if (expense != null) {
			
			this.expense = expense;
		}
		
		// currentImage is assigned last, only after every check has passed.
		this.currentImage = (LabeledRange) imageRangeWrapper;
	}
	
	//endregion
}
