/*
 * Shows one chart's ads in a single GridView that switches between a three-column grid and a
 * one-column list. newInstance puts the chart into the arguments, and onCreateView reads it back,
 * binds the adapter and asks the hosting TopChartActivity for the current mode. Later mode changes
 * arrive through onViewModeChange, which sets the column count again and refreshes the adapter.
 * The adapter's view types keep grid cells and list rows from being recycled into each other.
 */
package com.pelvedex.imotracking.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.activity.TopChartActivity;
import com.pelvedex.imotracking.model.Chart;
import com.pelvedex.imotracking.model.SingleAd;

/**
 * One page of the top charts: the chart's apps as a grid or a list, as TopChartActivity says. A
 * tap opens the app's link.
 */
public class GameListFragment extends Fragment implements TopChartActivity.OnViewModeChangeListener,
        AdapterView.OnItemClickListener {
    private static final String CHART = "chart";
    private static final int GRID_COLUMNS = 3;

    private Chart mChart;
    private boolean mIsGrid;
    private GridView mGridView;
    private AdAdapter mAdapter;

    public static GameListFragment newInstance(Chart chart) {
        Bundle args = new Bundle();
        args.putParcelable(CHART, chart);
        GameListFragment fragment = new GameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chart is read here, before the adapter is created, because getCount and getItem
        // depend on mChart.
        mChart = getArguments().getParcelable(CHART);
        mGridView = (GridView) inflater.inflate(R.layout.fragment_game_list, container, false);
        mAdapter = new AdAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // The cast requires the fragment to be hosted by TopChartActivity; any other host throws
        // ClassCastException.
        onViewModeChange(((TopChartActivity) getActivity()).isGrid());
        return mGridView;
    }

    @Override
    public void onViewModeChange(boolean isGrid) {
        mIsGrid = isGrid;
        // Before the view exists, only the flag is stored. onCreateView applies the mode again
        // from the activity.
        if (mGridView != null) {
            mGridView.setNumColumns(isGrid ? GRID_COLUMNS : 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdapter.getItem(position).getUri())));
    }

    private class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null ads from the reply or the parcel give an empty grid.
            return mChart.getAds() == null ? 0 : mChart.getAds().size();
        }

        @Override
        public SingleAd getItem(int position) {
            return mChart.getAds().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public int getViewTypeCount() {
            // There are two view types, one per mode, so a view inflated from one layout is never
            // handed back to fill the other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares the current mode's type, so after a switch only views of the new
            // layout are reused.
            return mIsGrid ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has the layout of the current mode because of its view type,
            // so only a missing view is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(mIsGrid ? R.layout.grid_item_ad : R.layout.list_item_ad, parent, false);
            }
            SingleAd ad = getItem(position);
            Glide.with(GameListFragment.this.getActivity())
                    .load(ad.getImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .into((ImageView) convertView.findViewById(R.id.image));
            ((TextView) convertView.findViewById(R.id.name)).setText(ad.getName());
            return convertView;
        }
    }
}
