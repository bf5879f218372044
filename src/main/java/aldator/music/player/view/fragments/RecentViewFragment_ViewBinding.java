/*
 * Connects RecentViewFragment's mRecyclerView field to the RecyclerView with id recycler_view
 * under the given source view, and nulls the field on unbind.
 */
package aldator.music.player.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.free.tubeplayer.R;

public class RecentViewFragment_ViewBinding implements Unbinder {
  private RecentViewFragment target;

  @UiThread
  public RecentViewFragment_ViewBinding(RecentViewFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks that id or the view found there is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentViewFragment target = this.target;
    // Unbinding is allowed once only; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
