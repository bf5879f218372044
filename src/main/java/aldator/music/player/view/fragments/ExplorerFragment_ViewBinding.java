/*
 * Connects ExplorerFragment's recyclerView field to the RecyclerView with id recycler_view under
 * the given source view, and clears that field again on unbind.
 */
package aldator.music.player.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.free.tubeplayer.R;

public class ExplorerFragment_ViewBinding implements Unbinder {
  private ExplorerFragment target;

  @UiThread
  public ExplorerFragment_ViewBinding(ExplorerFragment target, View source) {
    this.target = target;

    // Butter Knife throws here if the view is missing or not a RecyclerView, so the layout must
    // contain it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplorerFragment target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
