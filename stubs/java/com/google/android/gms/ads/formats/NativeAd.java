/*
 * Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats), which is not served
 * here. The common type of the native ad formats and of their images. Native ads never fill in this
 * build, so no instance is ever made; the type exists for the app's lists and casts.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
