/*
 * Mutable list entry written to and read from a Parcel field by field. writeToParcel and the
 * Parcel constructor must keep the same order (title, index, rank, selected), or restored items
 * get mixed-up values. index and rank start at 0 and selected at false until they are set.
 */
package com.jalnonix.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A selectable entry of a list: a title with an index, a rank and a selection state. Parcelable so
 * that a list of them survives in saved instance state.
 */
public class ListItem implements Parcelable {

    private String title;
    private int index;
    private int rank;
    private boolean selected;

    public ListItem(String title) {
        this.title = title;
    }

    protected ListItem(Parcel in) {
        title = in.readString();
        index = in.readInt();
        rank = in.readInt();
        // selected travels as a byte of 1 or 0, and any non-zero byte reads back as true.
        selected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild items and typed arrays of them from
     * a Parcel.
     */
    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeInt(rank);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
