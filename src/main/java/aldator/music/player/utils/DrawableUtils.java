package aldator.music.player.utils;

import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class DrawableUtils {

    /**
     * Drops every state (pressed, focused, ...) from the drawable, so a ripple or highlight left
     * from the touch that started a drag is not drawn any more.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(StateSet.NOTHING);
        }
    }
}
