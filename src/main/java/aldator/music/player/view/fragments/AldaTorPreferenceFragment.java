/*
 * Builds the settings screen from the preferences XML and keeps four preferences in step with
 * SettingsManager. At creation each widget is loaded with the stored value and given a change
 * listener that writes the new value back. The popup size listener also rebuilds the popup window
 * of a running player service, so the new size takes effect at once. Several click listener
 * classes open a web page, named by a string resource, through a view intent.
 */
package aldator.music.player.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.SettingsManager;

import music.free.tubeplayer.R;

public class AldaTorPreferenceFragment extends PreferenceFragment{
    private static final String TAG = "AldaTorPreferenceFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference looks the preference up by its key string, and the cast expects the XML
        // to declare a ListPreference under that key. A key absent from the XML would yield null
        // here.
        ListPreference popupSizePreference = (ListPreference) findPreference(getString(R.string.pref_popup_player_size));
        // The stored size is an index 0 to 3 into the list entries, the same index that
        // PopupSizeChangeListener computes and saves.
        popupSizePreference.setValueIndex(SettingsManager.getPopupSize());
        popupSizePreference.setOnPreferenceChangeListener(new PopupSizeChangeListener());

        CheckBoxPreference musicOnlyPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_search_music_only));
        musicOnlyPreference.setChecked(SettingsManager.isMusicOnly());
        musicOnlyPreference.setOnPreferenceChangeListener(new MusicOnlyChangeListener());

        CheckBoxPreference autoPlayPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_auto_play));
        autoPlayPreference.setChecked(SettingsManager.isAutoPlay());
        autoPlayPreference.setOnPreferenceChangeListener(new AutoPlayChangeListener());

        CheckBoxPreference wifiOnlyPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_wifi_only));
        wifiOnlyPreference.setChecked(SettingsManager.getWifiOnly());
        wifiOnlyPreference.setOnPreferenceChangeListener(new WifiOnlyChangeListener());

    }

    class VisitSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The address comes from a string resource, and ACTION_VIEW lets the system choose the
            // app that opens it. Returning true marks the click as handled.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_visit_site)));
            startActivity(intent);
            return true;
        }
    }

    class SupportSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_support_site)));
            startActivity(intent);
            return true;
        }
    }

    class LikeSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_like_site)));
            startActivity(intent);
            return true;
        }
    }

    class MoreAppSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_more_app_site)));
            startActivity(intent);
            return true;
        }
    }

    class TipTrickSiteClickListener implements Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_tip_trick_site)));
            startActivity(intent);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class PopupSizeChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is the selected list value as a string, and it is mapped to an index by
            // name. For example, "Medium" gives 2. A value that matches none of the four names
            // leaves size at 0, the same as "Extra Small".
            String popupSize = (String)newValue;
            int size = 0;
            if (popupSize.equals("Extra Small")) {
                size = 0;
            } else if (popupSize.equals("Small")) {
                size = 1;
            } else if (popupSize.equals("Medium")) {
                size = 2;
            } else if (popupSize.equals("Large")) {
                size = 3;
            }
            SettingsManager.setPopupSize(size);
            // The popup is rebuilt only when the service is running and also reachable through the
            // application. Otherwise the new size is only stored.
            if (AldaTorApplication.isServiceRunning(PlayerService.class)) {
                if(AldaTorApplication.getPlayerService() != null){
                    PlayerService.setupPopupWindow();
                }
            }
            // Returning true lets the preference persist the new value as well.
            return true;
        }
    }

    class MusicOnlyChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A CheckBoxPreference delivers its new state as a Boolean, which the cast unboxes
            // before it is saved.
            SettingsManager.setMusicOnly((boolean)newValue);
            return true;
        }
    }

    class AutoPlayChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SettingsManager.setAutoPlay((boolean)newValue);
            return true;
        }
    }

    class WifiOnlyChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            SettingsManager.setWifiOnly((boolean)newValue);
            return true;
        }
    }
}
