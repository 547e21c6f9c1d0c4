/*
 * Shows a six-page tutorial in a swipeable pager with a dot indicator, in one of two modes chosen
 * by a boolean extra. In the default mode the first page carries a next action, swiping is off on
 * page 0 so that action is the only way forward, and the indicator is hidden on the first and last
 * pages. In preview mode swiping works on every page, the first page gets no next action, and the
 * indicator also shows on page 0. The last page's button finishes with RESULT_OK, and back steps
 * to the previous page. The flag comes from the launch intent on first creation and from saved
 * state after recreation, both under the same key.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.dialogs.ColorUtils;
import com.jalnonix.core.ui.fragments.AeatTutorialFragment;
import com.jalnonix.core.ui.views.JalnonixViewpager;
import com.v2msoft.jalnonix.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AeatTutorialActivity extends BaseActivity {


    /**
     * Filled by the ButterKnife binding in onCreate, so these view fields are null before that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.viewpager)
    JalnonixViewpager viewPager;

    @BindView(R.id.circlepageindicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * Read by setupTutorialPages and the page listener, so it must be restored before the pages
     * are built.
     */
    private boolean fromPreview = false;

    /**
     * Builds the launch intent; the same key is read back in restoreFromPreviewExtra and written
     * in onSaveInstanceState.
     */
    public static Intent createIntent(Context context, boolean fromPreview) {
        Intent intent = new Intent(context, AeatTutorialActivity.class);
        intent.putExtra("extra:from_preview", fromPreview);
        return intent;
    }

    /**
     * Leaves fromPreview at its default false when the bundle is null or lacks the key.
     */
    private void restoreFromPreviewExtra(Bundle extras) {
        if (extras == null) {
            return;
        } else {
            if (extras.containsKey("extra:from_preview")) {
                this.fromPreview = extras.getBoolean("extra:from_preview");
            }
        }
    }

    private void setupTutorialPages() {
        final List<Fragment> fragments = new ArrayList<>();
        View.OnClickListener nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only page 0 gets this listener, so in practice it moves from page 0 to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        };

        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tutorial reports completion only from the last page; leaving with back or
                // the toolbar sets no result.
                setResult(RESULT_OK);
                finish();
            }
        };

        // In preview mode the first page gets no next action, because swiping is enabled there
        // instead.
        fragments.add(AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_1,
                                                       fromPreview ? null : nextClickListener));

        fragments.add(AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_2,
                                                       null));

        fragments.add(AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_3,
                                                       null));

        fragments.add(AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_4,
                                                       null));

        fragments.add(AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_5,
                                                       null));

        // The final page always gets the close action; only in preview mode is its button text
        // overridden with a string resource.
        fragments.add(fromPreview ? AeatTutorialFragment.newInstanceWithButtonText(R.layout.fragment_tutorial_aeat_6,
                                                                                   closeClickListener,
                                                                                   R.string.Cerrar) :
                      AeatTutorialFragment.newInstance(R.layout.fragment_tutorial_aeat_6, closeClickListener));

        // The fragments are built up front, so list index equals page position and getCount is
        // fixed at six.
        androidx.fragment.app.FragmentPagerAdapter adapter = new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                return fragments.get(index);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is hidden on the first and last pages, except on the first page when opened from preview
                if (position == 0 || position == 5) {
                    // Example: fromPreview false and position 5 gives GONE; fromPreview true and
                    // position 0 gives VISIBLE.
                    if (position == 0 && fromPreview) {
                        circlePageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        circlePageIndicator.setVisibility(View.GONE);
                    }
                } else {
                    circlePageIndicator.setVisibility(View.VISIBLE);
                }

                // Swiping is blocked only on page 0 in default mode: position 0 with fromPreview
                // false gives false, while position 3 gives true.
                viewPager.setPagingEnabled(position != 0 || fromPreview);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies page 0's swipe and indicator state up front, matching what onPageSelected sets
        // for position 0.
        viewPager.setPagingEnabled(fromPreview);
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setVisibility(fromPreview ? View.VISIBLE : View.GONE);

        int color = getResources().getColor(R.color.app_main_color);
        // Unselected dots use the main colour passed through ColorUtils.withAlpha with 130, and
        // the current dot uses the full colour.
        int colorWithAlpha = ColorUtils.withAlpha(color, 130);

        circlePageIndicator.setFillColor(color);
        circlePageIndicator.setStrokeWidth(0);
        circlePageIndicator.setPageColor(colorWithAlpha);
        circlePageIndicator.setRadius(12);
    }

    @Override
    public void onBackPressed() {
        // On page 0 the activity finishes without calling setResult, so the caller gets the
        // default cancelled result; otherwise back goes one page back, for example page 3 to page
        // 2.
        int currentPosition = viewPager.getCurrentItem();

        if (currentPosition == 0) {
            finish();
        } else {
            viewPager.setCurrentItem(currentPosition - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_aeat);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // After recreation the saved bundle takes precedence over the original intent extras.
        restoreFromPreviewExtra(savedInstanceState == null ? getIntent().getExtras() :
                                savedInstanceState);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.sabias_que);
        }

        // Must run after restoreFromPreviewExtra and ButterKnife.bind, since it reads fromPreview
        // and the bound views.
        setupTutorialPages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag under the intent key, so restoreFromPreviewExtra reads either bundle the
        // same way.
        outState.putBoolean("extra:from_preview", fromPreview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
