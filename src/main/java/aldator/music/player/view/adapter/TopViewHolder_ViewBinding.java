/*
 * Connects a TopViewHolder to its row layout: the constructor looks up each of the fourteen bound
 * views by id, with a type check for the ImageView and TextView ones, and stores them in the
 * holder's fields, while unbind clears those same fields. A view missing from the layout makes the
 * lookup fail when the holder is bound, rather than leaving a null field to fail later.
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

public class TopViewHolder_ViewBinding implements Unbinder {
  private TopViewHolder target;

  @UiThread
  public TopViewHolder_ViewBinding(TopViewHolder target, View source) {
    this.target = target;

    target.addDrawable = Utils.findRequiredViewAsType(source, R.id.add_drawable, "field 'addDrawable'", ImageView.class);
    target.addedToPlaylistText = Utils.findRequiredViewAsType(source, R.id.added_to_playlist, "field 'addedToPlaylistText'", TextView.class);
    // Plain View fields are looked up without a type check; the id only has to be present in the
    // layout.
    target.btnAdd = Utils.findRequiredView(source, R.id.add_button, "field 'btnAdd'");
    target.channelLayout = Utils.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutTopItem = Utils.findRequiredView(source, R.id.layout_topitem, "field 'layoutTopItem'");
    target.layoutTopVideo = Utils.findRequiredView(source, R.id.topvideo_layout, "field 'layoutTopVideo'");
    target.removedFromPlaylistText = Utils.findRequiredViewAsType(source, R.id.removed_from_playlist, "field 'removedFromPlaylistText'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.trackInfoLayout = Utils.findRequiredView(source, R.id.track_info_layout, "field 'trackInfoLayout'");
    target.txtOrder = Utils.findRequiredViewAsType(source, R.id.txt_order, "field 'txtOrder'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the row's views be released even while the holder object itself
    // is still held.
    target.addDrawable = null;
    target.addedToPlaylistText = null;
    target.btnAdd = null;
    target.channelLayout = null;
    target.channelTextView = null;
    target.layoutTopItem = null;
    target.layoutTopVideo = null;
    target.removedFromPlaylistText = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.trackInfoLayout = null;
    target.txtOrder = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
