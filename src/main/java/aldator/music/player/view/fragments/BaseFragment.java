package aldator.music.player.view.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * Base of the app's fragments: keeps the host activity and an inflater made from it, both set when
 * the fragment is attached. The host may be any activity (MainActivity for the tabs,
 * RecommendActivity for the queue), so subclasses cast where they need MainActivity.
 */
public class BaseFragment extends Fragment {

    protected LayoutInflater mLayoutInflater;
    protected Activity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }
}
