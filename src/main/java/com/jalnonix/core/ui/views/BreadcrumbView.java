/*
 * A horizontally scrolling breadcrumb bar that keeps a list of section names and redraws its row
 * of views after every change to it. pushSection and popSection edit the list. rebuild clears the
 * inner LinearLayout, adds the root item, then adds an arrow and a label for each deeper section,
 * and ends with a closing arrow. Colours lighten with depth, starting from the app main colour.
 * Each click reports a depth and a section name to the SectionClickListener. The list and the
 * home-as-root flag are saved and restored through BreadcrumbState.
 */
package com.jalnonix.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnonix.core.dialogs.ColorUtils;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class BreadcrumbView extends HorizontalScrollView {
	private SectionClickListener sectionClickListener;
	private LinearLayout container;
	/**
	 * Index 0 is the root. pushSection stores null as "/".
	 */
	private List<String> sections;
	/**
	 * When true, the root is drawn as the home image and its name is not shown.
	 */
	private boolean homeAsRoot = true;

	public BreadcrumbView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BreadcrumbView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		// The inner row takes the same attributes and style, and is the single child that
		// HorizontalScrollView allows.
		container = new LinearLayout(context, attrs, defaultStyle);
		container.setId(R.id.layout_background);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		container.setGravity(Gravity.CENTER_VERTICAL);
		this.addView(container);

		init();
	}

	/**
	 * Adds 8 times the depth to each RGB channel, then passes each through ColorUtils.clamp with
	 * bounds 0 and 255, with full alpha. For example, a channel of 64 at depth 3 becomes 88 before
	 * clamping.
	 */
	private int colorForDepth(int depth) {
		int baseColor = ContextCompat.getColor(getContext(), R.color.app_main_color);
		int r = Color.red(baseColor);
		int g = Color.green(baseColor);
		int b = Color.blue(baseColor);
		int inc = 8 * depth;
		return Color.argb(255, ColorUtils.clamp(0, (r += inc), 255), ColorUtils.clamp(0, (g += inc), 255), ColorUtils.clamp(0, (b += inc), 255));
	}

	private View createItemView(String name, int color) {
		if (homeAsRoot) {
			ImageView home = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.view_breadcrumb_home, container, false);
			home.setBackgroundColor(color);
			return home;
		} else {
			TextView tv = createSectionView(name != null ? name : "/");
			tv.setBackgroundColor(color);
			return tv;
		}
	}

	/**
	 * Each half is shown and tinted with MULTIPLY only if enabled; a disabled half is GONE.
	 * Listeners are set either way, and a null listener leaves that half with no click handler.
	 */
	private View createArrowView(int leftColor, int rightColor, boolean leftEnabled, boolean rightEnabled, View.OnClickListener leftClick, View.OnClickListener rightClick) {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View arrowLayout = inflater.inflate(R.layout.view_breadcrumb_arrows, container, false);
		ImageView leftView = (ImageView) arrowLayout.findViewById(R.id.breadcrumb_left_arrow);
		ImageView rightView = (ImageView) arrowLayout.findViewById(R.id.breadcrumb_right_arrow);
		int leftDisplay = View.GONE;
		int rightDisplay = View.GONE;
		if (leftEnabled) {
			leftView.setColorFilter(leftColor, PorterDuff.Mode.MULTIPLY);
			leftDisplay = View.VISIBLE;
		}
		if (rightEnabled) {
			rightView.setColorFilter(rightColor, PorterDuff.Mode.MULTIPLY);
			rightDisplay = View.VISIBLE;
		}
		leftView.setVisibility(leftDisplay);
		rightView.setVisibility(rightDisplay);

		leftView.setOnClickListener(leftClick);
		rightView.setOnClickListener(rightClick);

		return arrowLayout;
	}

	private TextView createSectionView(String name) {
		TextView tv = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.view_breadcrumb_section, container, false);
		tv.setText(name);
		return tv;
	}

	private void init() {
		setBackgroundColor(ColorUtils.darken(this.getResources().getColor(R.color.app_main_color), 8));

		sections = new ArrayList<>();
	}

	@SuppressWarnings("ConstantConditions")
	private void rebuild() {
		// Every rebuild starts from an empty row; with no sections the bar stays blank.
		container.removeAllViews();
		if (sections.isEmpty()) {
			return;
		}

		int prevColor = ContextCompat.getColor(getContext(), R.color.app_main_color);
		final String rootSection = sections.get(0);

		View root = createItemView(rootSection, prevColor);
		View.OnClickListener prevClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sectionClickListener != null) {
					sectionClickListener.onSectionClick(0, rootSection);
				}
			}
		};
		root.setOnClickListener(prevClick);
		container.addView(root);

		TextView lastSectionView = null;
		// For sections [root, A, B] the row becomes root, arrow(base|depth 1), A, arrow(depth
		// 1|depth 2), B, arrow(depth 2 only), which is six views.
		for (int i = 1; i < sections.size(); ++i) {
			int c = colorForDepth(i);
			final String section = sections.get(i);
			final String displaySection = section != null ? section : "/";
			// A final copy of the index, so the anonymous listener can capture it.
			final int finalI = i;
			View.OnClickListener nextClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sectionClickListener != null) {
						sectionClickListener.onSectionClick(finalI, section);
					}
				}
			};
			View arrowLayout = createArrowView(prevColor, c, true, true, prevClick, nextClick);
			container.addView(arrowLayout);
			prevColor = c;
			// The next arrow's left half reuses this section's click, so each arrow half selects
			// the section on its side.
			prevClick = nextClick;

			lastSectionView = createSectionView(displaySection);
			lastSectionView.setOnClickListener(nextClick);
			lastSectionView.setBackgroundColor(c);
			container.addView(lastSectionView);
		}

		// The closing arrow shows only its left half, in the last section's colour, and a click on
		// it selects that section. With just a root, this is the only arrow.
		View arrowLayout = createArrowView(prevColor, 0, true, false, prevClick, null);
		container.addView(arrowLayout);

		container.requestLayout();
		container.invalidate();

		// Only the deepest non-root section is bolded; a root-only bar has no bold label.
		if (lastSectionView != null) {
			lastSectionView.setTypeface(lastSectionView.getTypeface(), Typeface.BOLD);
		}

		// Scroll to the last section after a short delay
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Scrolls to the right edge so the deepest section is in view.
				fullScroll(FOCUS_RIGHT);
			}
		}, 100);
	}

	@SuppressWarnings("unused")
	public void pushSection(String section) {
		String realSection = section != null ? section : "/";
		sections.add(realSection);
		this.rebuild();
	}

	@SuppressWarnings("unused")
	public void popSection() {
		if (sections.isEmpty()) {
			return;
		}
		sections.remove(sections.size() - 1);
		this.rebuild();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		BreadcrumbState breadcrumbState = (BreadcrumbState) state;
		super.onRestoreInstanceState(breadcrumbState.getSuperState());
		homeAsRoot = breadcrumbState.homeAsRoot;
		sections = breadcrumbState.sections;
		requestLayout();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		BreadcrumbState breadcrumbState = new BreadcrumbState(superState);
		breadcrumbState.homeAsRoot = homeAsRoot;
		breadcrumbState.sections = sections;
		return breadcrumbState;
	}

	/**
	 * Takes effect at once, because the whole row is rebuilt.
	 */
	public void setDisplayHomeAsRoot(boolean value) {
		homeAsRoot = value;
		rebuild();
	}

	public void setOnSectionClickListener(SectionClickListener selListener) {
		sectionClickListener = selListener;
	}

	public interface SectionClickListener {
		void onSectionClick(int depth, String section);
	}

	/**
	 * Parcel order is the superclass state, then the string list, then the flag as 1 or 0. The
	 * parcel constructor must read them in that same order.
	 */
	protected static class BreadcrumbState extends BaseSavedState {
		boolean homeAsRoot = true;
		List<String> sections;

		BreadcrumbState(Parcel in) {
			super(in);
			sections = new ArrayList<>();
			in.readStringList(sections);
			homeAsRoot = in.readInt() == 1;
		}

		BreadcrumbState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeStringList(sections);
			dest.writeInt(homeAsRoot ? 1 : 0);
		}

		public static final Creator<BreadcrumbState> CREATOR = new Creator<BreadcrumbState>() {
			@Override
			public BreadcrumbState createFromParcel(Parcel in) {
				return new BreadcrumbState(in);
			}

			@Override
			public BreadcrumbState[] newArray(int size) {
				return new BreadcrumbState[size];
			}
		};
	}
}
