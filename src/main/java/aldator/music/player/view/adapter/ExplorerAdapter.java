/*
 * Shows genre tiles in a RecyclerView, each made of the drawable, name and topic found at the same
 * index of three parallel lists. The item count comes from the name list alone, so the drawable
 * and topic lists must be at least as long, or onBindViewHolder fails with an index error. Tapping
 * a tile passes its topic string to the registered listener.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.AldaTorApplication;

import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.MyViewHolder> {

    private Context context;
    private List<Integer> genreDrawableList = new ArrayList<>();
    private List<String> genreNameList = new ArrayList<>();
    private List<String> genreTopicList = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    public OnGenreClickedListener onGenreClickedListener;

    public ExplorerAdapter() {
    }

    public ExplorerAdapter(Context context) {
        this.context = context;
    }

    public static interface OnGenreClickedListener {
        void OnGenreClicked(String genreTopic);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_thumbnail)
        ImageView imgThumbnail;
        @BindView(R.id.txt_genre)
        TextView txtGenre;
        @BindView(R.id.layout_genre)
        LinearLayout layoutGenre;

        public MyViewHolder(View view) {
            super(view);
            // Butter Knife fills the @BindView fields through
            // ExplorerAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.explorer_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setOnGenreClickedListener(OnGenreClickedListener onGenreClickedListener) {
        this.onGenreClickedListener = onGenreClickedListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Loads the drawable resource id through the shared Picasso instance; fit() scales it to
        // the ImageView's measured size.
        AldaTorApplication.getPicasso().load(genreDrawableList.get(position)).fit().into(holder.imgThumbnail);
        holder.txtGenre.setText(genreNameList.get(position));
        // Captured per bind, so a recycled holder reports the topic of the position it was last
        // bound to.
        final String genreTopic = genreTopicList.get(position);
        holder.layoutGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks.
                if (onGenreClickedListener != null) {
                    onGenreClickedListener.OnGenreClicked(genreTopic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return genreNameList.size();
    }

    public List<String> getGenreNameList() {
        return genreNameList;
    }

    public void setGenreNameList(List<String> genreNameList) {
        // The setters swap the list references without notifying the adapter, so new data appears
        // only after a notify call or a rebind.
        this.genreNameList = genreNameList;
    }

    public void setGenreDrawableList(List<Integer> genreDrawableList) {
        this.genreDrawableList = genreDrawableList;
    }

    public List<String> getGenreTopicList() {
        return genreTopicList;
    }

    public void setGenreTopicList(List<String> genreTopicList) {
        this.genreTopicList = genreTopicList;
    }
}
