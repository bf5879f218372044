/*
 * Connects a SuggestionAdapter row holder to its layout: the constructor finds the required
 * suggestion text view by id and stores it in the holder, and unbind clears that field and the
 * stored holder so the views can be released.
 */
package aldator.music.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.free.tubeplayer.R;

public class SuggestionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SuggestionAdapter.MyViewHolder target;

  @UiThread
  public SuggestionAdapter$MyViewHolder_ViewBinding(SuggestionAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.txtSuggestion = Utils.findRequiredViewAsType(source, R.id.txt_suggestion_name, "field 'txtSuggestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionAdapter.MyViewHolder target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSuggestion = null;
  }
}
