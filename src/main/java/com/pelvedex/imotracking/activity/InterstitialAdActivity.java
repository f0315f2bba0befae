package com.pelvedex.imotracking.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.SingleAd;

/**
 * Shows the "ad" extra full screen in the "orientation" extra. A tap on the ad opens its link, and
 * the close button finishes the screen.
 */
public class InterstitialAdActivity extends Activity implements View.OnClickListener {
    private SingleAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        setContentView(R.layout.activity_interstitial_ad);
        mAd = getIntent().getParcelableExtra("ad");

        ImageView ivImage = (ImageView) findViewById(R.id.image);
        // The image was preloaded into the disk cache when the ad was fetched.
        Glide.with(this)
                .load(mAd.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholder)
                .into(ivImage);
        ivImage.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAd.getUri())));
        }
        finish();
    }
}
