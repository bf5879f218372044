/*
 * Shows a list of search suggestion strings, one text row each, and hands a tapped suggestion to
 * SearchFragment as the new keyword. Each row holder binds its text view through ButterKnife when
 * it is created, and binding reads the string at the row position from whatever list is current.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.utils.Logger;
import aldator.music.player.view.fragments.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {

    private List<String> suggestionList = new ArrayList<>();
    private Context context;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestion_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Returns the live list, so changes made through it change what the adapter shows.
     */
    public List<String> getSuggestionList() {
        return suggestionList;
    }

    /**
     * Only swaps the reference and notifies nothing, so the caller has to ask for a redraw before
     * the new items appear.
     */
    public void setSuggestionList(List<String> suggestionList) {
        this.suggestionList = suggestionList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.txtSuggestion.setText(suggestionList.get(position));
        // Kept final so the click listener sends the string this row was bound with, even after
        // the holder is reused.
        final String suggestion=suggestionList.get(position);

        holder.txtSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchFragment.setKeyword(suggestion);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the size each time the count is asked for.
        Logger.log(String.valueOf(suggestionList.size()));
        return suggestionList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_suggestion_name)
        TextView txtSuggestion;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
