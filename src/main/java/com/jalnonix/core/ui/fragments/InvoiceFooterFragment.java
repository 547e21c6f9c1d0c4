/*
 * Edits an invoice footer's title and description, shown either as a dialog or as a full screen
 * depending on the fragment arguments. onCreate picks the dialog style, onCreateView inflates and
 * binds the views and reads the flags, and onViewCreated wires the action button. A click builds a
 * new footer from the fields, validates it, and sends it through InvoiceFooterService. On success
 * the result goes to the listener and the fragment closes; on failure an error is shown.
 */
package com.jalnonix.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.callback.ErrorResultCallback;
import com.jalnonix.core.data.ValidationException;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.InvoiceFooterService;
import com.v2msoft.jalnonix.R;

public class InvoiceFooterFragment extends BaseFragment {

	// bindview
	@BindView(R.id.titulo) EditText title;
	@BindView(R.id.description) EditText description;
	@BindView(R.id.boton_accion) Button boton_accion;
	/**
	 * Each click of the action button replaces this with a footer built from the current field
	 * texts.
	 */
	private InvoiceFooter currentFooter;
	private boolean isForIssuedInvoice;
	/**
	 * Gets onResult on a successful save, or onError when the service returns a null footer; when
	 * null, only the on-screen error or closing happens.
	 */
	private ErrorResultCallback<InvoiceFooter> resultListener = null;
	private boolean isDialog = false;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_invoice_footer, container, false);
		appContext = getActivity().getApplicationContext();
		ButterKnife.bind(this, rootView);
		// Both flags default to true when absent, and getArguments() must be non-null here.
		isDialog = getArguments().getBoolean("PARAM_IS_DIALOG", true);
		isForIssuedInvoice = getArguments().getBoolean("PARAM_IS_FOR_FACTURA_EMITIDA", true);
		currentFooter = new InvoiceFooter();
		if (isDialog){
			// Android requires requestFeature before the window content is set, so it is done here
			// and only in dialog mode, where getDialog() exists.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showLoading(true);
		setupDialog();
		showLoading(false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the dialog is created
		setStyle(STYLE_NO_TITLE, getArguments().getBoolean("PARAM_IS_FOR_FACTURA_EMITIDA", true) ? R.style.DialogFragmentStyle : R.style.DialogFragmentStyle_scroll_fr);
	}

	private void setupDialog(){
		if (actionBar != null){
			actionBar.setDisplayShowTitleEnabled(true);
		}
		if (isDialog) {			
			// ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the fields and
			// button stay visible.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(0);
		}
		
		boton_accion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order matters: validate reads currentFooter, so the footer is built first,
				// and save only runs when validation passed.
				currentFooter = buildFooter();
				if (!validate()) return;
				save(currentFooter);
			}
		});
	}
	
	private InvoiceFooter buildFooter() {
		InvoiceFooter footer = new InvoiceFooter();
		footer.setTitle(title.getText().toString());
		footer.setDescription(description.getText().toString());
		return footer;
	}

	/**
	 * Returns true only when the footer's own Validate throws nothing. A ValidationException shows
	 * its message as is; any other exception shows a generic message instead.
	 */
	private boolean validate(){
		try {
			if (currentFooter == null){
				throw new ValidationException(getString(R.string.error_no_se_ha_podido_recibir_datos_correctamente));
			}

			currentFooter.Validate(appContext);
			
			return true;
		} catch (ValidationException e) {
			showError(getString(R.string.Atencion), e.getMessage());
			return false;
		} catch (Exception e) {
			showError(getString(R.string.Atencion), getString(R.string.error_Se_ha_producido_un_error_inesperado));
			return false;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void save(InvoiceFooter footer){
		try {	
			// Each path out of the service callback, and the catch below, switches the loading
			// indicator off again.
			showLoading(true);
			InvoiceFooterService.updateInvoiceFooter(footer, new ApiCallbacks.Callback<InvoiceFooter>() {

				@Override
				public void onSuccess(InvoiceFooter object) {
					// A null result counts as an error: the listener gets onError, an error is
					// shown, and the fragment stays open.
					if (object == null){
						showLoading(false);
						if (resultListener != null) {
							resultListener.onError(getString(R.string.error_inesperado), null);
							
						}
						showError(getString(R.string.Atencion), getString(R.string.error_inesperado));
						return;
					}
					
					showLoading(false);
					final InputMethodManager imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS hides the keyboard only if it was not opened explicitly by
					// the user.
					if (imm != null) imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);				

					// The listener is called before dismissing, while the fragment is still
					// attached.
					if (resultListener != null) {
						resultListener.onResult(object);
					}
					
					if (isDialog){
						getDialog().hide();
						dismiss(); // We dont need the fragment anymore
					}else{
						exitScreen();
					}	
				}

				@Override
				public void onFailure(Throwable e, ApiError apiError) {
					showLoading(false);
					showError(getString(R.string.Atencion), getString(R.string.error_inesperado) + " " + e.getMessage());
				}
			});
		} catch (Exception e) {
			// Catches exceptions thrown synchronously while starting the service call, not
			// failures reported later through onFailure.
			showLoading(false);
			showError(getString(R.string.Atencion), getString(R.string.error_inesperado) + " " + e.getMessage());	
		}
	}
}
