package aldator.music.player.view.design;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Asks the user to rate the app in a snackbar over the given parent. The snackbar's RATE action
 * opens the app's store page and then tells the feedback listener that the user answered.
 */
public class Rate {
    private static final String PREFS_NAME = "rate";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    private final Context mContext;
    private final OnFeedbackListener mFeedbackListener;
    private final ViewGroup mSnackBarParent;

    private Rate(Builder builder) {
        mContext = builder.mContext;
        mFeedbackListener = builder.mFeedbackListener;
        mSnackBarParent = builder.mSnackBarParent;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records one more launch of the app.
     */
    public void count() {
        SharedPreferences preferences = getPreferences();
        preferences.edit().putInt(KEY_LAUNCH_COUNT, preferences.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    /**
     * Shows the request until the user acts on it or swipes it away. Nothing is shown without a
     * parent.
     */
    public void showRatingSnackbar() {
        if (mSnackBarParent == null) {
            return;
        }
        CharSequence appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
        Snackbar snackbar = Snackbar.make(mSnackBarParent,
                "Enjoying " + appName + "? Please rate us.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RATE", new RateClickListener());
        snackbar.show();
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app is
     * there.
     */
    private void openStorePage() {
        String packageName = mContext.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(web);
        }
    }

    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openStorePage();
            if (mFeedbackListener != null) {
                mFeedbackListener.onFeedbackTapped();
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private OnFeedbackListener mFeedbackListener;
        private ViewGroup mSnackBarParent;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setFeedbackAction(OnFeedbackListener listener) {
            mFeedbackListener = listener;
            return this;
        }

        public Builder setSnackBarParent(ViewGroup parent) {
            mSnackBarParent = parent;
            return this;
        }

        public Rate build() {
            return new Rate(this);
        }
    }
}
