package aldator.music.player.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import aldator.music.player.view.fragments.AldaTorPreferenceFragment;

/**
 * Settings screen opened from the drawer: its whole content is the AldaTorPreferenceFragment,
 * which reads and saves every setting through SettingsManager itself.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a re-creation the framework restores the fragment it already holds, so it is added
        // only the first time.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AldaTorPreferenceFragment())
                    .commit();
        }
    }
}
