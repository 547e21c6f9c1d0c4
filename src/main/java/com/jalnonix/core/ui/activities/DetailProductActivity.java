/*
 * Shows a product detail fragment under a toolbar with an up button. The product is read from
 * saved state first and the launching intent second; when neither carries one, the fragment is
 * built without a product. Back presses pop the fragment back stack before closing the activity.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.ui.fragments.catalogo.products.DetailProductFragment;
import com.v2msoft.jalnonix.R;

public class DetailProductActivity extends BaseActivity {

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * Stays null when neither the saved state nor the intent extras hold "EXTRA_PRODUCT";
	 * showDetailFragment() then picks the no-product fragment.
	 */
	@Nullable
	private Product product;

	/**
	 * Starts the screen with no product, which leads to DetailProductFragment.newInstance().
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, DetailProductActivity.class);
	}

	public static Intent createIntentWithProduct(Context context, Product product) {
		Intent intent = new Intent(context, DetailProductActivity.class);
		intent.putExtra("EXTRA_PRODUCT", product);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_product);
		ButterKnife.bind(this);

		setupToolbar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loadProduct(savedInstanceState);
		showDetailFragment();
	}

	/**
	 * A saved state takes priority over the intent. When it holds no product, the intent extras
	 * are read instead.
	 */
	private void loadProduct(Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("EXTRA_PRODUCT")) {
			savedInstanceState = getIntent().getExtras();
		}

		// A null here means both the saved state and the intent extras were absent, so product
		// stays null.
		if (savedInstanceState == null) {
			return;
		}

		if(savedInstanceState.containsKey("EXTRA_PRODUCT")) {
			product = (Product)savedInstanceState.getSerializable("EXTRA_PRODUCT");
		}
	}

	/**
	 * Runs on every onCreate, including after recreation, so any fragment already in the container
	 * is replaced by a new one built from product.
	 */
	private void showDetailFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		if (fragmentManager != null) {
			DetailProductFragment fragment;
			if (product != null) {
				fragment = DetailProductFragment.newInstanceWithProduct(product);
			} else {
				fragment = DetailProductFragment.newInstance();
			}

			fragmentManager
					.beginTransaction().replace(R.id.fragmentDetailProduct, fragment)
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Fragments pushed onto the back stack are removed one at a time first; only with an empty
		// stack does back close the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}
