package aldator.music.player.view.design;

/**
 * Told when the user taps the feedback action of the rating snackbar (see Rate).
 */
public interface OnFeedbackListener {
    void onFeedbackTapped();
}
