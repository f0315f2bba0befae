/*
 * Shows a swipeable set of chart pages, one for each Chart in the launching intent, with a
 * matching action-bar tab for each. onCreate reads the requested orientation and the chart list
 * from the intent and builds the pager and its adapter. It then builds the custom action bar and
 * the tabs from the same list, so a tab index and a page index always refer to the same chart. Tab
 * clicks move the pager and page swipes select the tab. A grid-or-list flag is kept here and
 * pushed to each adapter fragment that implements OnViewModeChangeListener when the switcher
 * button is pressed.
 */
package com.pelvedex.imotracking.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.adapter.ChartFragmentAdapter;
import com.pelvedex.imotracking.model.Chart;
import com.pelvedex.imotracking.model.ChartListResponse;
import com.pelvedex.imotracking.network.GsonRequest;

import java.util.ArrayList;
import java.util.Collection;

public class TopChartActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys: orientation holds an ActivityInfo screen orientation value, and charts
     * holds a parcelable ArrayList of Chart.
     */
    public static final String ARG_KEY_ORIENTATION = "orientation";
    public static final String ARG_KEY_CHARTS = "charts";

    private GsonRequest<ChartListResponse> mCurrentRequest;
    private ArrayList<Chart> mCharts;
    private ViewPager mViewPager;
    private ChartFragmentAdapter mAdapter;

    /**
     * Current view mode, which starts as grid; fragments can read it through isGrid() and are told
     * of changes through onViewModeChange.
     */
    private boolean mIsGrid = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to portrait when the caller passes no orientation.
        int orientation = getIntent().getIntExtra(ARG_KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.TopChartTheme);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // setHomeAsUpIndicator exists only from API 18, so older devices keep the default
            // indicator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            }
        }

        setContentView(R.layout.activity_top_charts);

        // The same list feeds the adapter and the tab loop in setupTabLayout, which keeps page and
        // tab positions aligned.
        mCharts = getIntent().getParcelableArrayListExtra(ARG_KEY_CHARTS);
        mAdapter = new ChartFragmentAdapter(getSupportFragmentManager(), mCharts);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        // Lets onPageSelected keep the action-bar tab in step with swipes.
        mViewPager.setOnPageChangeListener(this);

        setupTabLayout();
    }

    @Override
    protected void onStop() {
        if (mCurrentRequest != null)
            mCurrentRequest.cancel();
        super.onStop();
    }

    public boolean isGrid() {
        return mIsGrid;
    }

    private void setupTabLayout() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_top_chart, null);
            ImageButton ibBack = (ImageButton) actionBarView.findViewById(R.id.back);
            ibBack.setOnClickListener(this);
            ImageButton ibLayoutSwitcher = (ImageButton) actionBarView.findViewById(R.id.layout_switcher);
            // The switcher shows the icon of the mode it will switch to, so it shows the list icon
            // while in grid mode.
            ibLayoutSwitcher.setImageResource(mIsGrid ? R.drawable.ic_list : R.drawable.ic_grid);
            ibLayoutSwitcher.setOnClickListener(this);
            // Only the custom view is shown, in place of the title and home areas.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(actionBarView);

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            ActionBar.TabListener tabListener = new ActionBar.TabListener() {
                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                    // A tab position equals a page position because both come from mCharts in the
                    // same order.
                    mViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                }
            };

            for (int i = 0; i < mCharts.size(); i++) {
                Chart chart = mCharts.get(i);
                ActionBar.Tab tab = actionBar.newTab().setText(chart.getName())
                        .setTabListener(tabListener);
                actionBar.addTab(tab);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Any view other than back is treated as the layout switcher, so the else branch casts it
        // to ImageButton.
        if (viewId == R.id.back) {
            finish();
        } else {
            mIsGrid = !mIsGrid;
            ((ImageButton) view).setImageResource(mIsGrid ? R.drawable.ic_list : R.drawable.ic_grid);
            // Only the fragments in the adapter's collection at this moment are notified, and only
            // those that implement OnViewModeChangeListener.
            Collection<Fragment> fragments = mAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof OnViewModeChangeListener) {
                    ((OnViewModeChangeListener) fragment).onViewModeChange(mIsGrid);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Selecting the tab for the page swiped to; together with the tab listener, this makes
            // tabs and pager follow each other.
            actionBar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Implemented by chart fragments that redraw when the grid-or-list mode flips; isGrid is the
     * new mode.
     */
    public interface OnViewModeChangeListener {
        void onViewModeChange(boolean isGrid);
    }
}
