/*
 * Binds a list of Offer objects to list rows for an adapter-backed view. getView inflates
 * list_item_offer only when no recycled row is given, and keeps the row's child views in a
 * ViewHolder stored as the view's tag. The holder then loads the icon through Glide and sets the
 * title and bonus text. A null list counts as empty.
 */
package com.pelvedex.imotracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.Offer;

import java.util.List;

public class OfferAdapter extends BaseAdapter {

    private List<Offer> mOffers;
    private LayoutInflater mInflater;
    private Context mContext;

    public OfferAdapter(Context context, List<Offer> offers) {
        mContext = context;
        mOffers = offers;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the view never asks getItem or getView for a position in
        // it.
        return mOffers == null ? 0 : mOffers.size();
    }

    @Override
    public Offer getItem(int position) {
        return mOffers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so rows cannot be told apart by id; use the position or
        // getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Offer offer = getItem(position);
        ViewHolder holder;
        // A recycled view already carries the ViewHolder set as its tag when it was first
        // inflated, so findViewById runs once per inflated row, not once per bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_offer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on both paths, so a recycled row shows the current offer's icon and text
        // rather than those of the row it last showed.
        holder.load(mContext, offer);

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivIcon;
        private TextView txtTitle;
        private TextView txtBonus;

        public ViewHolder(View v) {
            ivIcon = (ImageView) v.findViewById(R.id.icon);
            txtTitle = (TextView) v.findViewById(R.id.title);
            txtBonus = (TextView) v.findViewById(R.id.bonus);
        }

        public void load(Context context, Offer offer) {
            Glide.with(context)
                    .load(offer.getIconUrl())
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(ivIcon);

            txtTitle.setText(offer.getTitle());
            txtBonus.setText(offer.getBonus());
        }
    }
}
