/*
 * Base adapter like RecyclerViewAdapterEx, but adapter position 0 is a header row. getItemCount
 * adds one slot for the header, get shifts positions down by one, and getItemViewType marks
 * position 0 as TYPE_HEADER. An empty list shows no rows at all, header included. Example: 3 items
 * give a count of 4, with positions 1 to 3 mapping to list indexes 0 to 2.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RecyclerViewHeaderAdapterEx<T,HolderType extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<HolderType> {

    /**
     * View type codes returned by getItemViewType, for subclasses to switch on when they create
     * holders.
     */
    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;


    private Context context;
    private LayoutInflater inflater;
    protected List<T> list;

    public RecyclerViewHeaderAdapterEx(Context context) {
        this(context,new ArrayList<T>());
    }

    public RecyclerViewHeaderAdapterEx(Context context, List<T> list) {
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

    public void setList(List<T> list) {
        this.clearList();
        this.appendList(list);
    }

    public void appendList(List<T> list) {
        if (list!=null && list.size()>0) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public void updateList(List<T> list) {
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
        // The bound here is a list index, not an adapter position; the header offset used by get
        // does not apply. No change is reported.
        if (index>=0 && index<list.size()) {

            list.remove(index);
        }
    }
    public void clearList() {
        // getItemCount includes the header, so with 3 items the removal of 4 positions, header
        // included, is reported.
        int size = this.getItemCount();
        list.clear();
        this.notifyItemRangeRemoved(0, size);
    }

    public Iterator<T> getIterator() {
        return list.iterator();
    }

    @Override
    public int getItemCount() {
        // With no items even the header is hidden.
        if (list.size()==0)
            return 0;
        return list.size()+1;
    }

    protected T get(int index) {
        // Takes an adapter position; position 0 would read index -1, so only item positions, 1 and
        // up, may be passed.
        return list.get(index-1);
    }

    @Override
    public int getItemViewType (int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        // Every position other than 0 is an item row.
        return TYPE_ITEM;
    }

    private boolean isPositionHeader (int position) {
        return position == 0;
    }
}
