/*
 * Feeds a RecyclerView with top videos fetched page by page through GetTopVideosTask, mixing in
 * native ad rows once ads are set. Rows map to videos through getItemViewType, getItemCount and
 * get, which all place an ad at positions 0, 7, 14 and so on while mNativeAds is non-empty, with
 * up to six videos between ads. appendList adds fetched videos and clears pageLoading, so binding
 * the last row can ask for the next page. Video rows show a rank, the video details, a highlight
 * for the video playing in PlayerService, and an add button that toggles the video in the current
 * playlist.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.ad.MyLg;
import aldator.music.player.controller.GetTopVideos;
import aldator.music.player.controller.GetTopVideosTask;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

public class TopVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = TopVideoAdapter.class.getSimpleName();
    /**
     * Fetched items in load order; only YouTubeVideo entries are drawn as videos, and get maps
     * adapter positions onto this list.
     */
    protected List<Object> list = new ArrayList<>();
    /**
     * Ads reused in turn for the ad rows; while empty there are no ad rows and positions map one
     * to one onto list.
     */
    protected List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * Passed to every GetTopVideosTask started by execute or by paging; null until setProgressBar
     * is called.
     */
    private View progressBar = null;
    private Context context;
    /**
     * One instance shared by every task this adapter starts; its noMoreVideoPages decides whether
     * binding the last row asks for another page.
     */
    private GetTopVideos getTopVideos;
    private OnItemClickedListener onItemClickedListener;
    RecyclerView _RecyclerView;
    /**
     * Set when binding the last row starts a page request and cleared by appendList, so scrolling
     * at the end starts no second request while one is pending.
     */
    private boolean pageLoading;

    public TopVideoAdapter(Context context) {
        this.context = context;
        getTopVideos = new GetTopVideos();
        // If init throws, the error is printed and the adapter is still built around the same
        // GetTopVideos instance.
        try {
            getTopVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad count changes both the row count and the position mapping, so every row is redrawn.
     */
    public void setNativeAds(List<NativeAd> nativeAds){
        mNativeAds=nativeAds;
        notifyDataSetChanged();
    }

    public OnItemClickedListener getOnItemClickedListener() {
        return onItemClickedListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        _RecyclerView = recyclerView;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Empties the list and reports the removal first, then starts a fetch that is given this
     * adapter and the progress bar.
     */
    public void execute() {
        clearList();
        new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType hands out 101 for app-install ads and 102 for content ads; every other
        // type, Global.VIDEO_ITEM_VIEW_TYPE included, gets a video row.
        switch (viewType) {
            case 102:
                return new TopViewHolderAd(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topvideo_item_ad, parent, false));

            case 101:
                return new TopViewHolderAdInstall(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topvideo_item_ad_install, parent, false));

            default:
                return new TopViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topvideo_item, parent, false));
        }
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Unlike execute, keeps the current list and passes finisher to the task in place of the
     * progress bar; does nothing while getTopVideos is null.
     */
    public void refresh(Runnable finisher) {
        if (getTopVideos != null) {
            new GetTopVideosTask(getTopVideos, this, finisher).executeInParallel();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        // Binding the last row starts fetching the next page until noMoreVideoPages reports the
        // end, one page at a time.
        if (!getTopVideos.noMoreVideoPages() && i >= getItemCount() - 1 && !pageLoading) {
            if (getTopVideos != null) {
                // Only appendList clears this flag again, so until a page is appended no further
                // page is requested from here.
                pageLoading = true;
                new GetTopVideosTask(getTopVideos, this, progressBar).executeInParallel();
            }
        }


        if(holder instanceof TopViewHolderAd){
            // Ad rows reuse mNativeAds in turn: row 14 is the third ad row, and with two ads it
            // shows ad (14 / 7) % 2 = 0.
            int pos=(i/ 7)%mNativeAds.size();
            TopViewHolderAd topViewHolderAd=(TopViewHolderAd) holder;
            // The cast holds because getItemViewType chose type 102 only for a NativeContentAd at
            // this same ad index.
            populateContentAdView(
                    (NativeContentAd) mNativeAds.get(pos), topViewHolderAd.adView);
            return;
        }

        if(holder instanceof TopViewHolderAdInstall){
            int pos=(i/ 7)%mNativeAds.size();
            TopViewHolderAdInstall topViewHolderAdInstall=(TopViewHolderAdInstall) holder;
            populateAppInstallAdView((NativeAppInstallAd) mNativeAds.get(pos), topViewHolderAdInstall.adView);
            return;
        }

        // Any other holder is a video row, since onCreateViewHolder builds one for every type
        // besides 101 and 102.
        TopViewHolder topViewHolder  = (TopViewHolder) holder;
        if (holder != null) {
            topViewHolder.txtOrder.setText(String.valueOf(i + 1));

            // Rows whose item is not a YouTubeVideo stop here with only their rank set.
            if (!(get(i) instanceof YouTubeVideo))
                return;

            topViewHolder.updateInfo((YouTubeVideo) get(i), context);
        }

        final YouTubeVideo youTubeVideo = (YouTubeVideo) get(i);

        // Reset to the normal background first, because holders are reused and may still carry the
        // playing-video highlight.
        topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));
        if (AldaTorApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();

            if (currentVideo != null) {
                Logger.log("Video:" + youTubeVideo.getId());
                Logger.log("currentVideo:" + currentVideo.getId());
            }

            // Highlighted only when the ids match and PlayerService is running; otherwise the
            // normal background is set again.
            if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId())
                    && AldaTorApplication.isServiceRunning(PlayerService.class)) {

                topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.colorPrimary));
            } else
                topViewHolder.layoutTopItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));

        }

        topViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playlist provider compares and stores a PlayListVideo copy of this row's
                // video.
                PlayListVideo video = new PlayListVideo();
                video.initWithYoutubeVideo(youTubeVideo);

                // Adds the video when the playlist lacks it, as the add icon shows. Otherwise it
                // removes the video and clears the id.
                if (!AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(video)) {
                    // Stored on the YouTubeVideo too, so the icon check in later binds builds its
                    // PlayListVideo with the same playlist id.
                    youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                    video.playlist_id = youTubeVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().addVideo(video);
                    int count = AldaTorApplication.getPlaylistTracksDataProvider().get_addedCount();

                    // An interstitial shows when the provider's added count is odd, such as 1 and
                    // 3 but not 2, and only while MainActivity has an instance.
                    if (count % 2 == 1 && MainActivity.getInstance() != null) {
                        MainActivity.getInstance().showInterstitial();
                    }

                    Notice.show(context, context.getString(R.string.added_to_playlist));
                } else {
                    youTubeVideo.playlist_id = null;
                    video.playlist_id = youTubeVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(video);

                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                }

                // Redraws every row so each add or check icon matches the new playlist state, then
                // the playlists screen reloads its data.
                TopVideoAdapter.this.notifyDataSetChanged();

                PlaylistsFragment.refreshData();
            }
        });

        PlayListVideo playListVideo = new PlayListVideo();
        playListVideo.initWithYoutubeVideo(youTubeVideo);
        playListVideo.playlist_id = youTubeVideo.playlist_id;

        // The icon shows membership: a check when the provider already has this video under its
        // stored playlist id, a plus sign otherwise.
        if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_check_white_24dp);
        } else {
            topViewHolder.addDrawable.setImageResource(R.drawable.ic_add_white_24dp);
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public void clearList() {
        // The count is read before clearing so the removal notice covers every row that was shown,
        // ad rows included.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * With ads, one ad row comes before each run of up to six videos: 7 videos give 9 rows.
     */
    @Override
    public int getItemCount() {
        return mNativeAds.size() == 0 ? list.size() : list.size() + (list.size() + 5) / 6;
    }



    public class AdViewHolder extends RecyclerView.ViewHolder {
        View view;

        public AdViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    @Override
    public int getItemViewType(int position) {

            // every seventh row shows an ad when ads are loaded
            if (position % 7 == 0&&mNativeAds.size()!=0) {
                // adkey picks the ad: position 21 gives 21 / 7 = 3, and with two ads 3 % 2 selects
                // ad 1.
                int adkey=position/ 7;
                MyLg.e(TAG,"Ad Pos "+adkey+"  "+position);
               adkey=adkey%mNativeAds.size();
                MyLg.e(TAG,"Ad Display Pos "+adkey+"  "+mNativeAds.size());
                if (mNativeAds.get(adkey) instanceof NativeAppInstallAd) {
                    MyLg.e(TAG,"Type NativeAppInstallAd");
                    return 101;

                } else if(mNativeAds.get(adkey) instanceof NativeContentAd){
                    MyLg.e(TAG,"Type NativeContentAd");
                    return 102;
                }

            }


        return Global.VIDEO_ITEM_VIEW_TYPE;
    }

    /**
     * The video at an adapter position: with ads, the ad rows at 0, 7, 14 and so on are skipped.
     */
    protected Object get(int index) {
        // Position 8 maps to 8 - 8 / 7 - 1 = 6, the first video after the ad row at 7; position 1
        // maps to 0.
        return list.get(mNativeAds.size() == 0 ? index : index - index / 7 - 1);
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, YouTubeVideo youTubeVideo);
    }

    public void appendList(List<YouTubeVideo> videos) {
        // Cleared even for a null or empty page, so the next bind of the last row can ask again.
        pageLoading = false;
        if (videos != null && videos.size() > 0) {
            list.addAll(videos);
        }
        // A full redraw rather than an insert notice, since with ads the new videos also add ad
        // rows that shift row types.
        notifyDataSetChanged();
    }

    /**
     * Icon, headline, body and call to action are always set; price, store and star rating are
     * made INVISIBLE, keeping their space, when the ad has none, and shown again otherwise because
     * ad views are reused.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The ad is handed to its view last, after every asset view has been filled.
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Fills a content ad view: only the first image is used, and when the ad has no images the
     * image view keeps whatever it showed before, while a missing logo is hidden.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,NativeContentAdView adView){

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

    }

}
