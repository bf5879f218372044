/*
 * Base fragment that, once its activity is created, keeps its instance across configuration
 * changes and declares that it contributes to the options menu.
 */
package aldator.music.player.view.fragments;

import android.os.Bundle;

public class FragmentEx  extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragment persiste le changement de configuration
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
}
