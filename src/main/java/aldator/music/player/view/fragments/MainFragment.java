/*
 * Hosts the main tabbed pager and a dialog for creating, removing and choosing playlists, opened
 * from the options menu. onCreateView connects a ViewPagerAdapter to a SlidingTabLayout. Each page
 * change stores the position in currentTab and asks the activity to update its menu. The dialog's
 * list reads rows by position straight from the application's playlists data provider, so adds and
 * removals appear once notifyDataSetChanged runs. Choosing a row loads that playlist's tracks in a
 * DBTask and sorts them by their order field. It then hands them to the playlist-tracks provider,
 * saves the playlist id in SettingsManager and refreshes PlaylistsFragment.
 */
package aldator.music.player.view.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.repository.DBTask;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.design.SlidingTabLayout;
import aldator.music.player.view.design.ViewPagerAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import music.free.tubeplayer.R;

public class MainFragment extends FragmentEx {

    private ViewPager pager;
    private ViewPagerAdapter adapter;
    private SlidingTabLayout tabs;

    /**
     * Tab index last reported by onPageSelected or set through setCurrentTab; it starts at the
     * first tab.
     */
    private int currentTab = 0;

    public MainFragment() {
    }

    /**
     * Reads the pager's visible page and returns 0 while onCreateView has not yet built the pager.
     * It can differ from currentTab, which changes only through the listener or the setter.
     */
    public int getFragmentIndex() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call onOptionsItemSelected would not receive menu clicks such as
        // menu_add_playlist.
        setHasOptionsMenu(true);
        View root = mLayoutInflater.inflate(R.layout.tabs_fragment, container, false);
        adapter = new ViewPagerAdapter(mMainActivity, getChildFragmentManager());
        pager = (ViewPager) root.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Up to three pages on each side of the current one stay alive, so moving between nearby
        // tabs does not rebuild their child fragments.
        pager.setOffscreenPageLimit(3);
        tabs = (SlidingTabLayout) root.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabView(R.layout.custom_tab);
        tabs.setCustomTabColorizer(new TabIndicatorColorizer());
        tabs.setViewPager(pager);
        // TabPageChangeListener keeps currentTab and the activity's menu in step with the selected
        // page.
        tabs.setOnPageChangeListener(new TabPageChangeListener());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Only menu_add_playlist is handled here; any other item goes to the superclass, which
        // decides whether it is consumed.
        switch (menuItem.getItemId()) {

            case R.id.menu_add_playlist:
                showPlaylistDialog();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The layout is inflated with no parent because the AlertDialog supplies its own container
     * once setView is called.
     */
    public void showPlaylistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        final View view = mLayoutInflater.inflate(R.layout.playlist_dialog, null);

        final EditText editText = (EditText)view.findViewById(R.id.new_playlist_edit);
        final View closeButton = view.findViewById(R.id.close_button);
        final View moreButton = view.findViewById(R.id.more_button);
        final ListView playlists = (ListView)view.findViewById(R.id.playlists);
        final PlaylistDialogAdapter adapter = new PlaylistDialogAdapter();
        playlists.setAdapter(adapter);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action creates a playlist. Returning false for other
                // actions leaves them to the editor's default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // The new playlist starts with id -1 and zero videos, and addPlaylist receives it
                // in that state. The text is not checked, so pressing Done on an empty field also
                // adds a playlist with an empty name.
                Playlist playlist = new Playlist();
                playlist.id = -1L;
                playlist.name = v.getText().toString();
                playlist.video_count = 0L;
                AldaTorApplication.getPlaylistsDataProvider().addPlaylist(playlist);
                // Refreshes the list so the new row appears, then clears the field so the next
                // name can be typed.
                adapter.notifyDataSetChanged();
                editText.setText("");
                // getInstance can return null, so the interstitial is shown only when an activity
                // instance exists.
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().showInterstitial();
                }
                return true;
            }
        });

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // On dismissal, pending Picasso loads are cancelled and images cleared. This covers only
        // rows currently attached to the ListView (getChildCount), so late downloads do not land
        // in those rows.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for(int i = 0; i < playlists.getChildCount(); i++){
                    View view = playlists.getChildAt(i);
                    ImageView artwork = (ImageView) view.findViewById(R.id.artwork_image);
                    if(artwork != null) {
                        AldaTorApplication.getPicasso().cancelRequest(artwork);
                        artwork.setImageBitmap(null);
                    }
                }
            }
        });
        dialog.show();

        // These listeners need the created dialog in order to dismiss it, which is why they follow
        // create().
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the remove-button flag for every row at once; the adapter redraws itself.
                adapter.toggleShowRemoveButtons();
            }
        });
        playlists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the playlists provider directly, the same way getView reads
                // rows. The dialog closes before track loading begins.
                final Playlist playlist = AldaTorApplication.getPlaylistsDataProvider().getItem(i);
                dialog.dismiss();
                // Sorts ascending by order. For orders 3 and 1 it returns 1, so the track with
                // order 1 comes first. Equal orders return 0, and because Collections.sort is
                // stable those tracks keep the order the query gave them.
                class TrackOrderComparator implements Comparator<PlayListVideo> {
                    @Override
                    public int compare(PlayListVideo lhs, PlayListVideo rhs) {
                        return lhs.order < rhs.order ? -1 : (lhs.order > rhs.order ? 1 : 0);
                    }
                }
                // getData loads and sorts, and onDataReceived publishes the result; the tracks
                // field carries the list from one step to the other.
                new DBTask() {
                    private List<PlayListVideo> tracks;

                    @Override
                    public void getData() {
                        tracks = PlayListVideo.getYoutubeVideos(playlist.id);
                        Collections.sort(tracks, new TrackOrderComparator());
                    }

                    @Override
                    public void onDataReceived() {
                        // The tracks provider is filled and the id saved before refreshData runs,
                        // so the PlaylistsFragment adapter redraws with the new playlist's tracks.
                        AldaTorApplication.getPlaylistTracksDataProvider().setData(tracks);
                        SettingsManager.setPlaylistID(playlist.id);
                        PlaylistsFragment.refreshData();
                    }
                }.execute();
            }
        });
    }

    /**
     * Row count and row contents come live from the playlists provider on every call. getItem and
     * getItemId return fixed values, and rows are resolved by position in getView.
     */
    public class PlaylistDialogAdapter extends BaseAdapter {

        /**
         * Starts false, so remove buttons stay hidden until the more button is pressed.
         */
        private boolean mShowRemoveButtons;

        public void toggleShowRemoveButtons() {
            mShowRemoveButtons = !mShowRemoveButtons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return AldaTorApplication.getPlaylistsDataProvider().getCount();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Playlist model = AldaTorApplication.getPlaylistsDataProvider().getItem(i);
            // Convert views are recycled. For that reason visibility, click listener, texts and
            // artwork are all set unconditionally below, so nothing is carried over from the
            // playlist the row showed before.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.playlist_dialog_item, viewGroup, false);
            }
            final View removeButton = view.findViewById(R.id.remove_button);
            if (mShowRemoveButtons) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }
            final TextView titleText = (TextView) view.findViewById(R.id.text_title);
            final TextView countText = (TextView) view.findViewById(R.id.text_count);
            // A fresh listener is attached on each bind and captures this call's model, so a
            // recycled row removes the playlist it currently displays.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AldaTorApplication.getPlaylistsDataProvider().removePlaylist(model);
                    notifyDataSetChanged();
                    // After the removal, tracks are reloaded for the playlist id stored in
                    // SettingsManager, and PlaylistsFragment is refreshed to show them.
                    AldaTorApplication.getPlaylistTracksDataProvider().setData(PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID()));
                    PlaylistsFragment.refreshData();
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().showInterstitial();
                    }
                }
            });
            ImageView artwork = (ImageView) view.findViewById(R.id.artwork_image);
            // Cancelling the earlier request and clearing the bitmap stops a recycled row from
            // showing the previous playlist's artwork, or from receiving it later.
            AldaTorApplication.getPicasso().cancelRequest(artwork);
            artwork.setImageBitmap(null);
            titleText.setText(model.name);
            // A video_count of 12 shows as "12 Songs".
            countText.setText(model.video_count + " Songs");
            //getting thumbnail for playlist
            String thumbnail = model.thumbnail;
            // Converts 50dp to pixels; the image is resized to that square and center-cropped. A
            // null or empty thumbnail leaves the artwork blank.
            int size = (int) Utils.dpToPx(50);
            if(thumbnail != null && thumbnail.length() > 0)
                AldaTorApplication.getPicasso().load(thumbnail).resize(size,size).centerCrop().into(artwork);
            return view;
        }
    }

    class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The cast requires the host activity to be a MainActivity.
            currentTab = position;
            ((MainActivity) mMainActivity).handleMenuChanges(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class TabIndicatorColorizer implements SlidingTabLayout.TabColorizer {
        @Override
        public int getIndicatorColor(int position) {
            return Color.WHITE;
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Only updates the stored index; the pager does not move to that page.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
