/*
 * Fills the view fields of a GenreViewHolder from its row view, one required lookup per field, and
 * unbind sets the same fields back to null. The lookups and the clearing cover the same eleven
 * fields, so a field added to one must be added to the other.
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

public class GenreViewHolder_ViewBinding implements Unbinder {
  private GenreViewHolder target;

  @UiThread
  public GenreViewHolder_ViewBinding(GenreViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails at once, naming the field, when the id is missing from source.
    // The AsType form also checks the view's class, so a layout that swaps the widget type fails
    // here rather than later, when the field is used.
    target.addDrawable = Utils.findRequiredViewAsType(source, R.id.add_drawable, "field 'addDrawable'", ImageView.class);
    target.addedToPlaylistText = Utils.findRequiredViewAsType(source, R.id.added_to_playlist_text, "field 'addedToPlaylistText'", TextView.class);
    // btnAdd, channelLayout and layoutGenreItem are held as plain Views, so their class is never
    // checked.
    target.btnAdd = Utils.findRequiredView(source, R.id.add_button, "field 'btnAdd'");
    target.channelLayout = Utils.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutGenreItem = Utils.findRequiredView(source, R.id.layout_genreitem, "field 'layoutGenreItem'");
    target.removedFromPlaylistText = Utils.findRequiredViewAsType(source, R.id.removed_from_playlist_text, "field 'removedFromPlaylistText'", TextView.class);
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
    target.viewsTextView = Utils.findRequiredViewAsType(source, R.id.views_text_view, "field 'viewsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreViewHolder target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder is dropped before its fields are cleared, so this binding keeps no reference to
    // it afterwards.
    this.target = null;

    target.addDrawable = null;
    target.addedToPlaylistText = null;
    target.btnAdd = null;
    target.channelLayout = null;
    target.channelTextView = null;
    target.layoutGenreItem = null;
    target.removedFromPlaylistText = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
    target.viewsTextView = null;
  }
}
