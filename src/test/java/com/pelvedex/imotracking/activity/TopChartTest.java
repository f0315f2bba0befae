/*
 * Opens the top charts from the demo app and checks the chart screen. MainActivity.showTopChart
 * fetches the charts and starts TopChartActivity with them and the caller's orientation. That
 * activity shows one action-bar tab and one pager page of app grids for each chart. Tests cover
 * opening an app's link, the back button, the grid/list switcher, keeping tabs and pages in step,
 * and a failed fetch that starts nothing.
 */
package com.pelvedex.imotracking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.adapter.ChartFragmentAdapter;
import com.pelvedex.imotracking.model.Chart;
import com.pelvedex.imotrackingapp.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class TopChartTest extends ImoTestCase {

    private Intent requestCharts(MainActivity main) {
        MainActivity.showTopChart();
        // A one-element array lets the lambda store the started intent, since captured locals must
        // be effectively final.
        Intent[] started = {null};
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private static GridView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    private static GridView currentPage(TopChartActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment the adapter holds for the current page, so that
        // page's grid can be read.
        Fragment fragment = (Fragment) ((ChartFragmentAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return grid(fragment);
    }

    @Test
    public void chartsOpenWithTabsPagesAndAppsThatOpenTheirLinks() {
        MainActivity main = startMainWithConfig();
        Intent intent = requestCharts(main);
        assertEquals(TopChartActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Chart> charts = intent.getParcelableArrayListExtra(TopChartActivity.ARG_KEY_CHARTS);
        assertEquals(2, charts.size());
        // The -2 fallback is returned only when the extra is missing, so an absent orientation
        // shows up as a mismatch with the activity's requested orientation.
        assertEquals(main.getRequestedOrientation(), intent.getIntExtra(TopChartActivity.ARG_KEY_ORIENTATION, -2));

        TopChartActivity activity = Robolectric.buildActivity(TopChartActivity.class, intent).setup().get();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Top free", actionBar.getTabAt(0).getText());
        assertEquals("Top new", actionBar.getTabAt(1).getText());
        assertNotNull(actionBar.getCustomView().findViewById(R.id.back));

        GridView grid = currentPage(activity);
        // Apps load in the background; the first chart's grid is checked once all three have been
        // laid out, in three columns.
        await(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getNumColumns());
        assertEquals("Jungle Run", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Taps the second app (position 1), which is expected to open its own store link.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("market://details?id=com.example.skytiles", shadowOf(activity).getNextStartedActivity().getDataString());

        actionBar.getCustomView().findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switcherFlipsEveryPageAndTabsFollowPages() {
        MainActivity main = startMainWithConfig();
        TopChartActivity activity = Robolectric.buildActivity(TopChartActivity.class, requestCharts(main)).setup().get();
        ActionBar actionBar = activity.getActionBar();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ImageButton switcher = actionBar.getCustomView().findViewById(R.id.layout_switcher);
        // The switcher starts on the list icon while the pages are grids; each tap flips the icon
        // and every page's column count between 3 and 1.
        assertEquals(R.drawable.ic_list, shadowOf(switcher.getDrawable()).getCreatedFromResId());

        switcher.performClick();
        assertEquals(R.drawable.ic_grid, shadowOf(switcher.getDrawable()).getCreatedFromResId());
        ChartFragmentAdapter adapter = (ChartFragmentAdapter) pager.getAdapter();
        assertEquals(2, adapter.getFragments().size());
        // The grids take their new column count when they are laid out.
        await(() -> adapter.getFragments().stream().allMatch(f -> grid(f).getNumColumns() == 1));
        switcher.performClick();
        await(() -> adapter.getFragments().stream().allMatch(f -> grid(f).getNumColumns() == 3));

        // Selecting tab 1 moves the pager to page 1, and moving the pager back to 0 selects tab 0,
        // so the two follow each other both ways.
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, actionBar.getSelectedNavigationIndex());
    }

    @Test
    public void failedChartRequestStartsNothing() {
        MainActivity main = startMainWithConfig();
        server.stop();
        MainActivity.showTopChart();
        // The expected outcome is that nothing happens, so instead of waiting on a condition the
        // main looper is idled a fixed 50 times.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
