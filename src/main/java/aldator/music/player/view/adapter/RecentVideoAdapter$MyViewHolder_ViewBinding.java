/*
 * Fills the view fields of a recent-video row holder from the inflated row, and empties them on
 * unbind. Each lookup is by resource id and throws at once if the view is absent or, for typed
 * fields, not an ImageView or TextView. Unbinding twice throws, because the first call nulls the
 * stored holder.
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

public class RecentVideoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding sets. Null once unbind has run.
   */
  private RecentVideoAdapter.MyViewHolder target;

  @UiThread
  public RecentVideoAdapter$MyViewHolder_ViewBinding(RecentVideoAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only appears in the exception thrown for a missing view.
    target.btnRemove = Utils.findRequiredView(source, R.id.remove_button, "field 'btnRemove'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutRecentItem = Utils.findRequiredView(source, R.id.layout_recentitem, "field 'layoutRecentItem'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    // views_text_view must be a TextView, or the cast check fails here.
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentVideoAdapter.MyViewHolder target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row views.
    target.btnRemove = null;
    target.channelTextView = null;
    target.layoutRecentItem = null;
    target.mContainer = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
