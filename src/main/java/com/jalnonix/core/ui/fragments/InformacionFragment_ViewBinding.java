/*
 * Binds InformacionFragment's WebView field by id, failing at construction if the layout lacks it,
 * and clears it on unbind. A second unbind throws because target is already null.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class InformacionFragment_ViewBinding implements Unbinder
{
	private InformacionFragment target;

	public InformacionFragment_ViewBinding( InformacionFragment target, View source )
	{
		this.target = target;

		target.web_view = Utils.findRequiredViewAsType( source, R.id.web_view, "field 'web_view'", WebView.class );
	}

	@Override
	public void unbind()
	{
		InformacionFragment target = this.target;
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.web_view = null;
	}
}
