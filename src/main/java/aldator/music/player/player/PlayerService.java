/*
 * Runs a floating video player as an Android foreground service: onCreate inflates the player
 * view, creates the shared VideoPlayer held by the application object, posts the ongoing
 * notification, and then adds a bottom close strip and the player popup as system overlay windows.
 * Notification buttons come back as PendingIntents to onStartCommand, which maps each action
 * string to a player call. Player state changes arrive in onStatusChanged, which rewrites the
 * notification's RemoteViews and reposts them. Much of the state is static (window params, views,
 * screen and popup sizes, the isActive and screenLocked flags), so static helpers such as
 * setupPopupWindow and resetOrientation act on the one live instance and need onCreate to have run
 * first. A touch listener drags the popup within the screen, and a screen receiver pauses playback
 * when the screen turns off and resumes it on unlock if it was playing.
 */
package aldator.music.player.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.NavigationUtil;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;
import aldator.music.player.utils.ViewUtils;
import aldator.music.player.view.activity.FullScreenActivity;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.activity.RecommendActivity;
import aldator.music.player.view.fragments.GenreFragment;
import aldator.music.player.view.fragments.PlaylistsFragment;
import aldator.music.player.view.fragments.RecentViewFragment;
import aldator.music.player.view.fragments.SearchFragment;
import aldator.music.player.view.fragments.TopVideoFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import music.free.tubeplayer.R;

public class PlayerService extends Service implements BasePlayer.OnVideoPlayerListener {

  /**
   * Measured popup size, written by the layout listener in setPopupWidthHeight and used to clamp
   * drags and in resetOrientation; both stay 0 until the first layout pass after setupPopupWindow.
   */
  public static int playerWidth;
  public static int playerHeight;
  /**
   * Copied from playerWidth on every layout pass in setPopupWidthHeight.
   */
  public static int defaultPlayerWidth;
  /**
   * The live instance, set at the start of onCreate and cleared in onDestroy; static helpers check
   * it for null before use.
   */
  public static PlayerService playerService;
  /**
   * When false, PlayerTouchListener consumes touches without moving the popup; hidePopup and a tap
   * that opens the activity clear it, while showPopup and onDestroy set it again.
   */
  public static boolean isActive = true;
  /**
   * Reset to false in onCreate and set to true only when a screen-off event starts PopupService.
   */
  public static boolean acceptTerms;
  /**
   * True from ACTION_SCREEN_OFF until ACTION_USER_PRESENT; while it is set, setNotification and
   * onStatusChanged leave the title and button visibility as the screen-off handler left them.
   */
  public static boolean screenLocked;
  /**
   * The single foreground notification; viewSmall and viewBig are its collapsed and expanded
   * layouts, changed in place and then reposted with notify().
   */
  public static Notification notification;
  static RemoteViews viewSmall;
  static RemoteViews viewBig;
  /**
   * Display size from setupCloseWindow, with the status bar height already subtracted from
   * scrnHeight.
   */
  public static int scrnWidth;
  public static int scrnHeight;
  static WindowManager.LayoutParams closeWindowParam;
  NotificationManagerCompat mNotificationManager;
  public static WindowManager windowManager;
  private final CompositeDisposable disposables = new CompositeDisposable();
  GestureDetector.OnGestureListener playerGestureListener;
  PlayerTouchListener playerTouchListener;
  private Context context;
  private BroadcastReceiver mReceiver;
  /**
   * Layout of the popup window; with TOP|LEFT gravity, x and y are the top-left offset that drags
   * and resetOrientation change, and width and height are set by setupPopupWindow.
   */
  private static WindowManager.LayoutParams playerWindowParam;
  private Target thumbnailTarget;
  private static View playerView;
  private static View playerCloseView;

  /**
   * Returns null before onCreate and after onDestroy.
   */
  public static PlayerService getPlayerService() {
    return playerService;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // windowManager must be set before setupCloseWindow, setupPopupWindow and the static helpers
    // can use it.
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    acceptTerms = false;

    // Published first, because setupPopupWindow and the gesture listener reach the service through
    // this static field.
    playerService = this;
    AldaTorApplication.setPlayerService(playerService);
    context = AldaTorApplication.getContext();
    mNotificationManager = NotificationManagerCompat.from(AldaTorApplication.getApplication());

    // The one player view, kept across setupPopupWindow calls, which detach it and attach it
    // again.
    playerView = View.inflate(this, R.layout.service_player, null);

    // Only a single tap does anything here; the other callbacks return false or do nothing, so
    // drags fall through to PlayerTouchListener.
    playerGestureListener = new GestureDetector.OnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {

        // Returning false lets PlayerTouchListener handle ACTION_DOWN itself and record where the
        // drag starts.
        return false;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        if (playerCloseView.getVisibility() == View.VISIBLE) {
          playerCloseView.setVisibility(View.GONE);
        }
        // Clearing isActive stops further drags while the tap hands playback over to the activity.
        isActive = false;

        // From the background the activity is opened through a PendingIntent and the popup is
        // hidden; in the foreground the Rx path in navigationToRecommend opens it; with no
        // service, isActive is restored because nothing happened.
        if (AldaTorApplication.isAppIsInBackground(AldaTorApplication.getContext())) {
          Intent openVideo = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, AldaTorApplication.getYoutubePlayer());

          openVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The intent is built before destroy(), and the player is passed to
          // getOpenVideoPlayerIntent as an argument.
          AldaTorApplication.getYoutubePlayer().destroy();
          PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openVideo, 0);

          try {
            // A cancelled PendingIntent is only printed, but the popup is still hidden below.
            pendingIntent.send();
          } catch (PendingIntent.CanceledException e1) {

            e1.printStackTrace();
          }

          hidePopup();
        } else if (playerService != null) {
          playerService.navigationToRecommend();
        } else {
          isActive = true;
        }

        // Returning true makes gestureDetector.onTouchEvent report the tap, so PlayerTouchListener
        // skips its own ACTION_UP handling for that event.
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }

      @Override
      public void onLongPress(MotionEvent e) {

      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent e) {

      }
    };
    playerTouchListener = new PlayerTouchListener(new GestureDetector(playerGestureListener));

    playerView.setOnTouchListener(playerTouchListener);

    // The same listener sits on the root and on the content layout, so touches on the content
    // still drag the popup.
    playerView.findViewById(R.id.layout_player_content).setOnTouchListener(playerTouchListener);
    // Every later call reaches the player through AldaTorApplication.getYoutubePlayer(); onDestroy
    // destroys it and sets it to null.
    AldaTorApplication.setYoutubePlayer(new VideoPlayer("VideoPlayer", getApplicationContext()));
    AldaTorApplication.getYoutubePlayer().setup(playerView);
    // Registers this service to receive onStatusChanged, onPositionChanged and onPlayError.
    AldaTorApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);



    // startForeground runs here, before the overlay permission check, so it runs even when that
    // check stops the service.
    showNotification();


    // Creates playerWindowParam, which setupPopupWindow needs.
    initPopupWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      // Without overlay permission on API 23+, the settings screen is opened, a notice is shown
      // and the service stops; in that case the close strip, the receiver and the popup window are
      // not set up in this run.
      if (!Settings.canDrawOverlays(this)) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Notice.show(context, R.string.need_overlay_permission);
        stopSelf();
        return;
      }
    }

    // The close strip, the receiver and then the popup are set up in that order; setupPopupWindow
    // relies on playerService, which is already set above.
    setupCloseWindow();
    setupReceiver();
    setupPopupWindow();

    // The close strip stays hidden until an ACTION_MOVE in PlayerTouchListener shows it.
    playerCloseView.setVisibility(View.GONE);
    Logger.log("PlayerService:onCreate");
  }

  public void initPopupWindow() {
    // Not focusable, so key input goes to the windows below; the layout may extend past the
    // screen; width and height are left to setupPopupWindow.
    playerWindowParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT);


    // TOP|LEFT gravity makes x and y plain pixel offsets from the top-left corner, which the drag
    // math depends on.
    playerWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
    playerWindowParam.x = 0;
    playerWindowParam.y = 0;
  }

  /**
   * Adds a full-width strip 60dp tall along the bottom as a drop target. For example, with a
   * 1920px display, a 72px status bar and 60dp equal to 180px, y = 1920 - 72 - 180 = 1668. Any
   * exception is printed and the strip may stay unattached.
   */
  public void setupCloseWindow() {
    try {
      playerCloseView = View.inflate(this, R.layout.service_player_close, null);

      DisplayMetrics displaymetrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(displaymetrics);

      scrnHeight = displaymetrics.heightPixels;
      scrnWidth = displaymetrics.widthPixels;
      scrnHeight -= ViewUtils.getStatusBarHeight(getApplicationContext());

      closeWindowParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                      | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                      | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
              PixelFormat.TRANSLUCENT);


      closeWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
      closeWindowParam.x = 0;
      closeWindowParam.y = scrnHeight - (int) Utils.dpToPx(60);
      closeWindowParam.width = scrnWidth;
      closeWindowParam.height = (int) Utils.dpToPx(60);

      windowManager.addView(playerCloseView, closeWindowParam);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The measured size is only known after layout, so a one-shot global layout listener reads it
   * and then removes itself; each call adds one listener.
   */
  public void setPopupWidthHeight() {
    playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        playerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);


        playerWidth = playerView.getMeasuredWidth();
        defaultPlayerWidth = playerWidth;
        playerHeight = playerView.getMeasuredHeight();
      }
    });
  }

  /**
   * Dynamically registered for screen on, screen off and unlock; onDestroy unregisters it.
   */
  public void setupReceiver() {
    mReceiver = new ScreenReceiver();
    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    registerReceiver(mReceiver, filter);
  }

  /**
   * Recomputes the strip after rotation from the current screen size, subtracting the status bar
   * as setupCloseWindow does; it does nothing until the window manager, the params and the service
   * all exist.
   */
  public static void updateCloseWindow() {
    int screenWidth = ViewUtils.getScreenWidth(AldaTorApplication.getContext());
    int screenHeight = ViewUtils.getScreenHeight(AldaTorApplication.getContext());

    if (windowManager != null && closeWindowParam != null && playerService != null) {
      closeWindowParam.x = 0;
      closeWindowParam.y = screenHeight - (int) Utils.dpToPx(60);
      closeWindowParam.y -= ViewUtils.getStatusBarHeight(AldaTorApplication.getContext());
      closeWindowParam.width = screenWidth;
      closeWindowParam.height = (int) Utils.dpToPx(60);
      closeWindowParam.gravity = Gravity.TOP | Gravity.LEFT;
      windowManager.updateViewLayout(playerCloseView, closeWindowParam);
    }
  }

  /**
   * y is the popup's top edge, not the finger. It returns true once that edge reaches the band
   * above the navigation bar; for example, with a 1920px screen, 60dp equal to 180px and a 144px
   * navigation bar, the threshold is 1596, so y = 1600 hits.
   */
  public static boolean hitTarget(int y) {

    return y >= ViewUtils.getScreenHeight(AldaTorApplication.getContext()) - Utils.dpToPx(60) - ViewUtils.getNavigationBarHeight(AldaTorApplication.getContext());
  }

  /**
   * Sizes the popup from the saved size setting, 0 to 3, using portrait dimensions so the size is
   * the same in either orientation. For example, on a 1920x1080 landscape screen the values are
   * swapped to 1080x1920, and size 1 gives 360x240. Any other setting leaves width and height as
   * they were.
   */
  public static void setupPopupWindow() {
    int popupSize = SettingsManager.getPopupSize();
    int screenWidth = ViewUtils.getScreenWidth(AldaTorApplication.getContext());
    int screenHeight = ViewUtils.getScreenHeight(AldaTorApplication.getContext());
    if (screenWidth > screenHeight) {
      int tempHeight = screenHeight;
      screenHeight = screenWidth;
      screenWidth = tempHeight;
    }
    switch (popupSize) {
      case 0:
        playerWindowParam.width = screenWidth / 4;
        playerWindowParam.height = screenHeight / 10;
        break;
      case 1:
        playerWindowParam.width = screenWidth / 3;
        playerWindowParam.height = screenHeight / 8;
        break;
      case 2:
        playerWindowParam.width = screenWidth / 2;
        playerWindowParam.height = screenHeight / 5;
        break;
      case 3:
        playerWindowParam.width = screenWidth;
        playerWindowParam.height = screenHeight / 3;
        break;
    }

    int widthSpec = View.MeasureSpec.makeMeasureSpec(playerWindowParam.width, View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(playerWindowParam.height, View.MeasureSpec.EXACTLY);
    // WindowManager rejects a view that is already attached, so the view is removed before being
    // added again with the new params.
    if (playerView.getParent() != null) {

      windowManager.removeView(playerView);
    }
    windowManager.addView(playerView, playerWindowParam);
    // Measures and lays out the view at the exact popup size right away, then gives the resized
    // view to the player again.
    playerView.measure(widthSpec, heightSpec);
    playerView.layout(0, 0, playerView.getMeasuredWidth(), playerView.getMeasuredHeight());
    AldaTorApplication.getYoutubePlayer().setup(playerView);
    // Dereferences playerService, so it must run while the service instance exists.
    playerService.setPopupWidthHeight();
  }

  /**
   * Hides the view but keeps its window attached, so showPopup can bring it back without adding
   * the window again.
   */
  public void hidePopup() {
    isActive = false;
    Logger.log("hidePopup");
    if (playerView != null) {
      playerView.setVisibility(View.GONE);
    }
  }

  public static void hidePopupWindow() {
    if (playerService != null) {
      playerService.hidePopup();
    }
  }

  public void showPopup() {
    isActive = true;
    Logger.log("showPopup");
    if (playerView != null) {
      playerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Stopping through the application context runs onDestroy, which removes the overlays and the
   * player.
   */
  public static void stopForegroundNotification() {
    AldaTorApplication.getApplication().stopService(new Intent(AldaTorApplication.getApplication(), PlayerService.class));
  }

  /**
   * After rotation, pulls the popup back inside the new bounds, lowering x or y only when the
   * popup would pass the right or bottom edge. For example, on a 1080px-wide screen with
   * playerWidth 360, x = 1500 becomes 720. It uses playerWidth and playerHeight from the last
   * layout.
   */
  public static void resetOrientation() {
    if (windowManager != null && AldaTorApplication.isServiceRunning(PlayerService.class)) {
      int screenWidth = ViewUtils.getScreenWidth(AldaTorApplication.getContext());
      int screenHeight = ViewUtils.getScreenHeight(AldaTorApplication.getContext());
      if (playerWindowParam.x > screenWidth - playerWidth) {
        playerWindowParam.x = screenWidth - playerWidth;
      }
      if (playerWindowParam.y > screenHeight - playerHeight - ViewUtils.getNavigationBarHeight(AldaTorApplication.getContext())) {
        playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getNavigationBarHeight(AldaTorApplication.getContext());
      }

      windowManager.updateViewLayout(playerView, playerWindowParam);
    }
  }

  public void stopService() {
    stopSelf();
    // stopForeground(true) also removes the notification.
    stopForeground(true);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * A null intent or null action throws inside the try; the command is ignored and the error
   * printed.
   * START_NOT_STICKY means the system does not restart the service after killing it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    try {
      // Posts the notification again and starts playback through playWhenReady if the player is
      // not already playing.
      if (intent.getAction().equals(ACTION.STARTFOREGROUND_ACTION)) {
        showNotification();
        if (!AldaTorApplication.getYoutubePlayer().isPlaying()) {
          AldaTorApplication.getYoutubePlayer().getPlayer().setPlayWhenReady(true);
        }
      } else if (intent.getAction().equals(ACTION.PREV_ACTION)) {
        Logger.log("prev");

        AldaTorApplication.getYoutubePlayer().previousVideo();
      } else if (intent.getAction().equals(ACTION.PLAY_ACTION)) {
        Logger.log("play");
        // playing/buffering pause the player, paused resumes it
        if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING ||
                AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
          AldaTorApplication.getYoutubePlayer().pausePlayer();
        } else if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PAUSED) {
          AldaTorApplication.getYoutubePlayer().resumePlayer();
        }
      } else if (intent.getAction().equals(ACTION.NEXT_ACTION)) {
        Logger.log("next");
        AldaTorApplication.getYoutubePlayer().nextVideo();
      } else if (intent.getAction().equals(ACTION.STOPFOREGROUND_ACTION)) {
        stopForeground(true);
        stopSelf();
      } else if (intent.getAction().equals(ACTION.CALL_INTENT)) {
        // Attaches the player to playerView again and registers this listener before handleIntent
        // receives the intent.
        AldaTorApplication.getYoutubePlayer().setup(playerView);
        AldaTorApplication.getYoutubePlayer().addOnMediaPlayerStateChangedListener(this);
        AldaTorApplication.getYoutubePlayer().handleIntent(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return START_NOT_STICKY;
  }

  /**
   * Each call creates new RemoteViews that replace the static ones, so an earlier title, thumbnail
   * or button visibility is lost until setNotification or onStatusChanged sets it again.
   */
  private void showNotification() {
    viewSmall = new RemoteViews(getPackageName(), R.layout.notification_bar);
    viewBig = new RemoteViews(getPackageName(), R.layout.notification_bar_expand);

    // Tapping the notification opens RecommendActivity in a new task and clears the old one; the
    // FROM_NOTIFICATION extra marks where the launch came from.
    Intent openVideo = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, AldaTorApplication.getYoutubePlayer());
    openVideo.setAction(ACTION.MAIN_ACTION);
    openVideo.putExtra(Global.FROM_NOTIFICATION, true);
    openVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            openVideo, PendingIntent.FLAG_UPDATE_CURRENT);

    // All three service PendingIntents use request code 0, but their actions differ, so they stay
    // distinct and do not overwrite each other.
    Intent previousIntent = new Intent(this, PlayerService.class);
    previousIntent.setAction(ACTION.PREV_ACTION);
    PendingIntent prevPending = PendingIntent.getService(this, 0, previousIntent, 0);

    Intent playIntent = new Intent(this, PlayerService.class);
    playIntent.setAction(ACTION.PLAY_ACTION);
    PendingIntent playPending = PendingIntent.getService(this, 0, playIntent, 0);

    Intent nextIntent = new Intent(this, PlayerService.class);
    nextIntent.setAction(ACTION.NEXT_ACTION);
    PendingIntent nextPending = PendingIntent.getService(this, 0, nextIntent, 0);

    viewSmall.setOnClickPendingIntent(R.id.play_button, playPending);
    viewBig.setOnClickPendingIntent(R.id.play_button, playPending);

    viewSmall.setOnClickPendingIntent(R.id.next_button, nextPending);
    viewBig.setOnClickPendingIntent(R.id.next_button, nextPending);

    viewSmall.setOnClickPendingIntent(R.id.prev_button, prevPending);
    viewBig.setOnClickPendingIntent(R.id.prev_button, prevPending);

    // A placeholder title until setNotification fills in the current video.
    viewSmall.setTextViewText(R.id.txt_video_title, "Song Title");
    viewBig.setTextViewText(R.id.txt_video_title, "Song Title");


    notification = new NotificationCompat.Builder(this).build();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // bigContentView exists only from API 16 (Jelly Bean).
      notification.bigContentView = viewBig;
    }
    notification.contentView = viewSmall;
    // The ongoing flag keeps the user from swiping the notification away.
    notification.flags = Notification.FLAG_ONGOING_EVENT;
    notification.icon = R.mipmap.ic_launcher;
    notification.contentIntent = pendingIntent;
    // FOREGROUND_SERVICE is the id every notify() call in this class uses, so each one replaces
    // this foreground notification instead of adding another.
    startForeground(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Both orientations get the same update; any other orientation value is ignored.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      resetOrientation();
      updateCloseWindow();
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      resetOrientation();
      updateCloseWindow();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log("OnDestroy");
    // Resets the global playback quality to 1 whenever the service ends.
    Global.playbackQuality = 1;
    // mReceiver is null when onCreate stopped early, so this guard avoids unregistering a receiver
    // that was never registered.
    if (mReceiver != null) {
      unregisterReceiver(mReceiver);
      mReceiver = null;
    }
    stopForeground(true);
    isActive = true;
    // Cleared before the player is destroyed, so the Picasso callback and static helpers see that
    // no service is left.
    playerService = null;

    AldaTorApplication.getYoutubePlayer().destroy();
    AldaTorApplication.setYoutubePlayer(null);
    AldaTorApplication.setPlayerService(null);

    // Removes each overlay only if it is still attached; removeViewImmediate removes it at once
    // instead of later.
    if (playerCloseView != null) {

      if (playerCloseView.getParent() != null) {
        windowManager.removeViewImmediate(playerCloseView);

      }
    }
    if (playerView != null) {

      if (playerView.getParent() != null) {
        windowManager.removeViewImmediate(playerView);

      }
    }


    // Refreshes the list screens so they reflect that the player has stopped.
    TopVideoFragment.refreshData();
    PlaylistsFragment.refreshData();
    RecentViewFragment.refreshData();
    GenreFragment.refreshData();
    SearchFragment.refreshData();

    MainActivity.displayInterstitial();

  }

  /**
   * Playback position updates are ignored.
   */
  @Override
  public void onPositionChanged(YouTubeVideo video, int currentPosition, int videoDuration) {

  }

  /**
   * Each case changes the RemoteViews and then reposts, because changes do not show until notify()
   * is called. The flag added when buffering and cleared when paused only reaches the window on
   * the next updateViewLayout call, such as during a drag.
   */
  @Override
  public void onStatusChanged(int status) {
    // status codes come from the player's state machine
    switch (status) {
      case BasePlayer.STATE_LOADING:
        viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);

        break;
      case BasePlayer.STATE_PLAYING:
        viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        // Only PLAYING turns keep-screen-on on for the popup view and both activities, and only
        // PAUSED turns it off; the other states leave it unchanged.
        playerView.setKeepScreenOn(true);
        RecommendActivity.setKeepScreenOn(true);
        FullScreenActivity.setKeepScreenOn(true);
        break;
      case BasePlayer.STATE_BUFFERING:
        viewBig.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_48dp);
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        playerWindowParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        break;
      case BasePlayer.STATE_PAUSED:
        viewBig.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
        viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        playerWindowParam.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        playerView.setKeepScreenOn(false);
        RecommendActivity.setKeepScreenOn(false);
        FullScreenActivity.setKeepScreenOn(false);
        break;
      case BasePlayer.STATE_COMPLETED:
        viewBig.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
        viewSmall.setImageViewResource(R.id.btn_play, R.drawable.ico_play);
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        break;
    }

    // Restores the buttons that ACTION_SCREEN_OFF hid, except while the screen is still locked.
    try {
      if (!screenLocked) {
        viewBig.setViewVisibility(R.id.btn_play, View.VISIBLE);
        viewSmall.setViewVisibility(R.id.btn_play, View.VISIBLE);
        viewBig.setViewVisibility(R.id.next_button, View.VISIBLE);
        viewSmall.setViewVisibility(R.id.next_button, View.VISIBLE);
        viewBig.setViewVisibility(R.id.prev_button, View.VISIBLE);
        viewSmall.setViewVisibility(R.id.prev_button, View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs on every status change, so each change also sets the title and starts a new thumbnail
    // load.
    setNotification();

  }

  @Override
  public void onPlayError() {

    // A playback error stops the whole service, and onDestroy removes the popup and the
    // notification.
    stopService();
  }

  public void setNotification() {
    // Skipped while locked, so the screen-off message stays in place.
    if (!screenLocked) {
      try {
        // With no current video, the title and thumbnail are left unchanged.
        if (AldaTorApplication.getYoutubePlayer().getCurrentVideo() != null) {
          viewBig.setTextViewText(R.id.txt_video_title, AldaTorApplication.getYoutubePlayer().getCurrentVideo().getTitle());
          viewSmall.setTextViewText(R.id.txt_video_title, AldaTorApplication.getYoutubePlayer().getCurrentVideo().getTitle());
          // Posted once with the new title and again when the thumbnail arrives.
          mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
          // Picasso holds a target weakly, so the field keeps it until the bitmap arrives.
          Picasso.with(AldaTorApplication.getContext()).load(AldaTorApplication.getYoutubePlayer().getCurrentVideo().getThumbnailUrl()).into(thumbnailTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
              viewBig.setImageViewBitmap(R.id.img_video_thumbnail, bitmap);
              viewSmall.setImageViewBitmap(R.id.img_video_thumbnail, bitmap);
              // A thumbnail that arrives after onDestroy must not post the notification again.
              if (playerService != null) {
                mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
              }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
          });
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Clears the cache, starts playback, attaches the drag listener again, updates the notification
   * and refreshes the list screens.
   */
  public void startVideo(YouTubeVideo playingVideo) {
    AldaTorApplication.deleteCache();
    AldaTorApplication.getYoutubePlayer().startPlayback(playingVideo);
    if (playerView != null) {

      playerView.setOnTouchListener(playerTouchListener);
    }
    setNotification();


    TopVideoFragment.refreshData();
    PlaylistsFragment.refreshData();
    RecentViewFragment.refreshData();
    GenreFragment.refreshData();
    SearchFragment.refreshData();
  }

  /**
   * Emits one value on the io scheduler and delivers it on the main thread, so the activity launch
   * runs in a later main-thread message rather than inside the touch callback. The subscription is
   * held in disposables.
   */
  void startVideoObservable() {
    disposables.add(sampleObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<String>() {
              @Override
              public void onNext(String value) {
                // The emitted value is only logged; the work happens in onComplete.
                Log.d("MediaCodecInfo", "onNext(" + value + ")");
              }

              @Override
              public void onError(Throwable e) {
                Log.e("MediaCodecInfo", "onError()", e);
              }

              @Override
              public void onComplete() {
                Logger.LogAssert("onComplete()");
                Intent openVideo = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, AldaTorApplication.getYoutubePlayer());

                // NEW_TASK is needed because the activity is started from a Service context.
                openVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The player is destroyed after the intent is built from it, and before the
                // activity starts.
                AldaTorApplication.getYoutubePlayer().destroy();
                startActivity(openVideo);

                hidePopupWindow();
              }
            }));

  }

  /**
   * defer builds a new just() for each subscriber; it emits "startVideo" once and then completes.
   */
  static Observable<String> sampleObservable() {
    return Observable.defer(new Callable<ObservableSource<? extends String>>() {
      @Override
      public ObservableSource<? extends String> call() throws Exception {
        return Observable.just("startVideo");
      }
    });
  }

  public void navigationToRecommend() {
    startVideoObservable();
  }

  /**
   * Reacts to three broadcasts. Screen off pauses playback and replaces the notification with a
   * message and no buttons. Screen on only logs. Unlock clears the lock and resumes playback or
   * restores the notification.
   */
  public class ScreenReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        Logger.log("ACTION_SCREEN_OFF");

        // PopupService is started only if the lock-screen dialog setting is off, the service is
        // not already running, and playback is active.
        if (!SettingsManager.hasLockScreenDialog()) {
          // PopupService is started at most once: only if it is not running, the lock-screen
          // dialog setting is off, and the player is playing or buffering.
          if (!AldaTorApplication.isServiceRunning(PopupService.class)) {
            if (AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_PLAYING
                    || AldaTorApplication.getYoutubePlayer().getCurrentState() == BasePlayer.STATE_BUFFERING) {
              startService(new Intent(AldaTorApplication.getContext(), PopupService.class));
              acceptTerms = true;

            }
          }
        }

        // wasPlaying is only set to true here; the unlock branch reads it to decide whether to
        // resume.
        if (AldaTorApplication.getYoutubePlayer().isPlaying()) {
          AldaTorApplication.getYoutubePlayer().wasPlaying = true;
        }
        // Playback is paused on every screen-off event, whatever the player's state.
        AldaTorApplication.getYoutubePlayer().pausePlayer();

        screenLocked = true;
        viewBig.setTextViewText(R.id.txt_video_title, "Youtube does not allow to play videos in background");
        viewSmall.setTextViewText(R.id.txt_video_title, "Youtube does not allow to play videos in background");
        viewBig.setViewVisibility(R.id.btn_play, View.GONE);
        viewSmall.setViewVisibility(R.id.btn_play, View.GONE);
        viewBig.setViewVisibility(R.id.next_button, View.GONE);
        viewSmall.setViewVisibility(R.id.next_button, View.GONE);
        viewBig.setViewVisibility(R.id.prev_button, View.GONE);
        viewSmall.setViewVisibility(R.id.prev_button, View.GONE);

        // Posts the changed views; setNotification and onStatusChanged keep these changes while
        // screenLocked is true.
        mNotificationManager.notify(Global.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        // Nothing else happens on screen on; the buttons stay hidden until the user unlocks.
        Logger.log("ACTION_SCREEN_ON");


      } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
        screenLocked = false;
        if (AldaTorApplication.getYoutubePlayer().wasPlaying()) {
          AldaTorApplication.getYoutubePlayer().resumePlayer();
        } else {
          // When nothing is resumed, this repeats the current state to restore the button icons,
          // their visibility and the title.
          onStatusChanged(AldaTorApplication.getYoutubePlayer().getCurrentState());
        }
        Logger.log("ACTION_USER_PRESENT");
      }

    }
  }

  /**
   * Moves the popup by the finger's travel from the touch-down point, clamps it to the screen, and
   * tells a tap from a drag. newX and newY keep the unclamped target, which hitTarget checks.
   */
  public class PlayerTouchListener implements View.OnTouchListener {
    GestureDetector gestureDetector;
    int newX;
    int newY;
    boolean isTap = true;

    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;

    PlayerTouchListener(GestureDetector gestureDetector) {
      this.gestureDetector = gestureDetector;
    }

    /**
     * Both axes must be strictly under 20 raw pixels; for example, dx = 19 and dy = 5 is still a
     * tap, but dx = 20 is not.
     */
    private boolean isAround(float x1, float x2, float y1, float y2) {

      float xDistance = Math.abs(x1 - x2);
      float yDistance = Math.abs(y1 - y2);
      return xDistance < 20 && yDistance < 20;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

      if (isActive) {
        // The gesture detector goes first; a release it reports as a single tap is fully handled
        // there and skips the switch.
        if (!gestureDetector.onTouchEvent(event)) {

          Logger.log("onTouch");
          // The screen size is read on every event, so the clamping follows rotation.
          int screenWidth = ViewUtils.getScreenWidth(AldaTorApplication.getContext());
          int screenHeight = ViewUtils.getScreenHeight(AldaTorApplication.getContext());

          switch (event.getAction()) {

            // Records the window origin and the raw finger position that later events measure
            // against.
            case MotionEvent.ACTION_DOWN: {
              isTap = true;
              initialX = playerWindowParam.x;
              initialY = playerWindowParam.y;
              initialTouchX = event.getRawX();
              initialTouchY = event.getRawY();

              return true;
            }

            case MotionEvent.ACTION_UP: {
              // For example, initialX = 100 and a +50px finger move give newX = 150; with a 1080px
              // screen and playerWidth 360, newX = 800 would pass the edge, so x becomes 720.
              newX = initialX + (int) (event.getRawX() - initialTouchX);
              newY = initialY + (int) (event.getRawY() - initialTouchY);

              if (newX < 0) {
                playerWindowParam.x = 0;
              } else {
                if (newX + playerWidth > screenWidth) {
                  playerWindowParam.x = screenWidth - playerWidth;
                } else {
                  playerWindowParam.x = newX;
                }
              }

              if (newY < 0) {
                playerWindowParam.y = 0;
              } else {
                // The bottom clamp subtracts the status bar height, while hitTarget uses the
                // navigation bar height.
                if (newY + playerHeight > screenHeight - ViewUtils.getStatusBarHeight(AldaTorApplication.getContext())) {
                  playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getStatusBarHeight(AldaTorApplication.getContext());
                } else {
                  playerWindowParam.y = newY;
                }
              }

              if (!isAround(initialTouchX, event.getRawX(), initialTouchY, event.getRawY())) {
                isTap = false;
              }
              // Reached only when the detector did not report the release as a single tap. A
              // background tap opens the activity and returns early without updating the layout; a
              // foreground tap falls through to the normal release handling.
              if (isTap) {
                if (playerCloseView.getVisibility() == View.VISIBLE) {
                  playerCloseView.setVisibility(View.GONE);
                }
                if (AldaTorApplication.isAppIsInBackground(AldaTorApplication.getContext())) {
                  Logger.log("onSingleTapUp1");
                  Intent openVideo = NavigationUtil.getOpenVideoPlayerIntent(context, RecommendActivity.class, AldaTorApplication.getYoutubePlayer());

                  openVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  AldaTorApplication.getYoutubePlayer().destroy();
                  PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openVideo, 0);

                  try {
                    pendingIntent.send();
                  } catch (PendingIntent.CanceledException e) {

                    e.printStackTrace();
                  }

                  hidePopup();
                  isActive = false;
                  return true;
                }
              }


              // Checks the unclamped newY; dropping in the band stops the service, and onDestroy
              // then removes both overlay windows.
              if (hitTarget(newY)) {
                stopService();
              }


              windowManager.updateViewLayout(playerView, playerWindowParam);

              // The close strip is hidden after every release that reaches this point.
              playerCloseView.setVisibility(View.GONE);

              return true;
            }

            case MotionEvent.ACTION_MOVE: {
              newX = initialX + (int) (event.getRawX() - initialTouchX);
              newY = initialY + (int) (event.getRawY() - initialTouchY);

              if (newX < 0) {
                playerWindowParam.x = 0;
              } else {
                if (newX + playerWidth > screenWidth) {
                  playerWindowParam.x = screenWidth - playerWidth;
                } else {
                  playerWindowParam.x = newX;
                }
              }

              if (newY < 0) {
                playerWindowParam.y = 0;
              } else {
                if (newY + playerHeight > screenHeight - ViewUtils.getStatusBarHeight(getApplicationContext())) {
                  playerWindowParam.y = screenHeight - playerHeight - ViewUtils.getStatusBarHeight(getApplicationContext());
                } else {
                  playerWindowParam.y = newY;
                }
              }
              // The strip appears during a drag, with a darker background when the popup is over
              // the drop band.
              playerCloseView.setVisibility(View.VISIBLE);

              if (hitTarget(newY)) {
                playerCloseView.setBackgroundColor(Color.parseColor("#AA111111"));
              } else {
                playerCloseView.setBackgroundColor(Color.parseColor("#AA333333"));
              }

              // isAround compares each event with the touch down, so tap detection uses the total
              // distance.
              if (!isAround(initialTouchX, event.getRawX(), initialTouchY, event.getRawY())) {
                isTap = false;
              }

              windowManager.updateViewLayout(playerView, playerWindowParam);

              return true;
            }
          }
        }
      }

      // Every other event, including events ignored while isActive is false, is consumed as well.
      return true;
    }
  }

  /**
   * Action strings that onStartCommand compares with equals; PREV, PLAY and NEXT back the
   * notification buttons, and MAIN marks the notification's content intent.
   */
  public class ACTION {
    public static final String MAIN_ACTION = "aldator.music.player.action.main";
    public static final String PREV_ACTION = "aldator.music.player.action.prev";
    public static final String PLAY_ACTION = "aldator.music.player.action.play";
    public static final String NEXT_ACTION = "aldator.music.player.action.next";
    public static final String STARTFOREGROUND_ACTION = "aldator.music.player.action.startforeground";
    public static final String STOPFOREGROUND_ACTION = "aldator.music.player.action.stopforeground";
    public static final String CALL_INTENT = "started_from_Free_Tube";


  }

  /**
   * Returned by onBind; its getServiceInstance method returns the enclosing service.
   */
  private final IBinder mBinder = new Binder() {
    public PlayerService getServiceInstance() {
      return PlayerService.this;
    }
  };
}
