/*
 * Exposes an AppLovin MaxAd through the mediation AdInfo interface, with each getter forwarding to
 * the wrapped ad and the format given as its label. A native ad view can be attached after
 * construction.
 */
package wrappers;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * 广告信息（含收入）的提供者
 */
public class AdInfo implements ads.mediation.AdInfo {

    private final MaxAd ad;

    private MaxNativeAdView nativeAdView;

    public AdInfo(MaxAd ad) {
        this.ad = ad;
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    @Override
    public String getAdFormat() {
        return ad.getFormat().getLabel();
    }

    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Override
    public String getNetworkName() {
        return ad.getNetworkName();
    }

    @Override
    public String getPlacement() {
        return ad.getPlacement();
    }

    @Override
    public double getRevenue() {
        return ad.getRevenue();
    }
}
