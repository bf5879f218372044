/*
 * Supplies the four pages of a fragment state pager. getCount reports four, so the pager asks
 * getItem only for positions 0 to 3. getItem creates the fragment for a position on first request
 * and keeps it in a field, so later requests for that position get the same instance back.
 * getPageTitle and getDrawableId map the same positions to a title string and an icon. Any other
 * position gets the playlists title and icon, while getItem returns null for it.
 */
package aldator.music.player.view.design;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import aldator.music.player.view.fragments.ExplorerFragment;
import aldator.music.player.view.fragments.PlaylistsFragment;
import aldator.music.player.view.fragments.RecentViewFragment;
import aldator.music.player.view.fragments.TopVideoFragment;

import music.free.tubeplayer.R;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count returned by getCount. Positions 0 through 3 are handled by getItem, getPageTitle
     * and getDrawableId, so changing this needs matching cases in all three.
     */
    int NumbOfTabs = 4;
    /**
     * Used only to resolve the tab title strings in getPageTitle.
     */
    Context mContext;
    TopVideoFragment topVideoFragment;
    ExplorerFragment explorerFragment;
    PlaylistsFragment playlistsFragment;
    RecentViewFragment recentViewFragment;

    public ViewPagerAdapter(Context context , FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each branch builds its fragment only when the field is still null. For example, two
        // calls with position 1 return the same ExplorerFragment.
        if (position == 0){
            if (topVideoFragment == null)
                topVideoFragment = new TopVideoFragment();
            return topVideoFragment;
        }
        else if (position == 1){
            if (explorerFragment == null)
                explorerFragment = new ExplorerFragment();
            return explorerFragment;
        }
        else if (position == 2){
            if (playlistsFragment == null)
                playlistsFragment = new PlaylistsFragment();
            return playlistsFragment;
        }
        else if (position == 3){
            if (recentViewFragment == null)
                recentViewFragment = new RecentViewFragment();
            return recentViewFragment;
        }
        else
            return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return mContext.getString(R.string.top);
            }
            case 1: {
                return mContext.getString(R.string.explore);
            }
            case 2: {
                return mContext.getString(R.string.playlists);
            }
            case 3: {
                return mContext.getString(R.string.recent_watch);
            }
            default: {
                return mContext.getString(R.string.playlists);
            }
        }
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    /**
     * Gives the icon resource for a tab, keyed by the same positions as getPageTitle. It is not
     * part of the pager adapter contract, so callers must invoke it themselves.
     */
    public int getDrawableId(int position) {
        switch (position) {
            case 0: {
                return R.drawable.ic_whatshot_white_36dp;
            }
            case 1: {
                return R.drawable.ic_explore_white_36dp;
            }
            case 2: {
                return R.drawable.ic_playlist_play_white_36dp;
            }
            case 3: {
                return R.drawable.ic_recent_36dp;
            }
            default: {
                return R.drawable.ic_playlist_play_white_36dp;
            }
        }
    }
}
