/*
 * Looks up the name and description text views of an operation type row and stores them in its
 * holder. unbind clears the holder reference before the fields, so calling it twice throws.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class OperationTypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OperationTypeListAdapter.ViewHolder target;

    public OperationTypeListAdapter$ViewHolder_ViewBinding(OperationTypeListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Both views are required; a row missing either id throws here.
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_operation_type_name, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.tv_operation_type_description, "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
        OperationTypeListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.description = null;
    }
}
