/*
 * Builds a star-rating dialog entirely in code. One vertical root holds a rating panel and a
 * feedback form that starts hidden. Builder collects the context, session interval, star colour
 * and form listener, and build hands them to the private constructor, which builds the view tree
 * at once. show counts calls in shared preferences and only shows the dialog on the session-th
 * call. A user rating of four or five opens the store page and dismisses, while a lower one swaps
 * the rating panel for the form, and Submit passes trimmed, non-empty text to the listener before
 * dismissing.
 */
package aldator.music.player.view.design;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Asks for a star rating. Four or five stars open the app's store page; fewer stars turn the
 * dialog into a feedback form whose text goes to the form listener.
 */
public class RatingDialog extends AppCompatDialog {
    /**
     * Every RatingDialog in the app uses the same preferences file and key, so dialogs built with
     * different session values share one call counter.
     */
    private static final String PREFS_NAME = "rating_dialog";
    private static final String KEY_SESSION_COUNT = "session_count";
    /**
     * Ratings from this number of stars up count as happy and go to the store.
     */
    private static final float STORE_THRESHOLD = 4f;

    /**
     * Used both to build every view and to start the store activity in openStorePage.
     */
    private final Context mContext;
    /**
     * Builder defaults this to 1. Any value of 1 or less skips the counter in show, so the dialog
     * appears on every call.
     */
    private final int mSession;
    /**
     * Zero means no colour was set; tintRatingBar then leaves the stars in the theme colour.
     */
    private final int mRatingBarColorRes;
    /**
     * May be null, in which case Submit just dismisses.
     */
    private final Builder.RatingDialogFormListener mFormListener;

    /**
     * Only one of the two panels is visible at a time: rating first, and the form once a low
     * rating swaps them.
     */
    private LinearLayout mRatingPanel;
    private LinearLayout mFeedbackPanel;
    private EditText mFeedbackEdit;

    /**
     * The fields must be assigned before setContentView, because createContent reads mContext
     * (also through dp) and tintRatingBar reads mRatingBarColorRes.
     */
    private RatingDialog(Builder builder) {
        super(builder.mContext);
        mContext = builder.mContext;
        mSession = builder.mSession;
        mRatingBarColorRes = builder.mRatingBarColorRes;
        mFormListener = builder.mFormListener;
        setContentView(createContent());
    }

    /**
     * Both panels are built up front and added to the root, so the star listener only has to flip
     * visibility. Root padding is 20 dp on the sides and top and 8 dp at the bottom.
     */
    private View createContent() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        root.setPadding(padding, padding, padding, dp(8));

        // The app's label goes into the title, giving "How was your experience with <label>?".
        CharSequence appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());

        // The rating part: question, stars and a button to leave.
        mRatingPanel = new LinearLayout(mContext);
        mRatingPanel.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(mContext);
        title.setText("How was your experience with " + appName + "?");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        mRatingPanel.addView(title, matchWrap());

        RatingBar ratingBar = new RatingBar(mContext);
        ratingBar.setNumStars(5);
        // A step of one keeps ratings to whole numbers, so against the threshold of 4 only 4 and 5
        // reach the store, and anything lower reaches the form.
        ratingBar.setStepSize(1f);
        tintRatingBar(ratingBar);
        ratingBar.setOnRatingBarChangeListener(new StarsChangeListener());
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        barParams.topMargin = dp(16);
        mRatingPanel.addView(ratingBar, barParams);

        Button notNow = new Button(mContext);
        notNow.setText("NOT NOW");
        notNow.setOnClickListener(new DismissClickListener());
        mRatingPanel.addView(notNow, endWrap());

        // The feedback form, shown after a low rating.
        mFeedbackPanel = new LinearLayout(mContext);
        mFeedbackPanel.setOrientation(LinearLayout.VERTICAL);
        // GONE rather than INVISIBLE, so the hidden form takes no space under the stars.
        mFeedbackPanel.setVisibility(View.GONE);

        TextView feedbackTitle = new TextView(mContext);
        feedbackTitle.setText("Feedback");
        feedbackTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        feedbackTitle.setTextColor(Color.BLACK);
        mFeedbackPanel.addView(feedbackTitle, matchWrap());

        mFeedbackEdit = new EditText(mContext);
        mFeedbackEdit.setHint("Suggest us what went wrong and we'll work on it!");
        mFeedbackEdit.setMinLines(3);
        mFeedbackEdit.setGravity(Gravity.TOP | Gravity.START);
        mFeedbackPanel.addView(mFeedbackEdit, matchWrap());

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(mContext);
        cancel.setText("CANCEL");
        cancel.setOnClickListener(new DismissClickListener());
        buttons.addView(cancel);
        Button submit = new Button(mContext);
        submit.setText("SUBMIT");
        submit.setOnClickListener(new SubmitClickListener());
        buttons.addView(submit);
        mFeedbackPanel.addView(buttons, matchWrap());

        root.addView(mRatingPanel, matchWrap());
        root.addView(mFeedbackPanel, matchWrap());
        return root;
    }

    /**
     * Colours only the filled stars (the progress drawable). From Lollipop on, a tint list is set;
     * on older versions the progress drawable is wrapped with DrawableCompat, tinted and set back
     * on the bar.
     */
    private void tintRatingBar(RatingBar ratingBar) {
        if (mRatingBarColorRes == 0) {
            return;
        }
        int color = ContextCompat.getColor(mContext, mRatingBarColorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(color));
        } else {
            Drawable stars = DrawableCompat.wrap(ratingBar.getProgressDrawable());
            DrawableCompat.setTint(stars, color);
            ratingBar.setProgressDrawable(stars);
        }
    }

    /**
     * Shows the dialog on every session-th call (every call for 1); the calls in between only
     * count.
     */
    @Override
    public void show() {
        // Worked example for session 3. The first call stores 1 and returns, the second stores 2
        // and returns, and the third reaches 3, resets the count to 0 and shows. The cycle then
        // repeats.
        if (mSession > 1) {
            SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            int count = preferences.getInt(KEY_SESSION_COUNT, 0) + 1;
            if (count < mSession) {
                preferences.edit().putInt(KEY_SESSION_COUNT, count).apply();
                return;
            }
            preferences.edit().putInt(KEY_SESSION_COUNT, 0).apply();
        }
        super.show();
    }

    /**
     * Tries the market: scheme first; if no activity handles it, the resulting
     * ActivityNotFoundException switches to the web details page for the same package.
     */
    private void openStorePage() {
        String packageName = mContext.getPackageName();
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams endWrap() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        return params;
    }

    /**
     * Converts dp to pixels, truncating toward zero. At density 1.5, 20 dp gives 30 px and 8 dp
     * gives 12 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    class StarsChangeListener implements RatingBar.OnRatingBarChangeListener {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Rating changes made from code are ignored; only a user touch moves on to the store
            // or the form.
            if (!fromUser) {
                return;
            }
            // Opens the store before dismissing, so the intent starts from the dialog's context
            // while it is still showing.
            if (rating >= STORE_THRESHOLD) {
                openStorePage();
                dismiss();
            } else {
                // There is no way back to the stars from here; Cancel dismisses the whole dialog.
                mRatingPanel.setVisibility(View.GONE);
                mFeedbackPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trimming makes whitespace-only input count as empty. In that case the field shows an
            // error and the dialog stays open.
            String feedback = mFeedbackEdit.getText().toString().trim();
            if (TextUtils.isEmpty(feedback)) {
                mFeedbackEdit.setError("Please write your feedback");
                return;
            }
            if (mFormListener != null) {
                mFormListener.onFormSubmitted(feedback);
            }
            dismiss();
        }
    }

    /**
     * Shared by NOT NOW on the rating panel and CANCEL on the form; both simply close the dialog.
     */
    class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * Defaults: session 1, colour 0 (no tint), no listener. Each build call creates a new dialog
     * with its own view tree.
     */
    public static class Builder {

        /**
         * Receives the text of the feedback form.
         */
        public interface RatingDialogFormListener {
            /**
             * Receives the trimmed text, which is never empty.
             */
            void onFormSubmitted(String feedback);
        }

        private final Context mContext;
        private int mSession = 1;
        private int mRatingBarColorRes;
        private RatingDialogFormListener mFormListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Show the dialog on every session-th call of show.
         */
        public Builder session(int session) {
            // Not checked; zero or negative values behave like 1 and show on every call.
            mSession = session;
            return this;
        }

        /**
         * A colour resource for the stars.
         */
        public Builder ratingBarColor(int colorRes) {
            // Takes a colour resource id, not a colour value; it is resolved through
            // ContextCompat.getColor.
            mRatingBarColorRes = colorRes;
            return this;
        }

        /**
         * The listener is called only from Submit, and only with non-empty text.
         */
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            mFormListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
