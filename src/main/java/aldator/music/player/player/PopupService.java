/*
 * Shows a notice over the lock screen, with a checkbox and an OK button, each time the service is
 * started. The screen is woken first, then the view is added as a system window above the
 * keyguard. Checkbox changes are copied into a field. OK saves that field through SettingsManager,
 * stops the service and sets PlayerService.acceptTerms. Back only stops the service. Either way
 * onDestroy restarts PlayerService and removes the overlay.
 */
package aldator.music.player.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;
import aldator.music.player.utils.ViewUtils;
import aldator.music.player.view.design.LockScreenMessageView;

import music.free.tubeplayer.R;

public class PopupService extends Service {
    private static final String TAG = "PopupService";
    WindowManager mWindowManager;
    LockScreenMessageView mView;
    /**
     * False until the box is toggled, so OK saves false if the user never touches it.
     */
    private boolean isChecked;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh overlay is built and added on every start command, not only the first.
        showDialog();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showDialog() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock
                (
                        PowerManager.SCREEN_DIM_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP, "YourServie");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so it can be
        // released at once. FLAG_KEEP_SCREEN_ON on the window then keeps the screen lit.
        wl.acquire();
        wl.release();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mView = new LockScreenMessageView(this);
        TextView txtYouTubeTerm = mView.findViewById(R.id.txt_youtube_term);
        txtYouTubeTerm.setText("Unfortunately, Youtube's terms of use DO NOT allow us to play videos when the screen is locked");
        CheckBox chkLockScreen = mView.findViewById(R.id.chk_lockscreen);
        chkLockScreen.setText("Don't show Again!");
        chkLockScreen.setOnCheckedChangeListener(new CheckedChangeListener());
        TextView btnOK = mView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new AcceptClickListener());
        // The flags let the window appear above the keyguard and turn the screen on. The x, y and
        // width given here are replaced below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.OPAQUE
        );
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = (int) Utils.dpToPx(30.0F);
        int screenHeight = ViewUtils.getScreenHeight(getApplicationContext());
        // The top edge sits a third of the way down, e.g. a height of 1920 gives 960 - 320 = 640.
        lp.y = screenHeight / 2 - screenHeight / 6;
        // Together with the 30dp x offset, this leaves a 30dp margin on each side.
        lp.width = ViewUtils.getScreenWidth(getApplicationContext()) - (int) Utils.dpToPx(60.0F);

        mView.setOnBackPressedListener(new BackPressedListener());

        mView.setVisibility(View.VISIBLE);
        mWindowManager.addView(mView, lp);
        mWindowManager.updateViewLayout(mView, lp);
    }

    private void hideDialog() {
        // Clearing mView after removal makes a second call do nothing.
        if (mView != null && mWindowManager != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Runs whether the service stopped through OK or through back.
        startService(new Intent(this, PlayerService.class));
        super.onDestroy();
        hideDialog();
    }

    class AcceptClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The checkbox state is saved before stopSelf; onDestroy runs later.
            SettingsManager.setLockScreenDialog(isChecked);
            stopSelf();
            PlayerService.acceptTerms = true;
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PopupService.this.isChecked = isChecked;
        }
    }

    class BackPressedListener implements LockScreenMessageView.OnBackPressedListener {
        @Override
        public void OnBackPressed() {
            // Back dismisses without saving the checkbox or setting acceptTerms.
            stopSelf();
        }
    }
}
