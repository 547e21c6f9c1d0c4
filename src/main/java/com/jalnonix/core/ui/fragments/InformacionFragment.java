/*
 * Shows a bundled HTML information page in a WebView and sets the action bar title when an action
 * bar exists. The Catalan page is used when the device language is "ca", and the Spanish page
 * otherwise. onCreateView must bind the WebView before loadInformation can run.
 */
package com.jalnonix.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.v2msoft.jalnonix.R;

public class InformacionFragment extends BaseFragment
{

	@BindView( R.id.web_view )
	WebView web_view;

	private void loadInformation()
	{
		if ( actionBar != null )
		{
			actionBar.setDisplayShowTitleEnabled( true );
			actionBar.setTitle( getString( R.string.Informacion ) );
		}

		String urlPage = "file:///android_asset/web_informacion/index_es.html";
		// Only an exact "ca" language code switches the page; any other language gets the Spanish
		// file.
		if ( getContext().getResources().getConfiguration().locale.getLanguage().equals( "ca" ) )
			urlPage = "file:///android_asset/web_informacion/index_ca.html";

		web_view.loadUrl( urlPage );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The title and page are loaded again on each onResume call.
		loadInformation();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = inflater.inflate( R.layout.fragment_informacion, container, false );
		appContext = getActivity().getApplicationContext();
		ButterKnife.bind( this, rootView );
		return rootView;
	}
}
