/*
 * Base RecyclerView adapter that keeps a list of items and tells the RecyclerView when it changes.
 * Subclasses create and bind holders, using get and getLayoutInflater. Each adapter position maps
 * directly to the list index with the same number.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RecyclerViewAdapterEx<T,HolderType extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HolderType> {



    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list; it may be the caller's own list (constructor or updateList), so later outside
     * changes appear only after the next notify.
     */
    protected List<T> list;

    public RecyclerViewAdapterEx(Context context) {
        // Starts with a new, mutable ArrayList so append and appendList can add to it.
        this(context, new ArrayList<T>());
    }

    public RecyclerViewAdapterEx(Context context, List<T> list) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.list=list;
    }

    public Context getContext() {
        return context;
    }

    protected LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /**
     * Clears first and then appends, so a null or empty argument leaves the adapter empty.
     * Example: 3 items, setList with 2 gives removal of positions 0 to 2, then the 2 new items.
     */
    public void setList(List<T> list) {
        this.clearList();
        this.appendList(list);
    }

    public void updateList(List<T> list) {
        // Keeps the given reference rather than a copy; a full data change is reported because any
        // position may now differ.
        this.list = list;
        this.notifyDataSetChanged();
    }

    protected void append(T item) {
        if (item!=null) {
            list.add(item);
            this.notifyDataSetChanged();
        }
    }

    protected void remove(int index) {
        // Out-of-range indexes are ignored; no change is reported here, so callers notify the
        // RecyclerView themselves.
        if (index>=0 && index<this.getItemCount()) {

            list.remove(index);
        }
    }

    public void clearList() {
        // The size is read before clearing, because afterwards getItemCount is 0 and the reported
        // range would be empty.
        int size = this.getItemCount();
        list.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    public Iterator<T> getIterator() {
        return list.iterator();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected T get(int index) {
        return list.get(index);
    }

    public void appendList(List<T> list) {
        // Null or empty input changes nothing and sends no notification.
        if (list!=null && list.size()>0) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

}
