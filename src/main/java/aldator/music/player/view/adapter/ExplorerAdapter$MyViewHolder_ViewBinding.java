/*
 * Binds the thumbnail, genre layout and genre text views of ExplorerAdapter.MyViewHolder by id
 * through Butter Knife, and nulls them again on unbind.
 */
package aldator.music.player.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.free.tubeplayer.R;

public class ExplorerAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private ExplorerAdapter.MyViewHolder target;

    @UiThread
    public ExplorerAdapter$MyViewHolder_ViewBinding(ExplorerAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted field name is used
        // in that error.
        target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.img_thumbnail, "field 'imgThumbnail'", ImageView.class);
        target.layoutGenre = Utils.findRequiredViewAsType(source, R.id.layout_genre, "field 'layoutGenre'", LinearLayout.class);
        target.txtGenre = Utils.findRequiredViewAsType(source, R.id.txt_genre, "field 'txtGenre'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExplorerAdapter.MyViewHolder target = this.target;
        // A second unbind call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgThumbnail = null;
        target.layoutGenre = null;
        target.txtGenre = null;
    }
}
