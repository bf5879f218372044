/*
 * Stand-in for Google Mobile Ads' NativeAppInstallAdView (com.google.android.gms.ads.formats),
 * which is not served here: the NativeAdView that holds an app-install ad's layout, with that ad's
 * own asset views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps the icon, price, store and star-rating views of an app-install ad layout; each setter only
 * stores its view, and the matching getter returns it.
 */
public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;
    private View priceView;
    private View storeView;
    private View starRatingView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View priceView) {
        this.priceView = priceView;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View storeView) {
        this.storeView = storeView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View starRatingView) {
        this.starRatingView = starRatingView;
    }
}
