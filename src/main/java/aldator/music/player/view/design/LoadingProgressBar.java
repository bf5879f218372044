package aldator.music.player.view.design;

import android.view.View;

/**
 * The one loading indicator shared by the list tasks: the screen that shows lists hands over its
 * progress view, and tasks that got no view of their own show and hide that one.
 */
public class LoadingProgressBar {
    private static LoadingProgressBar instance;

    private View progressBar;

    private LoadingProgressBar() {
    }

    public static LoadingProgressBar get() {
        if (instance == null) {
            instance = new LoadingProgressBar();
        }
        return instance;
    }

    /**
     * Replaces the view shown by show and hidden by hide.
     */
    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Does nothing until a view has been set.
     */
    public void show() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
