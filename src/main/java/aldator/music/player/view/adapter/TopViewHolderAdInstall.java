package aldator.music.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import music.free.tubeplayer.R;

/**
 * Row of the top list that shows a native app-install ad (R.layout.topvideo_item_ad_install). The
 * ad view is told which child shows each asset, so TopVideoAdapter can fill them through its
 * getters.
 */
public class TopViewHolderAdInstall extends RecyclerView.ViewHolder {
    NativeAppInstallAdView adView;

    public TopViewHolderAdInstall(View view) {
        super(view);
        adView = (NativeAppInstallAdView) view.findViewById(R.id.ad_view);
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    }
}
