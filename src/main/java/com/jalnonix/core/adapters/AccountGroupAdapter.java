/*
 * Shows a tree of account groups in a spinner as one flat list. The constructor walks the tree
 * depth-first into flatItems. Every position-based method (getCount, getItem, the lookups and both
 * views) reads that flat list, not the list handed to ArrayAdapter. Nesting shows as leading
 * spaces added to each group's name: the closed spinner trims them and the dropdown keeps them.
 * Disabled groups stay in the list but are greyed in the dropdown and cannot be picked.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class AccountGroupAdapter extends ArrayAdapter<AccountGroup> {

    private Context context;
    private List<AccountGroup> accountGroups;
    /**
     * Pre-order copy of the tree, so spinner position i is flatItems.get(i).
     */
    private List<AccountGroup> flatItems;

    public AccountGroupAdapter(Context context, List<AccountGroup> accountGroups) {
        super(context, android.R.layout.simple_list_item_1, accountGroups);
        this.context = context;
        this.accountGroups = accountGroups;
        this.flatItems = new ArrayList<>();
        flattenGroups(this.accountGroups, 0);
    }

    /**
     * Adds each group before its children, so a parent always comes before its sub-items. Each
     * name gets two spaces per level, and this changes the model objects themselves: a level-2
     * group named "Rent" becomes "    Rent". A null sub-list ends the recursion.
     */
    private void flattenGroups(List<AccountGroup> groups, int level) {
        if (groups == null) return;
        for (AccountGroup group : groups) {
            for (int i = 0; i < level; i++) {
                group.setName("  " + group.getName());
            }
            flatItems.add(group);
            flattenGroups(group.getSubItems(), level + 1);
        }
    }

    /**
     * Returns the first selectable index, or 0 when no group is enabled or the list is empty.
     */
    public int getFirstEnabledPosition() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AccountGroup item = flatItems.get(i);
            if (item.getEnabled()) return i;
        }
        return 0;
    }

    @Override
    public AccountGroup getItem(int position) {
        return flatItems.get(position);
    }

    /**
     * Matches on account number and skips disabled groups. With no enabled match it falls back to
     * getFirstEnabledPosition, so an empty list gives 0.
     */
    public int getPositionOf(AccountGroup accountGroup) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AccountGroup item = flatItems.get(i);
            if (item.getAccountNumberAsNumber() == accountGroup.getAccountNumberAsNumber() && item.getEnabled())
                return i;
        }
        return getFirstEnabledPosition();

    }

    /**
     * Size comes from the flattened tree, so sub-groups count as rows even though ArrayAdapter was
     * given only the list passed in.
     */
    @Override
    public int getCount() {
        return flatItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (rowView == null) {
            rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) rowView;
        AccountGroup item = getItem(position);
        textView.setText(item.getName());
        // Disabled rows are grey, and isEnabled stops the user from picking them.
        textView.setBackgroundColor(item.getEnabled() ? Color.WHITE : Color.LTGRAY);
        textView.setTextColor(ContextCompat.getColor(context, R.color.spinner_text_color));

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (rowView == null) {
            rowView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView textView = (TextView) rowView;
        // trim drops the indentation, so the closed spinner shows the plain name.
        textView.setText(getItem(position).getName().trim());
        textView.setTextColor(ContextCompat.getColor(context, R.color.spinner_text_color));

        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        AccountGroup item = getItem(position);
        // A null item counts as disabled.
        if (item != null) return item.getEnabled();
        return false;
    }
}
