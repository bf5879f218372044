/*
 * Builds the lock-screen notice in code rather than from a layout: a vertical white panel holding
 * a message line, a check box and an OK text button. Each child is given a resource id so it can
 * be found by id. dispatchKeyEvent swallows every back key event so the window is not closed by
 * it, and reports only the key's release to the listener.
 */
package aldator.music.player.view.design;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import music.free.tubeplayer.R;

/**
 * The notice PopupService puts over the lock screen: a message (txt_youtube_term), a "don't show
 * again" box (chk_lockscreen) and an OK button (btn_ok). The service fills in the texts and the
 * listeners. Being a window of its own, it also reports the back key through
 * OnBackPressedListener.
 */
public class LockScreenMessageView extends LinearLayout {

    public interface OnBackPressedListener {
        void OnBackPressed();
    }

    private OnBackPressedListener mOnBackPressedListener;

    public LockScreenMessageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Padding is 16 dp on the top and sides and 8 dp at the bottom, under the OK button, which
        // adds 12 dp padding of its own.
        int padding = dp(16);
        setPadding(padding, padding, padding, dp(8));
        // Lets the panel take focus in touch mode, and with it the key events that
        // dispatchKeyEvent handles.
        setFocusableInTouchMode(true);

        TextView message = new TextView(context);
        message.setId(R.id.txt_youtube_term);
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.chk_lockscreen);
        checkBox.setTextColor(Color.DKGRAY);
        LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.topMargin = dp(12);
        addView(checkBox, checkParams);

        TextView ok = new TextView(context);
        ok.setId(R.id.btn_ok);
        // The OK button is a clickable TextView showing the system's OK label, placed at the end
        // edge by its layout gravity.
        ok.setText(android.R.string.ok);
        ok.setTextColor(0xFF009688);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setClickable(true);
        int okPadding = dp(12);
        ok.setPadding(okPadding, okPadding, okPadding, okPadding);
        LayoutParams okParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END;
        addView(ok, okParams);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the press and the release of back are consumed, so the listener runs once per
        // press, on the release; with no listener set, back does nothing at all.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mOnBackPressedListener != null) {
                mOnBackPressedListener.OnBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Converts dp to whole px by truncation: at density 2.625, 16 dp gives 42 px and 12 dp gives
     * 31 px (31.5 cut down).
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
