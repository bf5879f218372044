package aldator.music.player.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

/**
 * Lists the account's playlists in the import dialog. Each entry is "name,playlistId"; a row shows
 * the name part, and a tap hands the whole entry to the listener, which splits it again.
 */
public class ImportPlayListAdapter extends RecyclerView.Adapter<ImportPlayListAdapter.MyViewHolder> {

    private List<String> playLists = new ArrayList<>();
    private OnPlayListItemClickedListener mOnPlayListItemClickedListener;

    public interface OnPlayListItemClickedListener {
        void onPlayListItemClicked(String playListInfo);
    }

    public void setOnPlayListItemClickedListener(OnPlayListItemClickedListener onPlayListItemClickedListener) {
        mOnPlayListItemClickedListener = onPlayListItemClickedListener;
    }

    /**
     * Adds one entry at the end. Must run on the main thread (MainActivity posts it there).
     */
    public void appendPlayList(String playListInfo) {
        playLists.add(playListInfo);
        notifyItemInserted(playLists.size() - 1);
    }

    public void clear() {
        playLists.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.import_playlist_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String playListInfo = playLists.get(position);
        // The id never holds a comma, so the name is all before the last one, as MainActivity
        // splits it for the new local playlist.
        holder.txtTitle.setText(playListInfo.substring(0, playListInfo.lastIndexOf(",")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPlayListItemClickedListener != null) {
                    mOnPlayListItemClickedListener.onPlayListItemClicked(playListInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public MyViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.text_title);
        }
    }
}
