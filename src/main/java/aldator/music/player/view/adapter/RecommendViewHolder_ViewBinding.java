/*
 * Connects RecommendViewHolder's view fields to the row layout and later detaches them. The
 * constructor looks up each id in the source view and assigns the result to the matching field.
 * unbind nulls every field. Each lookup throws if the id is absent, and the quoted field name
 * appears in that error. unbind works once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package aldator.music.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.free.tubeplayer.R;

public class RecommendViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; set to null by unbind, which is how a repeated unbind is detected.
     */
    private RecommendViewHolder target;

    @UiThread
    public RecommendViewHolder_ViewBinding(RecommendViewHolder target, View source) {
        this.target = target;

        // The AsType lookups also cast the found view to the given class and fail if it is of
        // another type.
        target.addDrawable = Utils.findRequiredViewAsType(source, R.id.add_drawable, "field 'addDrawable'", ImageView.class);
        target.addedToPlaylistText = Utils.findRequiredViewAsType(source, R.id.added_to_playlist_text, "field 'addedToPlaylistText'", TextView.class);
        // Fields declared as plain View use the untyped lookup, so no cast is needed.
        target.btnAdd = Utils.findRequiredView(source, R.id.add_button, "field 'btnAdd'");
        target.channelLayout = Utils.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
        target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
        target.layoutRecommendItem = Utils.findRequiredView(source, R.id.layout_recommenditem, "field 'layoutRecommendItem'");
        target.removedFromPlaylistText = Utils.findRequiredViewAsType(source, R.id.removed_from_playlist_text, "field 'removedFromPlaylistText'", TextView.class);
        target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
        target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are nulled, so
        // a second unbind hits the check above.
        RecommendViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.addDrawable = null;
        target.addedToPlaylistText = null;
        target.btnAdd = null;
        target.channelLayout = null;
        target.channelTextView = null;
        target.layoutRecommendItem = null;
        target.removedFromPlaylistText = null;
        target.thumbnailImageView = null;
        target.titleTextView = null;
        target.videoDurationTextView = null;
        target.viewsTextView = null;
    }
}
