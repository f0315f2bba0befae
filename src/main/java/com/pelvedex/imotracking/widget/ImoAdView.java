/*
 * Image view that requests one banner ad for the stored app id as soon as it is built. It shows a
 * placeholder until Glide loads the ad's image, and a tap opens the ad's link. Its measured size
 * comes from the dp fields that setAdSize sets rather than from the parent, except that full width
 * takes the width from the parent's spec.
 */
package com.pelvedex.imotracking.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.SingleAd;
import com.pelvedex.imotracking.model.SingleAdResponse;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.network.SingleAdApi;
import com.pelvedex.imotracking.util.PreferencesManager;

/**
 * The SDK's own banner: it loads one of the SDK's banner ads from the server, shows its image at
 * the size that setAdSize gives, and a tap opens the ad's link.
 */
public class ImoAdView extends ImageView implements View.OnClickListener {
    private static final int AD_TYPE_BANNER = 1;

    /**
     * Null until a successful reply arrives; taps do nothing while it is null.
     */
    private SingleAd mAd;
    /**
     * Size in dp; a width of -1 means the full width.
     */
    private int mWidthDp = 320;
    /**
     * 320x50 dp until setAdSize is called.
     */
    private int mHeightDp = 50;

    public ImoAdView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setImageResource(R.drawable.placeholder);
        setOnClickListener(this);
        loadAd();
    }

    /**
     * 1 is 320x50, 32 is the full width x 50, and any other code is 300x250.
     */
    public void setAdSize(int adSize) {
        if (adSize == 1) {
            mWidthDp = 320;
            mHeightDp = 50;
        } else if (adSize == 32) {
            // -1 is the full-width marker that onMeasure checks for.
            mWidthDp = -1;
            mHeightDp = 50;
        } else {
            mWidthDp = 300;
            mHeightDp = 250;
        }
    }

    private void loadAd() {
        int appId = PreferencesManager.getInstance(getContext()).getAppId();
        SingleAdApi request = new SingleAdApi(appId, AD_TYPE_BANNER, false, new Response.Listener<SingleAdResponse>() {
            @Override
            public void onResponse(SingleAdResponse response) {
                // Only a reply with error 0 and an ad changes the view; any other reply, or a
                // failed request, leaves the placeholder and no link.
                if (response.getError() == 0 && response.getResult() != null) {
                    mAd = response.getResult();
                    Glide.with(getContext()).load(mAd.getImageUrl()).placeholder(R.drawable.placeholder).into(ImoAdView.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RestClient.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        if (mAd != null) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.getUri())));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2, 320x50 dp measures 640x100 px; with width -1, the width is the
        // size in the parent's width spec.
        int width = mWidthDp < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (mWidthDp * density);
        setMeasuredDimension(width, (int) (mHeightDp * density));
    }
}
