/*
 * Holds one app's ad settings, filled by Gson from the config reply. It has only getters, so its
 * values come only from the parsed JSON, whose keys must match the field names. ImoTrackingSdk
 * reads the ad network ids and the tracking id from it.
 */
package com.pelvedex.imotracking.model;

/**
 * This app's ad settings as the server gives them. Percents are 0 to 100; the primary values pick
 * the fallback network (banner: 1 own ad, 2 AdMob; interstitial: 2 AdMob, 4 Chartboost then
 * AdColony, other AdColony).
 */
public class AppConfig {
    /**
     * init also stores this separately through setAppId, and the offer requests build their paths
     * from it.
     */
    private int appId;
    private int bannerAdPercents;
    private int primaryBannerAds;
    private int interstitialAdPercents;
    private int primaryAds;
    private int consecutiveInterstitialInterval;
    /**
     * A null or empty value makes getBannerAdmobId return the host's own id. The interstitial id
     * below works the same way.
     */
    private String admobBannerId;
    private String admobInterstitialId;
    private String adColonyAppId;
    private String adColonyRewardZoneId;
    private String adColonyInterstitialZoneId;
    /**
     * A null or empty value makes initChartboost do nothing, so the Chartboost lifecycle calls
     * stay off.
     */
    private String chartboostAppId;
    private String chartboostAppSignature;
    /**
     * Read only when the first tracker is built. A later config does not change the tracker.
     */
    private String analyticsTrackingId;

    public int getAppId() {
        return appId;
    }

    public int getBannerAdPercents() {
        return bannerAdPercents;
    }

    public int getPrimaryBannerAds() {
        return primaryBannerAds;
    }

    public int getInterstitialAdPercents() {
        return interstitialAdPercents;
    }

    public int getPrimaryAds() {
        return primaryAds;
    }

    public int getConsecutiveInterstitialInterval() {
        return consecutiveInterstitialInterval;
    }

    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public String getAdmobInterstitialId() {
        return admobInterstitialId;
    }

    public String getAdColonyAppId() {
        return adColonyAppId;
    }

    public String getAdColonyRewardZoneId() {
        return adColonyRewardZoneId;
    }

    public String getAdColonyInterstitialZoneId() {
        return adColonyInterstitialZoneId;
    }

    public String getChartboostAppId() {
        return chartboostAppId;
    }

    public String getChartboostAppSignature() {
        return chartboostAppSignature;
    }

    public String getAnalyticsTrackingId() {
        return analyticsTrackingId;
    }
}
