/*
 * Changes settings through the Preferences screen and the drawer's radio buttons, then reads them
 * back from SettingsManager, from a reopened screen and from the popup window's layout. seed sets
 * a known starting state before each test. reset destroys any service that runPopup built and
 * writes back defaults, so values do not leak between tests. runPopup builds PlayerService and
 * lists it as running. popup() finds the service's window among the window manager's views by its
 * player content view, and screenWidth gives the width that sizes are measured against.
 */
package aldator.music.player.view.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import aldator.music.player.AppTestBase;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.SettingsManager;
import music.free.tubeplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and the drawer's popup-size radios: Settings opens from the drawer, every change goes
 * through SettingsManager and shows again on the next open; a new size resizes a running popup.
 */
public class SettingsTest extends AppTestBase {
    /**
     * Created by runPopup and null in a test that never calls it, which reset checks.
     */
    private ServiceController<PlayerService> player;

    @Before
    public void seed() {
        // Size 2 shows as "Medium" in the list preference and as the checked medium radio.
        SettingsManager.setPopupSize(2);
        SettingsManager.setMusicOnly(false);
        SettingsManager.setAutoPlay(true);
        SettingsManager.setWifiOnly(false);
    }

    @After
    public void reset() {
        if (player != null) {
            player.destroy();
        }
        // reset writes size 0, not the 2 that seed sets.
        SettingsManager.setPopupSize(0);
        SettingsManager.setMusicOnly(false);
        SettingsManager.setAutoPlay(true);
        SettingsManager.setWifiOnly(false);
    }

    @Test
    public void settingsFromTheDrawerSaveEveryChangeAndShowItAgain() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        runPopup();
        PreferenceFragment settings = openSettings(main);
        assertEquals("Medium", popupSize(settings).getValue());
        assertFalse(check(settings, R.string.pref_search_music_only).isChecked());
        assertTrue(check(settings, R.string.pref_auto_play).isChecked());
        assertFalse(check(settings, R.string.pref_wifi_only).isChecked());

        ListView rows = settings.getView().findViewById(android.R.id.list);
        // Clicks the first four rows of the preference list. The assertions below show these are
        // the popup size row, which opens a choice dialog, and the three check boxes, each flipped
        // once.
        for (int i = 0; i < 4; i++) {
            rows.performItemClick(null, i, 0);
        }
        idle(50);
        // The idles let the dialog show and then let the choice take effect; item 3 is stored as
        // size 3 and shows as "Large".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        idle(50);
        assertEquals(3, SettingsManager.getPopupSize());
        assertTrue(SettingsManager.isMusicOnly());
        assertFalse(SettingsManager.isAutoPlay());
        assertTrue(SettingsManager.getWifiOnly());
        // With size 3 the popup spans the whole shorter side of the display; with size 1, in the
        // other test, it spans a third of it.
        assertEquals(screenWidth(), popup().width);

        PreferenceFragment again = openSettings(main);
        assertEquals("Large", popupSize(again).getValue());
        assertTrue(check(again, R.string.pref_search_music_only).isChecked());
        assertFalse(check(again, R.string.pref_auto_play).isChecked());
        assertTrue(check(again, R.string.pref_wifi_only).isChecked());

        // music only: the next search asks for the music category
        int seen = server.getRequests().size();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).expandActionView();
        idle(50);
        main.searchView.setQuery("summer", true);
        // Only requests made after seen are searched, so an earlier search cannot satisfy the
        // wait. Passing true to setQuery submits the query.
        waitUntil("a music search", () -> server.getRequests().subList(seen, server.getRequests().size()).stream().anyMatch(r ->
                r.path.endsWith("/search") && "summer".equals(r.params.get("q"))
                        && "10".equals(r.params.get("videoCategoryId"))));
    }

    @Test
    public void drawerRadioSetsThePopupSizeAndShowsTheStoredOneChecked() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        runPopup();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_popup_size_medium)).isChecked());
        ((RadioButton) main.findViewById(R.id.radio_popup_size_small)).performClick();
        assertEquals(1, SettingsManager.getPopupSize());
        assertEquals(screenWidth() / 3, popup().width);

        // A fresh launch reads the stored size back into the radios: small is checked and medium
        // is not.
        MainActivity next = launch(SplashActivity.class, MainActivity.class);
        assertTrue(((RadioButton) next.findViewById(R.id.radio_popup_size_small)).isChecked());
        assertFalse(((RadioButton) next.findViewById(R.id.radio_popup_size_medium)).isChecked());
    }

    // ---------------------------------------------------------------------------------------

    private static PreferenceFragment openSettings(MainActivity main) {
        idle(50);
        // Clicks the drawer's "Settings" row and checks that the started intent targets
        // PreferencesActivity. It then builds that activity from the intent and returns the
        // fragment placed in android.R.id.content.
        row(main.getWindow().getDecorView(), "Settings").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        idle(50);
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static ListPreference popupSize(PreferenceFragment settings) {
        // Preferences are found by their keys, which are held as string resources.
        return (ListPreference) settings.findPreference(settings.getString(R.string.pref_popup_player_size));
    }

    private static CheckBoxPreference check(PreferenceFragment settings, int key) {
        return (CheckBoxPreference) settings.findPreference(settings.getString(key));
    }

    /** A running popup: the service as the platform starts it, and reported running. */
    private void runPopup() {
        // Overlay drawing is reported as granted, so the service's check on it passes. The service
        // is then created but not started, and it is listed among ActivityManager's running
        // services.
        ShadowSettings.setCanDrawOverlays(true);
        Context app = RuntimeEnvironment.getApplication();
        player = Robolectric.buildService(PlayerService.class).create();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private static WindowManager.LayoutParams popup() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The first window that holds layout_player_content is taken as the popup; if no
            // window holds it, the test fails.
            if (view.findViewById(R.id.layout_player_content) != null) {
                return (WindowManager.LayoutParams) view.getLayoutParams();
            }
        }
        throw new AssertionError("no popup");
    }

    /** The popup sizes take the shorter side of the display as its width. */
    private static int screenWidth() {
        android.util.DisplayMetrics m = new android.util.DisplayMetrics();
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(m);
        return Math.min(m.widthPixels, m.heightPixels);
    }
}
