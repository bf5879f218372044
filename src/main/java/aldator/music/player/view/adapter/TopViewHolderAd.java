package aldator.music.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;

import music.free.tubeplayer.R;

/**
 * Row of the top list that shows a native content ad (R.layout.topvideo_item_ad). The ad view is
 * told which child shows each asset, so TopVideoAdapter can fill them through its getters.
 */
public class TopViewHolderAd extends RecyclerView.ViewHolder {
    NativeContentAdView adView;

    public TopViewHolderAd(View view) {
        super(view);
        adView = (NativeContentAdView) view.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setLogoView(adView.findViewById(R.id.ad_logo));
    }
}
