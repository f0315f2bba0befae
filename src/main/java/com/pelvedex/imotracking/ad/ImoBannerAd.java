/*
 * Keeps one banner view for the app and decides, once per init, whether it is the SDK's own
 * ImoAdView or an AdMob AdView. init turns a position bitmask into FrameLayout gravity, picks the
 * network through getBannerAdsToShow, adds the view over the activity content and applies the
 * size. The choice is stored in mAdsToShow, and every later call branches on it. show, hide and
 * changePosition post their work to the view so it runs on the UI thread; they and the public
 * setAdSize do nothing before init has created the view.
 */
package com.pelvedex.imotracking.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.model.AppConfig;
import com.pelvedex.imotracking.widget.ImoAdView;

import java.util.Random;

public class ImoBannerAd {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile ImoBannerAd sInstance;

    /**
     * The low two bits hold the vertical position and the next two hold the horizontal one; right
     * sets both horizontal bits, so masks combine with |, for example MASK_VERTICAL_BOTTOM |
     * MASK_HORIZONTAL_CENTER = 0x0A.
     */
    public static final int MASK_VERTICAL_TOP = 0x01;
    public static final int MASK_VERTICAL_BOTTOM = 0x02;
    public static final int MASK_HORIZONTAL_LEFT = 0x04;
    public static final int MASK_HORIZONTAL_RIGHT = 0x0C;
    public static final int MASK_HORIZONTAL_CENTER = 0x08;

    private View mAdView;
    private String mAdmobId;
    private Random mRand = new Random();
    /**
     * 1 means the ImoAdView and 2 means AdMob; any other value from the config makes show, hide
     * and setAdSize leave the view alone.
     */
    private int mAdsToShow;

    public static ImoBannerAd getInstance() {
        if (sInstance == null) {
            synchronized (ImoBannerAd.class) {
                if (sInstance == null)
                    sInstance = new ImoBannerAd();
            }
        }
        return sInstance;
    }

    private ImoBannerAd() {
    }

    public void init(Activity activity, String admobId, int positionMask, int adSize) {
        mAdmobId = ImoTrackingSdk.getBannerAdmobId(activity, admobId);

        try {
            int gravity = 0;
            // Only 0x02 in the low bits gives bottom, and 0, 0x01 or 0x03 give top. For 0x0A, 0x0A
            // & 3 = 2 gives bottom and 0x0A & 0xC = 8 gives centered.
            if ((positionMask & 3) == MASK_VERTICAL_BOTTOM) {
                gravity |= Gravity.BOTTOM;
            } else
                gravity |= Gravity.TOP;

            // 0x08 centers, 0x0C aligns right, and 0x04 or no horizontal bits align left.
            if ((positionMask & 0xC) == MASK_HORIZONTAL_CENTER) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if ((positionMask & 0xC) == MASK_HORIZONTAL_RIGHT) {
                gravity |= Gravity.RIGHT;
            } else
                gravity |= Gravity.LEFT;

            FrameLayout.LayoutParams bannerParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity);

            mAdsToShow = getBannerAdsToShow();
            if (mAdsToShow == 1) {
                ImoAdView imoAdView = new ImoAdView(activity);
                // addContentView lays the banner over the existing layout instead of replacing it.
                activity.addContentView(imoAdView, bannerParameters);
                mAdView = imoAdView;
                // No layout request is made here because the view has not been laid out yet.
                setAdSize(adSize, false);
            } else {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(mAdmobId);
                activity.addContentView(adView, bannerParameters);
                mAdView = adView;
                setAdSize(adSize, false);
                // The AdMob banner is requested right away, while the ImoAdView branch loads
                // nothing here.
                loadAdmobBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a number from 1 to 100. If it is at or below the configured banner percent, the SDK's
     * own banner (1) wins; otherwise the config's primary banner value is used, or 2 when there is
     * no config. With a percent of 30, a draw of 17 gives 1 and a draw of 64 gives
     * getPrimaryBannerAds(). Without config the percent stays 0, so the result is always 2.
     */
    public int getBannerAdsToShow() {
        int bannerAdPercent = 0;
        AppConfig appConfig = ImoTrackingSdk.getAppConfig();
        if (appConfig != null) {
            bannerAdPercent = appConfig.getBannerAdPercents();
        }

        int rand = mRand.nextInt(100) + 1;
        int primaryBannerAds = 2;
        if (rand <= bannerAdPercent) {
            primaryBannerAds = 1;
        } else {
            if (appConfig != null) {
                primaryBannerAds = appConfig.getPrimaryBannerAds();
            }
        }

        return primaryBannerAds;
    }

    private void loadAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) mAdView;
        // The unit id is set again only when the view has none.
        if (TextUtils.isEmpty(adView.getAdUnitId())) {
            adView.setAdUnitId(mAdmobId);
        }
        adView.loadAd(adRequest);
    }

    public void show() {
        if (mAdView != null) {
            mAdView.post(new Runnable() {
                @Override
                public void run() {
                    switch (mAdsToShow) {
                        case 1:
                            mAdView.setVisibility(View.VISIBLE);
                            break;
                        case 2: // admob
                            mAdView.setVisibility(View.VISIBLE);
                            ((AdView) mAdView).resume();
                            // A fresh AdMob request is made on every show.
                            loadAdmobBanner();
                            break;
                    }
                }
            });
        }
    }

    public void hide() {
        if (mAdView != null) {
            mAdView.post(new Runnable() {
                @Override
                public void run() {
                    switch (mAdsToShow) {
                        case 1:
                            mAdView.setVisibility(View.GONE);
                            break;
                        // Hiding an AdMob banner also pauses the AdView; show resumes it and relies
                        // on loadAdmobBanner to request a new ad.
                        case 2: // admob
                            mAdView.setVisibility(View.GONE);
                            ((AdView) mAdView).pause();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Uses the same mask layout as init; only the gravity of the existing layout params changes,
     * so the view keeps its network and size.
     */
    public void changePosition(int position) {
        int gravity = 0;
        if ((position & 3) == MASK_VERTICAL_BOTTOM) {
            gravity |= Gravity.BOTTOM;
        } else {
            gravity |= Gravity.TOP;
        }

        if ((position & 0xC) == MASK_HORIZONTAL_CENTER) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        } else if ((position & 0xC) == MASK_HORIZONTAL_RIGHT) {
            gravity |= Gravity.RIGHT;
        } else
            gravity |= Gravity.LEFT;


        if (mAdView != null) {
            final int finalGravity = gravity;
            mAdView.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdView.getLayoutParams();
                    if (params != null) {
                        params.gravity = finalGravity;
                        mAdView.requestLayout();
                    }
                }
            });

        }
    }

    /**
     * Public entry for resizing after init; for AdMob it always schedules a relayout.
     */
    public void setAdSize(int adSize) {
        setAdSize(adSize, true);
    }

    private void setAdSize(int adSize, boolean requestLayout) {
        // The view type was fixed in init(), so the chosen network must not change here
        if (mAdsToShow == 1) {
            ((ImoAdView) mAdView).setAdSize(adSize);
            // The ImoAdView receives the raw size code and is relaid out immediately, whatever
            // requestLayout says.
            mAdView.requestLayout();
        } else if (mAdsToShow == 2) { //admob
            AdSize admobSize;
            // Size codes map to AdMob sizes as follows: 1 is BANNER, 32 is SMART_BANNER, and any
            // other value is MEDIUM_RECTANGLE.
            if (adSize == 1) {
                admobSize = AdSize.BANNER;
            } else if (adSize == 32) {
                admobSize = AdSize.SMART_BANNER;
            } else {
                admobSize = AdSize.MEDIUM_RECTANGLE;
            }
            AdView adView = (AdView) mAdView;
            if (adView.getAdSize() != null) {
                // AdMob takes a size only once, so a resize puts a new AdView in the old one's place.
                ViewGroup parent = (ViewGroup) adView.getParent();
                mAdView = new AdView(adView.getContext());
                mAdView.setVisibility(adView.getVisibility());
                parent.addView(mAdView, parent.indexOfChild(adView), adView.getLayoutParams());
                parent.removeView(adView);
                adView.destroy();
                ((AdView) mAdView).setAdSize(admobSize);
                loadAdmobBanner();
            } else
                adView.setAdSize(admobSize);
            if (requestLayout) {
                mAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.requestLayout();
                    }
                });
            }
        }
    }
}
