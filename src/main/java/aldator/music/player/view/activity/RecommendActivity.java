/*
 * Runs the in-app screen for the video player that the application holds, with play, previous,
 * next and playing-mode buttons, a drag-to-seek progress bar, a toggle that adds or removes the
 * current video from a playlist, and a two-tab pager of queue and recommendations. onCreate wires
 * the views, gives the player the launch intent and registers this activity as its listener, after
 * which onStatusChanged and onPositionChanged drive the play icon, title and progress bar. The
 * back key, back button, exit button and user-leave hint hand playback to the PlayerService popup.
 * Each handoff builds an intent from the player, destroys the player and starts the service, while
 * going landscape or tapping fullscreen hands playback to FullScreenActivity the same way. A
 * static selfInstance lets other code finish the screen, switch tabs or toggle keep-screen-on, and
 * the button overlay fades in over one second, waits three seconds, then fades out over half a
 * second.
 */
package aldator.music.player.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.BasePlayer;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.NavigationUtil;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;
import aldator.music.player.view.fragments.PlaylistsFragment;
import aldator.music.player.view.fragments.QueueFragment;
import aldator.music.player.view.fragments.RecommendFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import music.free.tubeplayer.R;

public class RecommendActivity extends FragmentActivity implements BasePlayer.OnVideoPlayerListener, View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older instance going away does not unset a newer one.
     */
    public static RecommendActivity selfInstance;
    public String TAG = RecommendActivity.class.getSimpleName();
    FrameLayout layoutVideoPlayer;
    /**
     * Raised after the fullscreen handoff so that the next onUserLeaveHint skips restoring the
     * popup once and lowers the flag again.
     */
    boolean bOrientationChange = false;
    private View mDragView;
    private View mDragBandView;
    private ImageView btnBack;
    private ImageView btnFullScreen;
    private ImageView btnClose;
    private ImageView btnExit;
    private TextView btnHD;
    private View mPlayingModeButton;
    private View mPrevButton;
    private View mPlayButton;
    private View mNextButton;
    private ImageView mPlayButtonImage;
    private ImageView mPlayingModeImage;
    private TextView mTextPosition;
    private TextView mTextDuration;
    private TextView mVideoTitle;
    private FrameLayout layoutButtons;
    /**
     * Null until the first showControlsWithAnimation call; showController returns early while
     * either animation is still null.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    private View mTwitterShareView;
    private View mProgressView;
    private View mProgressContainerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Collects the subscriptions made by startFullScreenObservable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ImageView btnAddPlayList;
    private VideosPagerAdapter videosPagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend);
        selfInstance = this;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // All setup shares one try block, so an exception at any step skips every later step,
        // including the listeners and the player setup, and is only printed.
        try {
            // When opened from the notification, the intent is rebuilt from the player's current
            // state before the player is destroyed and the popup hidden, so handleIntent below
            // restarts playback here from that rebuilt intent.
            if (getIntent().getExtras().getBoolean(Global.FROM_NOTIFICATION)) {
                setIntent(NavigationUtil.getOpenVideoPlayerIntent(this,
                        RecommendActivity.class,
                        AldaTorApplication.getYoutubePlayer()));

                // This must follow the intent build, because the intent is made from the player
                // that this call tears down.
                AldaTorApplication.getYoutubePlayer().destroy();
                AldaTorApplication.getPlayerService().hidePopup();
            }
            videosPagerAdapter = new VideosPagerAdapter(getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(R.id.pager);
            // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
            // between them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(videosPagerAdapter);

            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // setupWithViewPager creates the tabs from getPageTitle; the extra listener added next
            // also moves the pager when a tab is tapped.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabSelectionListener());

            viewPager.addOnPageChangeListener(new PageChangeListener());

            mProgressView = findViewById(R.id.progress_view);
            mProgressContainerView = findViewById(R.id.progress_container_view);
            // The container swallows every touch so that nothing beneath it reacts; seeking is
            // handled by the drag band, whose listener is set in onResume.
            mProgressContainerView.setOnTouchListener(new ProgressContainerTouchListener());

            mDragView = findViewById(R.id.drag_view);
            mDragBandView = findViewById(R.id.drag_band_view);

            btnBack = (ImageView) findViewById(R.id.btn_back);
            btnFullScreen = (ImageView) findViewById(R.id.btn_fullscreen);
            btnClose = (ImageView) findViewById(R.id.btn_close);
            btnExit = (ImageView) findViewById(R.id.btn_exit);
            btnHD = (TextView) findViewById(R.id.btn_HD);
            btnAddPlayList = (ImageView) findViewById(R.id.btn_add_playlist);
            btnAddPlayList.setOnClickListener(this);

            mPlayingModeButton = findViewById(R.id.playing_mode_button);
            mPrevButton = findViewById(R.id.prev_button);
            mPlayButton = findViewById(R.id.play_button);
            mNextButton = findViewById(R.id.next_button);

            mPlayButtonImage = (ImageView) findViewById(R.id.play_button_image);
            mPlayingModeImage = (ImageView) findViewById(R.id.playing_mode_image);

            // Playing and buffering get the pause icon and paused gets the play icon. Any other
            // state keeps the layout's image.
            if (AldaTorApplication.getYoutubePlayer().getCurrentState()
                    == BasePlayer.STATE_PLAYING || AldaTorApplication.getYoutubePlayer().getCurrentState()
                    == BasePlayer.STATE_BUFFERING) {
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(getApplicationContext())
                        .load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);

            } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(getApplicationContext())
                        .load(R.drawable.ico_play).into(mPlayButtonImage);
            }

            mNextButton.setOnClickListener(this);
            mPrevButton.setOnClickListener(this);
            mPlayButton.setOnClickListener(this);

            // Shows the saved mode's icon before the button becomes clickable, so the first tap
            // cycles from the displayed mode.
            showPlayingModeStatus();
            mPlayingModeButton.setOnClickListener(this);

            mVideoTitle = (TextView) findViewById(R.id.text_control_title);
            mTextPosition = (TextView) findViewById(R.id.text_position);
            mTextDuration = (TextView) findViewById(R.id.text_duration);

            mVideoTitle.setSelected(true);
            mVideoTitle.setText(AldaTorApplication.getYoutubePlayer().getCurrentVideo().getTitle());

            // Builds the same playlist entry that the add/remove button builds, so the icon chosen
            // here agrees with what a tap would do.
            PlayListVideo playListVideo = new PlayListVideo();
            YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
            playListVideo.initWithYoutubeVideo(currentVideo);

            playListVideo.playlist_id = currentVideo.playlist_id;

            // The check mark shows when the data provider already holds the video or the video
            // carries any playlist_id; otherwise the add icon shows.
            if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) || currentVideo.playlist_id != null)
                btnAddPlayList.setImageResource(R.drawable.ic_check_white_24dp);
            else
                btnAddPlayList.setImageResource(R.drawable.ic_add_white_24dp);

            // The player is bound to the content root, then given the intent, then this activity
            // is registered as its listener; onDestroy removes the listener again.
            AldaTorApplication.getYoutubePlayer().setup(findViewById(android.R.id.content));
            AldaTorApplication.getYoutubePlayer().handleIntent(getIntent());
            AldaTorApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);

            // Runs last because it sets listeners on btnBack, btnFullScreen, btnClose, btnExit and
            // btnHD found above.
            inflateVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log("onNewIntent");
        // Replaces the stored intent so that getIntent returns the new one, then lets the player
        // act on it without rebuilding the screen.
        setIntent(intent);
        AldaTorApplication.getYoutubePlayer().handleIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Both listeners are set again on every resume; each setter replaces the previous
            // listener rather than adding another.
            mTwitterShareView = findViewById(R.id.btn_twitter);
            mTwitterShareView.setOnClickListener(new TwitterShareClickListener());
            // mDragBandView is found in onCreate, so if setup failed before that line this throws
            // here and is only printed.
            mDragBandView.setOnTouchListener(new SeekBarTouchListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes any touch on the player area bring the controls back, wires the top-bar buttons to
     * onClick, and starts the first fade-in at once.
     */
    public void inflateVideoPlayer() {
        layoutVideoPlayer = (FrameLayout) findViewById(R.id.layout_videoplayer);
        layoutButtons = (FrameLayout) findViewById(R.id.layout_buttons);

        layoutVideoPlayer.setOnTouchListener(new VideoPlayerTouchListener());
        btnBack.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnHD.setOnClickListener(this);

        showControlsWithAnimation();
    }

    /**
     * Precondition: an instance must exist, since selfInstance is used here without a null check,
     * unlike setPage and setKeepScreenOn.
     */
    public static void finishActivity() {
        selfInstance.finish();
    }

    /**
     * Maps the saved playing mode to its icon; a mode outside the three known values returns early
     * and leaves the current image in place.
     */
    private void showPlayingModeStatus() {
        int modeID;
        switch (SettingsManager.getPlayingMode()) {
            case SettingsManager.PLAYING_MODE_NORMAL:
                modeID = R.drawable.ic_playlist_play_white_36dp;
                break;
            case SettingsManager.PLAYING_MODE_REPEAT:
                modeID = R.drawable.ic_repeat_one_white_36dp;
                break;
            case SettingsManager.PLAYING_MODE_SHUFFLE:
                modeID = R.drawable.ic_shuffle_white_36dp;
                break;
            default:
                return;
        }
        this.mPlayingModeImage.setImageResource(modeID);
    }

    /**
     * Moves both the tab indicator and the pager; page 0 is the queue and page 1 the
     * recommendations, as set by VideosPagerAdapter.
     */
    public void selectPage(final int pageNumber) {
        tabLayout.setScrollPosition(pageNumber, 0f, true);
        viewPager.setCurrentItem(pageNumber);
    }

    /**
     * Does nothing when no instance is alive.
     */
    public static void setPage(final int pageNumber) {
        if (null != selfInstance)
            selfInstance.selectPage(pageNumber);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never just closes the screen; playback is always
        // handed to the popup.
        finishAndRestorePopup();
    }

    /**
     * Adds or clears the window flag on the live instance, and does nothing when there is none.
     */
    public static void setKeepScreenOn(boolean isOn) {
        if (null != selfInstance) {
            if (isOn)
                selfInstance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                selfInstance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * finish only schedules the close, so the handoff below still runs; the intent is built before
     * destroy because it is made from the player being torn down.
     */
    public void finishAndRestorePopup() {
        finish();
        try {
            Intent i = NavigationUtil.getOpenVideoPlayerIntent(this,
                    PlayerService.class,
                    AldaTorApplication.getYoutubePlayer());
            AldaTorApplication.getYoutubePlayer().destroy();
            PlayerService.playerService.showPopup();
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity finishes first and FullScreenObserver.onComplete later starts
            // FullScreenActivity from the shared player and calls finish again.
            case R.id.btn_fullscreen:
                finish();
                startFullScreenObservable();
                break;
            case R.id.btn_back:
                finishAndRestorePopup();
                break;
            // Unlike back and exit, close ends playback outright: the player is destroyed and the
            // foreground notification stopped, with no popup.
            case R.id.btn_close:
                finish();
                AldaTorApplication.getYoutubePlayer().destroy();
                PlayerService.stopForegroundNotification();
                break;
            // Restores the popup like back does, then opens MainActivity only when it is not
            // already marked active.
            case R.id.btn_exit:
                finishAndRestorePopup();
                if (!MainActivity.active) {
                    Intent intent = new Intent(selfInstance, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    startActivity(intent);
                }
                break;
            // A playbackQuality of 1 switches to high quality with red text and stores 0; any
            // other value switches to normal quality with white text and stores 1, so with 0
            // stored a tap selects normal.
            case R.id.btn_HD:
                if (Global.playbackQuality == 1) {
                    Global.playbackQuality = 0;
                    AldaTorApplication.getYoutubePlayer().setHighQuality();
                    btnHD.setTextColor(Color.RED);
                } else {
                    Global.playbackQuality = 1;
                    AldaTorApplication.getYoutubePlayer().setNormalQuality();
                    btnHD.setTextColor(Color.WHITE);
                }
                break;
            // The bar and knob are reset to zero before the switch so the previous video's
            // position is not shown until the next onPositionChanged.
            case R.id.next_button:
                initIndicator();
                showController();
                AldaTorApplication.getYoutubePlayer().nextVideo();
                break;
            case R.id.prev_button:
                initIndicator();
                showController();
                AldaTorApplication.getYoutubePlayer().previousVideo();
                break;
            // Adding one modulo 3 cycles through the three modes, so mode 2 wraps to 0; the icon
            // is then redrawn from the saved value.
            case R.id.playing_mode_button:
                //0:无限循环,1:单曲循环,2:随机播放
                SettingsManager.setPlayingMode((SettingsManager.getPlayingMode() + 1) % 3);
                showPlayingModeStatus();
                break;
            case R.id.play_button:
                // While playing or buffering a tap pauses, and when paused or -1 it resumes. In
                // other states the tap only re-shows the controls.
                if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING
                        || AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
                    AldaTorApplication.getYoutubePlayer().pausePlayer();
                    Picasso.with(getApplicationContext())
                            .load(R.drawable.ico_play).into(mPlayButtonImage);
                } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
                    AldaTorApplication.getYoutubePlayer().resumePlayer();
                    Picasso.with(getApplicationContext())
                            .load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == -1) {
                    AldaTorApplication.getYoutubePlayer().resumePlayer();
                    Picasso.with(getApplicationContext())
                            .load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                }
                showController();
                break;
            // Toggles the current video against the playlist with the same test onCreate uses,
            // then updates the icon, shows a notice and refreshes PlaylistsFragment in both cases.
            case R.id.btn_add_playlist:
                PlayListVideo playListVideo = new PlayListVideo();
                YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
                playListVideo.initWithYoutubeVideo(currentVideo);

                if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) || currentVideo.playlist_id != null) {
                    // Removal clears playlist_id on the video and the entry before removeVideo;
                    // adding stamps both with the id from SettingsManager before addVideo.
                    currentVideo.playlist_id = null;
                    playListVideo.playlist_id = currentVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                    Notice.show(AldaTorApplication.getContext(), AldaTorApplication.getContext().getString(R.string.removed_from_playlist));
                    btnAddPlayList.setImageResource(R.drawable.ic_add_white_24dp);
                } else {
                    currentVideo.playlist_id = SettingsManager.getPlaylistID();
                    playListVideo.playlist_id = currentVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                    Notice.show(AldaTorApplication.getContext(), AldaTorApplication.getContext().getString(R.string.added_to_playlist));
                    btnAddPlayList.setImageResource(R.drawable.ic_check_white_24dp);
                }
                PlaylistsFragment.refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Fades the controls in when both animations report ended, and restarts the fade-out, with its
     * full 3 s delay, when the fade-in has ended but the fade-out has not; any other combination
     * leaves things as they are.
     */
    public void showController() {
        if (hideAnimation == null || showAnimation == null) return;

        if (hideAnimation.hasEnded() && showAnimation.hasEnded())
            showControlsWithAnimation();
        else if (showAnimation.hasEnded() && !hideAnimation.hasEnded()) {
            hideAnimation.reset();
            hideAnimation.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points here, so a newer instance created
        // before this one is destroyed stays reachable.
        if (selfInstance == this)
            selfInstance = null;
        try {
            // Stops the player calling back into this destroyed activity.
            AldaTorApplication.getYoutubePlayer().removeOnMediaPlayerStateChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(YouTubeVideo video, int currentPositionMS, int durationMS) {
        Logger.log("onPositionchanged");
        this.mTextPosition.setText(Utils.durationToString(currentPositionMS));
        this.mTextDuration.setText(Utils.durationToString(durationMS));

        // The bar width is the played fraction of the container width, computed in long to avoid
        // int overflow. For example, 3,600,000 ms on a 1000 px bar would overflow as an int
        // product, and 30,000 of 120,000 ms on 400 px gives 100 px; a zero or negative duration
        // gives 0.
        int progressWidth = (durationMS <= 0) ? 0 : (int) ((long) currentPositionMS * mProgressContainerView.getWidth() / durationMS);
        ViewGroup.LayoutParams progressParams = mProgressView.getLayoutParams();
        progressParams.width = progressWidth;
        mProgressView.setLayoutParams(progressParams);

        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        // The knob sits 8 dp left of the progress end and is made visible again after
        // initIndicator has hidden it.
        dragParams.leftMargin = progressWidth - (int) Utils.dpToPx(8.f);
        mDragView.setLayoutParams(dragParams);
        mDragView.setVisibility(View.VISIBLE);

    }

    /**
     * Reacts to every player state change; states that do not set the icon still refresh the title
     * below.
     */
    @Override
    public void onStatusChanged(int currentState) {
        // Loading, playing and buffering show the pause icon, and paused and completed show the
        // play icon. Other states leave the icon as it is.
        switch (currentState) {
            case BasePlayer.STATE_LOADING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext())
                        .load(R.drawable.ic_pause_white_48dp)
                        .into(selfInstance.mPlayButtonImage);
                break;
            case BasePlayer.STATE_PLAYING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext())
                        .load(R.drawable.ic_pause_white_48dp)
                        .into(selfInstance.mPlayButtonImage);
                break;
            case BasePlayer.STATE_BUFFERING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext())
                        .load(R.drawable.ic_pause_white_48dp)
                        .into(selfInstance.mPlayButtonImage);
                break;
            case BasePlayer.STATE_PAUSED:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext())
                        .load(R.drawable.ico_play)
                        .into(selfInstance.mPlayButtonImage);
                break;
            case BasePlayer.STATE_COMPLETED:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext())
                        .load(R.drawable.ico_play)
                        .into(selfInstance.mPlayButtonImage);
                break;
            default:
                break;
        }
        // Refreshing the title on every state change keeps it in step when next, previous or the
        // playing mode moves to another video.
        mVideoTitle.setText(AldaTorApplication.getYoutubePlayer().getCurrentVideo().getTitle());
    }

    @Override
    public void onPlayError() {
        // Closes whichever instance is live when playback fails.
        if (selfInstance != null)
            selfInstance.finish();
    }

    /**
     * Serves the two tabs, with position 0 as the queue and 1 as recommendations; getCount is 2,
     * so the null and empty-title fallbacks are reached only for other positions.
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
     */
    private class VideosPagerAdapter extends FragmentPagerAdapter {
        public VideosPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new QueueFragment();
                case 1:
                    return new RecommendFragment();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.currentplaylist);
                case 1:
                    return getString(R.string.recommendation);
            }

            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Only onTabSelected acts: it moves the pager to the tapped tab's position.
     */
    private class TabSelectionListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }

    /**
     * Does the reverse of onPositionChanged: it hides the knob, zeroes the bar width and moves the
     * knob margin to +8 dp, ready for the next video.
     */
    public void initIndicator() {
        mDragView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams progressParams = mProgressView.getLayoutParams();
        progressParams.width = 0;
        mProgressView.setLayoutParams(progressParams);

        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        dragParams.leftMargin = (int) Utils.dpToPx(8.f);
        mDragView.setLayoutParams(dragParams);
    }

    /**
     * A new fade-in is built each call, and the overlay is made visible first because the fade-out
     * listener leaves it GONE. When the fade-in ends, ShowAnimationListener schedules the
     * fade-out.
     */
    public void showControlsWithAnimation() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(1000);
        showAnimation.setStartOffset(0);
        showAnimation.setRepeatMode(Animation.RESTART);
        showAnimation.setRepeatCount(0);

        layoutButtons.setVisibility(View.VISIBLE);
        showAnimation.setAnimationListener(new ShowAnimationListener());
        layoutButtons.startAnimation(showAnimation);
    }

    /**
     * Called only for configuration changes this activity declares it handles; turning to
     * landscape hands playback to the fullscreen screen, and portrait does nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startFullScreenObservable();
        }
    }

    /**
     * The work is subscribed on the io scheduler but observed on the main thread, so onComplete
     * can start the next activity and touch the player from the UI thread.
     */
    void startFullScreenObservable() {
        disposables.add(
                sampleObservable().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new FullScreenObserver())
        );
    }

    /**
     * defer builds a new single-item source for each subscriber, which emits "startVideo" and then
     * completes.
     */
    static Observable<String> sampleObservable() {
        return Observable.defer(new StartVideoCallable());
    }

    static class StartVideoCallable implements Callable<ObservableSource<? extends String>> {
        @Override
        public ObservableSource<? extends String> call() throws Exception {
            return Observable.just("startVideo");
        }
    }

    /**
     * Only completion matters: emitted items and errors are ignored, so an error skips the
     * fullscreen handoff.
     */
    class FullScreenObserver extends DisposableObserver<String> {
        @Override
        public void onNext(String s) {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {

            Logger.LogAssert("onComplete()");

            // The intent is built before destroy because it is made from the player's state, and
            // the flag is raised so the leave hint that follows does not also restore the popup.
            Intent i = NavigationUtil.getOpenVideoPlayerIntent(selfInstance,
                    FullScreenActivity.class,
                    AldaTorApplication.getYoutubePlayer());
            AldaTorApplication.getYoutubePlayer().destroy();
            startActivity(i);
            finish();
            bOrientationChange = true;
        }
    }

    /**
     * When the fade-in ends, the fade-out is built with a 3000 ms start offset and a 500 ms
     * duration, so the controls stay fully visible for three seconds before fading.
     */
    class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            hideAnimation.setDuration(500);
            layoutButtons.setLayoutAnimationListener(null);
            hideAnimation.setStartOffset(3000);
            hideAnimation.setRepeatCount(0);
            hideAnimation.setAnimationListener(new HideAnimationListener());
            layoutButtons.startAnimation(hideAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * After the fade-out, both animations are reset, the overlay's animation is cleared and
         * the overlay is set to GONE until showController or showControlsWithAnimation brings it
         * back.
         */
        class HideAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideAnimation.reset();
                showAnimation.reset();
                layoutButtons.clearAnimation();
                layoutButtons.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }

    /**
     * Returning true consumes the whole gesture, so down, move and up each call showController and
     * nothing beneath the player area receives the touch.
     */
    class VideoPlayerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.log("AldaTorApplication.getYoutubePlayer().getPlayer().setOnTouchListener");
            showController();
            return true;
        }
    }

    /**
     * Consumes every event so touches on the progress container never pass through.
     */
    class ProgressContainerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Opens the Twitter share for this activity.
     */
    class TwitterShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Utils.shareTwitter(RecommendActivity.this);
        }
    }

    /**
     * isPlaying survives across drags and records whether the player was playing when the last
     * drag began, so ACTION_UP can decide whether to resume.
     */
    class SeekBarTouchListener implements View.OnTouchListener {

        boolean isPlaying = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before layout the width is 0, so the event is left unconsumed instead of dividing by
            // zero.
            if (mProgressContainerView.getWidth() <= 0)
                return false;
            // getX() comes from the touched band; a drag past either end is held at 0 or 1. For
            // example, x = 300 on a 600 px bar with a 200,000 ms track seeks to 100,000 ms.
            float progress = Math.max(0f, Math.min(1f, event.getX() / (float) mProgressContainerView.getWidth()));
            // Duration is read from the underlying player on every event, and the seek target is
            // that duration scaled by the clamped fraction.
            int duration = (int) AldaTorApplication.getYoutubePlayer().getPlayer().getDuration();
            int currentPos = (int) (duration * progress);

            Handler handler = AldaTorApplication.getHandler();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), currentPos, duration);
                    // The pause is posted to the handler, so the play state is sampled after this
                    // event returns. ACTION_UP resumes only if that sample found it playing or
                    // buffering.
                    handler.post(new PausePlayerRunnable());
                    break;
                // The seek happens only on release; ACTION_MOVE below only redraws the bar and
                // labels, so dragging does not seek repeatedly.
                case MotionEvent.ACTION_UP:
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), currentPos, duration);
                    AldaTorApplication.getYoutubePlayer().seekTo(currentPos);
                    if (isPlaying) {
                        AldaTorApplication.getYoutubePlayer().resumePlayer();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), currentPos, duration);
                    break;
            }

            return true;
        }

        /**
         * Runs on the application handler after ACTION_DOWN, records the prior play state and then
         * pauses.
         */
        class PausePlayerRunnable implements Runnable {
            @Override
            public void run() {
                // States other than playing, buffering and paused leave isPlaying at its value from
                // the previous drag.
                if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING
                        || AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
                    isPlaying = true;
                } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
                    isPlaying = false;
                }
                // The state is forced to paused before pausing, so a play-button tap during or
                // after the drag takes the resume branch.
                AldaTorApplication.getYoutubePlayer().changeState(BasePlayer.STATE_PAUSED);
                AldaTorApplication.getYoutubePlayer().pausePlayer();
            }
        }
    }

    /**
     * Every callback is empty; tab and pager stay in sync through setupWithViewPager and
     * TabSelectionListener.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The orientation flag is consumed once, so a leave hint after a fullscreen handoff skips the
     * popup restore and any later one restores it; updateCloseWindow runs in both cases.
     */
    @Override
    public void onUserLeaveHint() {
        Logger.log("RecommendActivity onUserLeaveHint");
        if (bOrientationChange)
            bOrientationChange = false;
        else
            finishAndRestorePopup();

        PlayerService.updateCloseWindow();
        super.onUserLeaveHint();
    }

}
