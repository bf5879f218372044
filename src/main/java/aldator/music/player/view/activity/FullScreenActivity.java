/*
 * Shows the player from AldaTorApplication.getYoutubePlayer() in a full-screen window, with a
 * fading button overlay, a seek bar and playback controls. onCreate hides the popup, binds views,
 * sets the play and playlist icons and registers this screen as a state listener. It then calls
 * inflateVideoPlayer, which wires the listeners and fades the controls in. Player callbacks redraw
 * the icon and progress bar, and touches on the video area keep the overlay up through the
 * show/hide animation pair. Back, exit, full-screen exit and the leave hint run an Rx chain whose
 * completion finishes this screen, destroys the player, starts PlayerService and shows its popup.
 */
package aldator.music.player.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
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
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import music.free.tubeplayer.R;

/**
 * Serves as the player-state listener, click listener and focus listener for its own controls; the
 * live instance is published through selfActivity.
 */
public class FullScreenActivity extends AppCompatActivity implements BasePlayer.OnVideoPlayerListener,
        View.OnClickListener,
        View.OnFocusChangeListener
{

    private TextView mTextPosition;
    private TextView mTextDuration;
    private View mPlayButton;
    private View mNextButton;
    private View mPrevButton;
    private View mPlayingModeButton;
    private View mProgressView;
    private View mProgressContainerView;
    private View mDragView;
    private View mDragBandView;
    private ImageView mPlayButtonImage;
    private ImageView mPlayingModeImage;
    FrameLayout layoutVideoPlayer;
    private FrameLayout layoutButtons;
    private ImageView btnAddPlayList;
    private ImageView btnBack;
    private ImageView btnClose;
    private ImageView btnFullScreenExit;
    private ImageView btnExit;
    private TextView btnHD;
    /**
     * showAnimation is created by showControlsWithAnimation, and hideAnimation only when that
     * fade-in ends, so hideAnimation stays null for the first second and showController does
     * nothing until then.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to that instance, so a
     * newer screen created before an older one is destroyed keeps its reference. The static
     * helpers act on it and do nothing while it is null.
     */
    public static FullScreenActivity selfActivity;
    /**
     * Holds each restore subscription started by finishFullScreenObservable; every back, exit or
     * leave-hint call adds one more.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        selfActivity=this;
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The floating popup is hidden while this screen shows the video; the restore path in
        // RestorePopupObserver shows it again.
        PlayerService.hidePopupWindow();
        setFullScreen();
        mProgressView = this.findViewById(R.id.progress_view);
        mProgressContainerView = this.findViewById(R.id.progress_container_view);
        AldaTorApplication.getYoutubePlayer().setup(findViewById(android.R.id.content));
        // Touches on the progress container are swallowed here; the drag band gets its seek
        // listener later, in onResume.
        mProgressContainerView.setOnTouchListener(new ConsumeTouchListener());
        mDragView = this.findViewById(R.id.drag_view);
        mDragBandView = this.findViewById(R.id.drag_band_view);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnFullScreenExit = (ImageView) findViewById(R.id.btn_fullscreen_exit);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        btnExit = (ImageView) findViewById(R.id.btn_exit);
        btnHD = (TextView) findViewById(R.id.btn_HD);
        mPlayingModeButton = this.findViewById(R.id.playing_mode_button);
        mPrevButton = this.findViewById(R.id.prev_button);
        mPlayButton = this.findViewById(R.id.play_button);
        mNextButton = this.findViewById(R.id.next_button);
        mPlayButtonImage = (ImageView) this.findViewById(R.id.play_button_image);
        mPlayingModeImage = (ImageView) this.findViewById(R.id.playing_mode_image);
        // Only playing, buffering and paused set an icon here. Any other state keeps the layout's
        // default image.
        if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING ||
                AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {

            mPlayButtonImage.setImageBitmap(null);
            Picasso.with(getApplicationContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
        } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
            mPlayButtonImage.setImageBitmap(null);
            Picasso.with(getApplicationContext()).load(R.drawable.ico_play).into(mPlayButtonImage);
        }

        showPlayingModeStatus();
        mNextButton.setOnClickListener(this);
        mPrevButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        playingModeUpdated();
        mPlayingModeButton.setOnClickListener(this);
        mPlayingModeButton.setOnFocusChangeListener(this);
        mTextPosition = (TextView) this.findViewById(R.id.text_position);
        mTextDuration = (TextView) this.findViewById(R.id.text_duration);
        btnAddPlayList = (ImageView) this.findViewById(R.id.btn_add_playlist);
        btnAddPlayList.setOnClickListener(this);
        btnAddPlayList.setOnFocusChangeListener(this);

        AldaTorApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);
        // The add-to-playlist icon shows a check if the current video, tagged with its
        // playlist_id, is already in the playlist store, and a plus otherwise. It is set only
        // here.
        PlayListVideo playListVideo = new PlayListVideo();
        YouTubeVideo youTubeVideo=AldaTorApplication.getYoutubePlayer().getCurrentVideo();
        playListVideo.initWithYoutubeVideo(youTubeVideo);
        playListVideo.playlist_id= youTubeVideo.playlist_id;
        if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo))
        {
            btnAddPlayList.setImageResource(R.drawable.ic_check_white_24dp);
        } else
        {
            btnAddPlayList.setImageResource(R.drawable.ic_add_white_24dp);
        }

        AldaTorApplication.getYoutubePlayer().handleIntent(getIntent());
        AldaTorApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);

        // Must run after the button fields above are assigned, since it calls setOnClickListener
        // and setOnFocusChangeListener on them; it also starts the first fade-in of the controls.
        inflateVideoPlayer();

    }

    /**
     * Maps the stored playing mode to its icon; a value matching none of the three constants
     * leaves the current image.
     */
    private void showPlayingModeStatus()
    {
        switch (SettingsManager.getPlayingMode())
        {
            case SettingsManager.PLAYING_MODE_NORMAL:
                mPlayingModeImage.setImageResource(R.drawable.ic_playlist_play_white_36dp);
                break;

            case SettingsManager.PLAYING_MODE_REPEAT:
                mPlayingModeImage.setImageResource(R.drawable.ic_repeat_one_white_36dp);
                break;

            case SettingsManager.PLAYING_MODE_SHUFFLE:
                mPlayingModeImage.setImageResource(R.drawable.ic_shuffle_white_36dp);
                break;
        }
    }
     /**
      * Chooses what to do from where the fade cycle stands. If both animations have ended, the
      * controls fade in again. If the fade-in has ended but the fade-out hasn't, the fade-out is
      * reset and restarted, so its 3000 ms start offset begins again and the controls stay up
      * longer. While either animation is null, or the fade-in is still running, nothing changes.
      */
     public void showController(){
         if (hideAnimation!=null && showAnimation!=null){
             if (hideAnimation.hasEnded() && showAnimation.hasEnded()){
                 showControlsWithAnimation();
             }else if(showAnimation.hasEnded() && !hideAnimation.hasEnded()){
                 hideAnimation.reset();
                 hideAnimation.start();
             }
         }
    }
    /**
     * Static so callers without a reference to this screen can toggle the keep-screen-on window
     * flag; it acts on selfActivity and is a no-op when no full-screen instance exists.
     */
    public static void setKeepScreenOn(boolean on){
        if (selfActivity!=null){
            if (on) {
                selfActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                selfActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // A new SeekBarTouchListener is installed on every resume, so its isPlaying flag starts at
        // false each time.
        mDragBandView.setOnTouchListener(new SeekBarTouchListener());
    }

    /**
     * Routes touches on the video area to ControllerTouchListener and registers click and focus
     * listeners. Setting the click listener again on next, previous and play replaces the one from
     * onCreate with the same object. The final fade-in needs layoutButtons from the line below.
     */
    public void inflateVideoPlayer() {
        layoutVideoPlayer = (FrameLayout) findViewById(R.id.layout_videoplayer);
        layoutButtons = (FrameLayout) findViewById(R.id.layout_buttons);
        layoutVideoPlayer.setOnTouchListener(new ControllerTouchListener());
        mNextButton.setOnClickListener(this);
        mPrevButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnFullScreenExit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnHD.setOnClickListener(this);

        mPlayButton.setOnFocusChangeListener(this);
        btnFullScreenExit.setOnFocusChangeListener(this);
        btnClose.setOnFocusChangeListener(this);
        btnExit.setOnFocusChangeListener(this);
        btnHD.setOnFocusChangeListener(this);
        showControlsWithAnimation();
    }


    /**
     * Refreshes the icon after onClick changes the mode, with the same mapping as
     * showPlayingModeStatus; an unknown mode leaves the image as it is.
     */
    private void playingModeUpdated() {
        switch (SettingsManager.getPlayingMode()) {
            case SettingsManager.PLAYING_MODE_NORMAL:
                mPlayingModeImage.setImageResource(R.drawable.ic_playlist_play_white_36dp);
                break;

            case SettingsManager.PLAYING_MODE_REPEAT:
                mPlayingModeImage.setImageResource(R.drawable.ic_repeat_one_white_36dp);
                break;

            case SettingsManager.PLAYING_MODE_SHUFFLE:
                mPlayingModeImage.setImageResource(R.drawable.ic_shuffle_white_36dp);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        finishAndRestorePopup();
    }
    public void finishAndRestorePopup(){
       finishFullScreenObservable();
    }

    /**
     * Runs the restore steps through a one-item Rx chain: the source is subscribed on an io thread
     * and results are delivered on the main thread, so RestorePopupObserver.onComplete, which
     * touches activities and views, runs on the UI thread.
     */
    void finishFullScreenObservable(){
        disposables.add(sampleObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RestorePopupObserver()));

    }
    /**
     * defer invokes FinishFullScreenCallable only when a subscriber attaches; the callable emits
     * one fixed string, then the stream completes.
     */
    static Observable<String> sampleObservable() {
        return Observable.defer(new FinishFullScreenCallable());
    }

    static class FinishFullScreenCallable implements Callable<ObservableSource<? extends String>>{
        @Override
        public ObservableSource<? extends String> call() throws Exception {
            return Observable.just("finishFullScreen");
        }
    }

    /**
     * The emitted value is ignored; all the work happens in onComplete, once per subscription.
     */
    class RestorePopupObserver extends DisposableObserver<String> {
        @Override
        public void onNext(String s) {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // The intent is built from the player before destroy() is called on it, and the
            // service is started after that; showPopup then goes through the static
            // PlayerService.playerService. finish() only schedules destruction, so onDestroy has
            // not yet cleared selfActivity when it is used as the context.
            Logger.LogAssert("onComplete()");
            RecommendActivity.finishActivity();
            finish();
            final Intent intent = NavigationUtil.getOpenVideoPlayerIntent(selfActivity, PlayerService.class, AldaTorApplication.getYoutubePlayer());
            AldaTorApplication.getYoutubePlayer().destroy();
            startService(intent);
            PlayerService.playerService.showPopup();
        }
    }

    /**
     * Every touch event on the video area, each move included, calls showController; returning
     * true consumes the gesture, so the layout's own touch handling doesn't run.
     */
    class ControllerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.log("AldaTorApplication.getYoutubePlayer().getPlayer().setOnTouchListener");
            showController();
            return true;
        }
    }

    /**
     * Dispatches by view id. Close tears everything down without restoring the popup, while exit,
     * back and full-screen exit all go through finishAndRestorePopup.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Ends playback: the player is destroyed and the foreground notification removed, with
            // no popup shown afterwards.
            case R.id.btn_close:
                RecommendActivity.finishActivity();
                AldaTorApplication.getYoutubePlayer().destroy();
                finish();
                PlayerService.stopForegroundNotification();
                break;
            case R.id.btn_exit:
                // The restore runs asynchronously, so MainActivity is started here before the
                // popup appears; it is skipped while MainActivity.active is true.
                finishAndRestorePopup();
                if (!MainActivity.active) {
                    startActivity(new Intent(selfActivity, MainActivity.class));
                }
                break;
            case R.id.btn_fullscreen_exit:
            case R.id.btn_back:
                finishAndRestorePopup();
                break;
            case R.id.btn_HD:
                // Only value 1 switches to high quality (0) with red text. Any other value switches
                // to normal quality (1) with white text, as in RecommendActivity.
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
            case R.id.play_button:
                // Toggles from the live state: playing or buffering pauses and shows the play
                // icon, paused resumes and shows the pause icon, and state -1 also resumes. Any
                // other state changes nothing but still shows the controls.
                if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING ||
                        AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
                    AldaTorApplication.getYoutubePlayer().pausePlayer();
                    Picasso.with(getApplicationContext()).load(R.drawable.ico_play).into(mPlayButtonImage);
                } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
                    AldaTorApplication.getYoutubePlayer().resumePlayer();
                    Picasso.with(getApplicationContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == -1) {
                    AldaTorApplication.getYoutubePlayer().resumePlayer();
                    Picasso.with(getApplicationContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                }
                showController();
                break;

            case R.id.playing_mode_button:
                // For a non-negative mode the result stays in 0..2: 0 becomes 1, 1 becomes 2 and 2
                // wraps to 0, while a stored 4 gives 5 % 3 = 2.
                SettingsManager.setPlayingMode((SettingsManager.getPlayingMode() + 1) % 3);
                playingModeUpdated();
                break;

            case R.id.next_button:

                // The bar and handle are reset before the track changes, so the old position isn't
                // shown for the new video; the next onPositionChanged redraws them.
                initIndicator();
                showController();
                AldaTorApplication.getYoutubePlayer().nextVideo();
                break;
            case R.id.prev_button:
                initIndicator();
                showController();
                AldaTorApplication.getYoutubePlayer().previousVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it is still this instance, since a newer full-screen instance may
        // already have replaced it.
        if (selfActivity == this)
            selfActivity = null;
        // A failure to unregister is printed and ignored, so destruction still completes.
        try {
            AldaTorApplication.getYoutubePlayer().removeOnMediaPlayerStateChangedListener(this);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(YouTubeVideo video, int position, int duration) {
        // Redraws the time labels, bar width and handle from one position and duration pair;
        // besides player callbacks, SeekBarTouchListener calls it directly to preview a drag.
        mTextPosition.setText(Utils.durationToString(position));
        mTextDuration.setText(Utils.durationToString(duration));

        final int displayWidth;
        // A zero or negative duration draws an empty bar instead of dividing by zero.
        if (duration <= 0) {
            displayWidth = 0;
        } else {
            // The long cast keeps the product from overflowing int: with a 1080 px band, position
            // 2,500,000 and duration 5,000,000, width times position is 2,700,000,000, above
            // Integer.MAX_VALUE, while the long math gives 540.
            displayWidth = (int) (mDragBandView.getWidth() * (long) position / duration);
        }

        ViewGroup.LayoutParams layoutParams = mProgressView.getLayoutParams();
        layoutParams.width = displayWidth;
        mProgressView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams dragViewParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        // The handle's left margin trails the bar end by 8 dp, so at position 0 it is -8 dp. It is
        // made visible here after initIndicator may have hidden it.
        dragViewParams.leftMargin = displayWidth - (int) Utils.dpToPx(8);
        mDragView.setLayoutParams(dragViewParams);
        mDragView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatusChanged(int status) {
        // Loading, playing and buffering show the pause icon, and paused and completed show the
        // play icon; any other status leaves the icon unchanged. The old bitmap is cleared before
        // each Picasso load.
        switch (status) {
            case BasePlayer.STATE_LOADING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                break;
            case BasePlayer.STATE_PLAYING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                break;
            case BasePlayer.STATE_BUFFERING:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext()).load(R.drawable.ic_pause_white_48dp).into(mPlayButtonImage);
                break;

            case BasePlayer.STATE_PAUSED:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext()).load(R.drawable.ico_play).into(mPlayButtonImage);
                break;

            case BasePlayer.STATE_COMPLETED:
                mPlayButtonImage.setImageBitmap(null);
                Picasso.with(AldaTorApplication.getContext()).load(R.drawable.ico_play).into(mPlayButtonImage);
                break;
        }
    }

    @Override
    public void onPlayError() {
        // A playback error finishes whichever instance selfActivity holds, directly, without the
        // popup restore or service intent used on back.
        if (selfActivity != null) {
            selfActivity.finish();
        }
    }

    class SeekBarTouchListener implements View.OnTouchListener {
        boolean isPlaying=false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Until the container has been laid out its width is 0, and the division below would
            // be meaningless. Returning false leaves the event unconsumed, and after a rejected
            // ACTION_DOWN the rest of that gesture is not delivered here.
            if (mProgressContainerView.getWidth() <= 0) {
                return false;
            }

            // After a consumed ACTION_DOWN, move and up events still arrive when the finger leaves
            // the view. x can then be negative or past the width; the fraction is held in 0..1.
            final float relativePosition = Math.max(0f, Math.min(1f, event.getX() / mProgressContainerView.getWidth()));
            final int totalDuration = (int) AldaTorApplication.getYoutubePlayer().getPlayer().getDuration();
            // Example: a 500 px container touched at x = 125 gives 0.25, and a duration of 200,000
            // gives seekTo 50,000, in whatever unit getDuration() returns.
            final int seekTo = (int) (totalDuration * relativePosition);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // isPlaying is kept across gestures. A state other than playing, buffering or
                    // paused leaves the value from the previous drag. onResume installs a new
                    // listener, which starts it at false.
                    if(AldaTorApplication.getYoutubePlayer().getCurrentState()==BasePlayer.STATE_PLAYING||
                            AldaTorApplication.getYoutubePlayer().getCurrentState()==BasePlayer.STATE_BUFFERING){
                        isPlaying=true;
                    }else if(AldaTorApplication.getYoutubePlayer().getCurrentState()==BasePlayer.STATE_PAUSED){
                        isPlaying=false;
                    }
                    // Playback is paused for the whole drag, and each event redraws the bar from
                    // seekTo. On release the player resumes only if it was playing or buffering at
                    // touch-down.
                    AldaTorApplication.getYoutubePlayer().changeState(BasePlayer.STATE_PAUSED);
                    AldaTorApplication.getYoutubePlayer().pausePlayer();
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), seekTo, totalDuration);
                    break;
                case MotionEvent.ACTION_UP:
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), seekTo, totalDuration);
                    // The player seeks only on release; down and move events just move the drawn
                    // bar.
                    AldaTorApplication.getYoutubePlayer().seekTo(seekTo);
                    if(isPlaying){
                        AldaTorApplication.getYoutubePlayer().resumePlayer();
                    }


                    break;

                case MotionEvent.ACTION_MOVE:
                    onPositionChanged(AldaTorApplication.getYoutubePlayer().getCurrentVideo(), seekTo, totalDuration);
                    break;
            }
            // Every event is consumed, so the move and up events of the drag keep arriving here.
            return true;
        }
    }


    /**
     * Returns true for every event, so touches on the progress container stop there instead of
     * passing to its parents' touch handling.
     */
    class ConsumeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }


    /**
     * Puts the bar into its empty state before a track change: handle hidden, bar width 0 and
     * handle margin +8 dp, unlike the -8 dp that onPositionChanged computes for position 0.
     */
    public void initIndicator() {
        mDragView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams layoutParams = mProgressView.getLayoutParams();
        layoutParams.width = 0;
        mProgressView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams dragViewParams = (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        dragViewParams.leftMargin = (int) Utils.dpToPx(8);
        mDragView.setLayoutParams(dragViewParams);
    }

    /**
     * Makes the button layout visible and fades it in once over 1000 ms. Each call replaces
     * showAnimation with a new object whose end listener starts the timed fade-out.
     */
    public void showControlsWithAnimation() {
        layoutButtons.setVisibility(View.VISIBLE);
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(1000);
        showAnimation.setStartOffset(0);
        showAnimation.setRepeatMode(Animation.RESTART);
        showAnimation.setRepeatCount(0);
        showAnimation.setAnimationListener(new ShowAnimationListener());
        layoutButtons.startAnimation(showAnimation);
    }

    class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The fade-out waits 3000 ms and then runs for 500 ms. After a tap on a hidden screen,
            // the controls take 1000 ms to appear, stay for 3000 ms and are gone 4500 ms after the
            // tap.
            hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            hideAnimation.setDuration(500);
            layoutButtons.setLayoutAnimationListener(null);
            hideAnimation.setStartOffset(3000);
            hideAnimation.setRepeatCount(0);
            hideAnimation.setAnimationListener(new HideAnimationListener());
            layoutButtons.startAnimation(hideAnimation);
        }

        class HideAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out both animations are reset and the layout goes GONE, so it
                // takes no touches or space until showControlsWithAnimation makes it visible
                // again.
                hideAnimation.reset();
                showAnimation.reset();
                layoutButtons.setEnabled(false);
                layoutButtons.clearAnimation();
                layoutButtons.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Hides the status bar through the window flag and asks the decor view to hide both the
     * navigation and status bars; onCreate calls it right after setContentView.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            v.performClick();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // When the user leaves, for example with Home, the screen is replaced by the popup through
        // the same restore path as back, before super runs.
        Logger.log("onUserLeaveHint");
        finishAndRestorePopup();
        super.onUserLeaveHint();
    }
}
