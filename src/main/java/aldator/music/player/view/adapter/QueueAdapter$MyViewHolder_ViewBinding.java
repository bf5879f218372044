/*
 * Binds the view fields of a queue row holder to the child views with matching resource ids, and
 * clears them again on unbind. The constructor resolves all nine fields from the row view and
 * fails fast if a view is missing or has the wrong type. unbind may be called at most once,
 * because a second call throws.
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

public class QueueAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder. It becomes null after unbind, which is how a repeated unbind is detected.
   */
  private QueueAdapter.MyViewHolder target;

  @UiThread
  public QueueAdapter$MyViewHolder_ViewBinding(QueueAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws if the layout has no view with this id. The quoted text names the
    // field in that error message.
    target.btnRemove = Utils.findRequiredView(source, R.id.remove_button, "field 'btnRemove'");
    // The AsType variant also casts the view, and fails if it is not a TextView.
    target.channelTextView = Utils.findRequiredViewAsType(source, R.id.channel_text_view, "field 'channelTextView'", TextView.class);
    target.layoutQueueItem = Utils.findRequiredView(source, R.id.layout_queueitem, "field 'layoutQueueItem'");
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mDragHandle = Utils.findRequiredView(source, R.id.drag_handle, "field 'mDragHandle'");
    target.selectionView = Utils.findRequiredView(source, R.id.selection_view, "field 'selectionView'");
    target.thumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.videoDurationTextView = Utils.findRequiredViewAsType(source, R.id.video_duration_text_view, "field 'videoDurationTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueueAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before the fields are cleared, so the binding no longer
    // points at the holder.
    this.target = null;

    // Nulling each field lets the holder release the row's views.
    target.btnRemove = null;
    target.channelTextView = null;
    target.layoutQueueItem = null;
    target.mContainer = null;
    target.mDragHandle = null;
    target.selectionView = null;
    target.thumbnailImageView = null;
    target.titleTextView = null;
    target.videoDurationTextView = null;
  }
}
