/*
 * Hosts the app's main screen. It swaps a main, search or genre fragment in one container, drives
 * the toolbar menu and a navigation drawer, and sends typed text to a suggestion service whose
 * results go to the search fragment. A drawer entry starts Google sign-in; once the API client
 * connects, GetAccessToken lists the account's YouTube playlists in a dialog, and picking one runs
 * GetPlayListVideosTask to import that playlist's videos and then signs out. Static flags shared
 * with other classes, together with a static instance reference, decide when onResume tries to
 * show a Facebook or AdMob interstitial.
 */
package aldator.music.player.view.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import cz.msebera.android.httpclient.Header;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.ad.FacebookAdmobHelper;
import aldator.music.player.controller.GetPlayListVideos;
import aldator.music.player.entity.YouTubeAPI;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.HttpUtil;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.StringUtil;
import aldator.music.player.utils.Utils;
import aldator.music.player.view.adapter.ImportPlayListAdapter;
import aldator.music.player.view.design.OnFeedbackListener;
import aldator.music.player.view.design.Rate;
import aldator.music.player.view.design.RatingDialog;
import aldator.music.player.view.fragments.GenreFragment;
import aldator.music.player.view.fragments.MainFragment;
import aldator.music.player.view.fragments.RecentViewFragment;
import aldator.music.player.view.fragments.SearchFragment;
import aldator.music.player.view.fragments.TopVideoFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import music.free.tubeplayer.R;

import org.json.JSONObject;

/**
 * Main Activity
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback,
        ImportPlayListAdapter.OnPlayListItemClickedListener {
    /**
     * Request code sent with the recovery intent when getToken throws
     * UserRecoverableAuthException. onActivityResult does not branch on request codes, so the
     * result goes through the same sign-in parsing.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    /**
     * Request code for both the sign-in intent and the connection-resolution activity started from
     * resolveSignInError.
     */
    private static final int RC_SIGN_IN = 100;
    /**
     * Bundle keys under which onSaveInstanceState stores the two resolution flags.
     * setupGoogleApiClient reads them back after recreation.
     */
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    /**
     * Keys for fragment instances in the saved-state bundle. They differ from the transaction tags
     * "SearchFragment" and "GenreFragment" that findFragmentByTag looks up.
     */
    private static final String GENRE_FRAGMENT = "MainActivity.GenreFragment";
    private static final String MAIN_FRAGMENT = "MainActivity.MainFragment";
    private static final String SEARCH_FRAGMENT = "MainActivity.SearchFragment";
    /**
     * Scope string passed to GoogleAuthUtil.getToken. An "oauth2:" prefix followed by
     * space-separated scopes is the form that call accepts.
     */
    public static final String SCOPE = "oauth2:profile https://www.googleapis.com/auth/youtube https://www.googleapis.com/auth/youtube.upload email";
    private static final int RC_PERM_GET_ACCOUNTS = 2;
    /**
     * Static, so the values outlive any one instance. active is true from onStart until onDestroy.
     * isPauseWithBackButton starts true, so the first onResume tries an interstitial; every
     * onResume clears it, and only a back press that leaves the activity sets it again.
     */
    public static boolean active = false, isPauseWithBackButton = true;
    /**
     * Limits each resume cycle to one interstitial. Every show path checks and sets it, and
     * onResume clears it just before loadInterstitialFb.
     */
    public static boolean isShowAdsStartApp = false;
    /**
     * Set when an AdMob interstitial closes and cleared in onPause. While it is true, the next
     * onResume does not start another ad.
     */
    public static boolean isJustCloseAds = false;
    public SearchView searchView;
    /**
     * Kept as a field so initFragments and setupGoogleApiClient, both called from onCreate, can
     * read the restored state without taking a parameter.
     */
    private Bundle savedInstanceState;
    private GoogleApiClient mGoogleApiClient;
    private boolean signedInUser;
    private ConnectionResult mConnectionResult;
    /**
     * True while a connection-resolution activity runs. onConnectionFailed ignores further
     * failures during that time.
     */
    private boolean mIntentInProgress;
    /**
     * Account email recorded by handleSignInResult. GetAccessToken requests its token for this
     * email, so it must be set before the client reconnects.
     */
    private String mEmail;
    private AlertDialog importPlaylistDialog;
    /**
     * One adapter is shared by the import dialog and appendPlayList. showImportPlaylistDialog
     * clears it each time it builds the dialog.
     */
    ImportPlayListAdapter importPlayListAdapter = new ImportPlayListAdapter();
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;
    /**
     * The three fragment references are saved in onSaveInstanceState and restored in
     * initFragments. currentFragment tracks whichever one the container currently shows.
     */
    private MainFragment mainFragment;
    private SearchFragment searchVideoGridFragment;
    private GenreFragment genreFragment;
    private Fragment currentFragment;
    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstance and displayInterstitial see
     * null outside that span.
     */
    private static MainActivity mainActivity;
    private Drawer materialDrawer;
    /**
     * Bound by ButterKnife.bind in onCreate. initFragments installs fragments only when this is
     * non-null.
     */
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    Toolbar toolbar;
    private MenuItem addPlayListItem, searchItem, playItem, removeAllRecentItem;
    /**
     * Attached to the toolbar SearchView in onCreateOptionsMenu. It handles both submitted queries
     * and live suggestions.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Queries shorter than three characters are not handled here. Returning false leaves
            // them to the SearchView's default submit handling.
            if (query.length() < 3) {
                return false;
            }
            // Acts only when a fragment tagged "SearchFragment" is attached; otherwise the submit
            // is reported as handled and nothing happens.
            if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
                try {
                    // The keyword is set through a static method. Any exception in this block is
                    // swallowed, so the keyboard is still hidden afterwards.
                    SearchFragment.setKeyword(query);
                    int count = SearchFragment._searchedCount % 2;
                    if (count == 0) {
                        MainActivity.getInstance();
                    }
                } catch (Exception e) {

                }
                // Hides the soft keyboard from the search field once a search has been submitted.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                // Every text change sends one request to a search-suggestion endpoint, with the
                // text URL-encoded as UTF-8. The encode call can throw, which the surrounding
                // catch absorbs.
                HttpUtil.get("https://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=" + URLEncoder.encode(newText, "UTF-8"), new AsyncHttpResponseHandler() {

                    @Override
                    @SuppressWarnings( "deprecation" )

                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The response is read as a string and passed through
                        // StringUtil.escapeString before the suggestion list is cut out of it.
                        String rawSuggestionList = StringUtil.escapeString(new String(responseBody));
                        rawSuggestionList = decodeUnicode(rawSuggestionList.substring(rawSuggestionList.indexOf("[", 1) + 1, rawSuggestionList.length() - 2));
                        // Splitting on commas gives one quoted entry per suggestion, so a
                        // suggestion that itself contains a comma becomes two entries.
                        // removeQuoteString processes the list before it is handed to
                        // SearchFragment.
                        ArrayList<String> suggestions = new ArrayList<String>(Arrays.asList(rawSuggestionList.split(",")));
                        Logger.log(rawSuggestionList);
                        Logger.log("paramString:" + rawSuggestionList);
                        SearchFragment.setSuggestion(StringUtil.removeQuoteString(suggestions));
                    }

                    // A failed suggestion request pushes nothing to SearchFragment.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Returns the activity recorded in onCreate. Before that, and after onDestroy, it returns
     * null.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Stored before initFragments and setupGoogleApiClient run, because both read this field
        // instead of a parameter.
        this.savedInstanceState = savedInstanceState;

        // Must come before initFragments, which checks the bound fragmentContainer.
        ButterKnife.bind(this);

        // The region lookup is asynchronous, so the rest of setup does not wait for it.
        setRegionCode();

        // Set before the fragments are created, so getInstance returns this activity from then on.
        mainActivity = this;

        initFragments();
        showRate();
        // Must run before setupDrawer, which attaches the drawer toggle to the toolbar field set
        // here.
        setupToolbar();
        setupDrawer();
        setupGoogleApiClient();



    }

    /**
     * Stores the helper returned by the chained loadAd call. The load-complete callback does
     * nothing.
     */
    private void loadInterstitialAd() {
        facebookAdmobHelper = FacebookAdmobHelper.with(this).loadAd(new FacebookAdmobHelper.OnAdLoadListener() {
            @Override
            public void onAdLoadComplete() {
            }
        });
    }
    FacebookAdmobHelper facebookAdmobHelper;

    private void setupGoogleApiClient() {
        // restore state
        if (savedInstanceState != null) {
            // Restores the two resolution flags, so a sign-in resolution already under way
            // survives recreation.
            mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
            mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);

        }

        // Asks for an ID token and the account email; handleSignInResult reads that email from the
        // returned account. The client is only built here. It first connects when a sign-in result
        // or a permission result arrives.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // build GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setupToolbar() {
        Logger.LogAssert("SetupToolbar");
        // The toolbar is looked up directly, not through ButterKnife, and has to exist before
        // setupDrawer passes it to the drawer builder.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("AldaTor");                              //change the title
    }

    private void setupDrawer() {
        new DrawerBuilder().withActivity(this).withActionBarDrawerToggle(true).build();
        // Identifiers 2011 to 2013 are set on the items, but the click listener switches on
        // position, not on these identifiers.
        final PrimaryDrawerItem importPlaylistItem = new PrimaryDrawerItem().withIdentifier(2011).withName(R.string.import_playlist).withIcon(R.drawable.ic_playlist_add_white_24dp);
        final PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withIdentifier(2012).withName(R.string.settings).withIcon(GoogleMaterial.Icon.gmd_settings);
        final PrimaryDrawerItem rateUsItem = new PrimaryDrawerItem().withIdentifier(2013).withName(R.string.rate_us).withIcon(GoogleMaterial.Icon.gmd_star);
        // The header view holds four radio buttons for the floating player size. They store levels
        // 0 (very small), 1 (small), 2 (medium) and 3 (large).
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_drawer_popupsize, null);
        final RadioButton radioLarge = (RadioButton) headerView.findViewById(R.id.radio_popup_size_large);
        RadioButton radioSmall = (RadioButton) headerView.findViewById(R.id.radio_popup_size_small);
        RadioButton radioMedium = (RadioButton) headerView.findViewById(R.id.radio_popup_size_medium);
        RadioButton radioVerySmall = (RadioButton) headerView.findViewById(R.id.radio_popup_size_very_small);

        // Each size button saves its level, rebuilds the popup window if the player service is
        // available, and closes the drawer. The four listeners differ only in the level they
        // store.
        radioLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.setPopupSize(3);
                // Both checks must pass before the popup is rebuilt: the service must be running,
                // and the application must hold a reference to it. Otherwise only the setting
                // changes.
                if (AldaTorApplication.isServiceRunning(PlayerService.class)) {
                    if (AldaTorApplication.getPlayerService() != null)
                        PlayerService.setupPopupWindow();
                }
                materialDrawer.closeDrawer();
            }
        });
        radioSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.setPopupSize(1);
                if (AldaTorApplication.isServiceRunning(PlayerService.class)) {
                    if (AldaTorApplication.getPlayerService() != null)
                        PlayerService.setupPopupWindow();
                }
                materialDrawer.closeDrawer();
            }
        });
        radioMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.setPopupSize(2);
                if (AldaTorApplication.isServiceRunning(PlayerService.class)) {
                    if (AldaTorApplication.getPlayerService() != null)
                        PlayerService.setupPopupWindow();
                }
                materialDrawer.closeDrawer();
            }
        });
        radioVerySmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.setPopupSize(0);
                if (AldaTorApplication.isServiceRunning(PlayerService.class)) {
                    if (AldaTorApplication.getPlayerService() != null)
                        PlayerService.setupPopupWindow();
                }
                materialDrawer.closeDrawer();
            }
        });
        // Checks the radio button matching the stored size. A stored value outside 0 to 3 leaves
        // every button unchecked.
        switch (SettingsManager.getPopupSize()) {
            case 1:
                radioSmall.setChecked(true);
                break;
            case 2:
                radioMedium.setChecked(true);
                break;
            case 3:
                radioLarge.setChecked(true);
                break;
            case 0:
                radioVerySmall.setChecked(true);
                break;
            default:
                break;
        }

        // The popup-size view becomes the scrolling header and a separate layout becomes the
        // sticky header. The toolbar hosts the drawer toggle.
        materialDrawer = new DrawerBuilder().withActivity(this)
                .withHeader(headerView)
                .withStickyHeader(R.layout.layout_drawer_header)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .addDrawerItems(
                        importPlaylistItem,
                        settingsItem

                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Positions as this switch sees them: 1 starts Google sign-in for playlist
                        // import, 2 opens PreferencesActivity, and 0 only clears the selection.
                        switch (position) {
                            case 0:
                                // Selection is reset after each click so no item stays
                                // highlighted.
                                materialDrawer.setSelectionAtPosition(-1);
                                break;
                            case 1:
                                // Marks that a resolution is wanted. The flag is saved and
                                // restored across recreation together with mIsResolving.
                                mShouldResolve = true;
                                googlePlusLogin();
                                materialDrawer.setSelectionAtPosition(-1);
                                break;
                            case 2:
                                Intent i = new Intent(MainActivity.this, PreferencesActivity.class);
                                startActivity(i);
                                materialDrawer.setSelectionAtPosition(-1);
                                break;
                        }
                        // Returning false leaves the drawer's default click handling in place.
                        return false;
                    }
                })
                .build();
        materialDrawer.setSelectionAtPosition(-1);
    }

    /**
     * Shows a rating dialog configured for session 1, coloured with the primary dark colour. Any
     * submitted feedback text is discarded.
     */
    private void rateApp() {
        new RatingDialog.Builder(this)
                .session(1)
                .ratingBarColor(R.color.primary_dark)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                }).build().show();
    }

    /**
     * Builds a rate helper whose snackbar appears inside the coordinator layout. Its feedback
     * action does nothing.
     */
    private void showRate() {
        Rate rate = new Rate.Builder(this)
                .setFeedbackAction(new OnFeedbackListener() {
                    @Override
                    public void onFeedbackTapped() {

                    }
                })
                .setSnackBarParent((ViewGroup) findViewById(R.id.coordinator_layout))
                .build();
        // Rate.count runs on every launch, before the activity's own counter decides whether the
        // snackbar appears.
        rate.count();

        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        // Defaults to 3, so the first launch shows the snackbar and stores 0. The next launches
        // read 0, 1 and 2 and store 1, 2 and 3. The launch that reads 3 shows the snackbar again
        // and resets to 0, so after the first time it appears every fourth launch.
        int openCount = preferences.getInt("openCount", 3);
        Log.d("---- openCount :- ", openCount + "");
        if (openCount > 2) {
            rate.showRatingSnackbar();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("openCount", 0);
            // commit writes synchronously, so the new count is on disk before onCreate continues.
            editor.commit();
            Log.d("---- openCount :- ", "show");
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("openCount", openCount + 1);
            editor.commit();

            Log.d("---- openCount :- ", "inceremet count");
        }
    }

    private void initFragments() {
        // Check that the activity is using the layout version with
        // the fragment_container FrameLayout
        if (fragmentContainer != null) {
            // Restores fragments saved in onSaveInstanceState. The search and genre fragments are
            // in the bundle only if they were visible when the state was saved.
            if (savedInstanceState != null) {

                //Restore the fragment's instance
                if (getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT) != null)
                    mainFragment = (MainFragment) getSupportFragmentManager().getFragment(savedInstanceState, MAIN_FRAGMENT);
                if (getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT) != null)
                    searchVideoGridFragment = (SearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, SEARCH_FRAGMENT);
                if (getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT) != null)
                    genreFragment = (GenreFragment) getSupportFragmentManager().getFragment(savedInstanceState, GENRE_FRAGMENT);
            }
            // A new MainFragment is created and installed only when none was restored. A restored
            // fragment is re-attached by the fragment manager itself, so no replace is needed.
            if (mainFragment == null) {
                mainFragment = new MainFragment();
                switchToFragment(mainFragment);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For the GET_ACCOUNTS request the client always connects afterwards. When the permission
        // was granted it is disconnected first, so the connection starts fresh.
        if (requestCode == RC_PERM_GET_ACCOUNTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient.connect();
        }
    }

    public void showInterstitial() {
        AldaTorApplication.getYoutubePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The main fragment is always saved. Search and genre are saved only while visible, so a
        // hidden one is not carried into the restored state.
        if (mainFragment != null)
            getSupportFragmentManager().putFragment(outState, MAIN_FRAGMENT, mainFragment);
        if (searchVideoGridFragment != null && searchVideoGridFragment.isVisible())
            getSupportFragmentManager().putFragment(outState, SEARCH_FRAGMENT, searchVideoGridFragment);
        if (genreFragment != null && genreFragment.isVisible())
            getSupportFragmentManager().putFragment(outState, GENRE_FRAGMENT, genreFragment);
        // The resolution flags go into the same bundle for setupGoogleApiClient to read back.
        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
        outState.putBoolean(KEY_SHOULD_RESOLVE, mShouldResolve);
        super.onSaveInstanceState(outState);
    }

    public void setRegionCode() {
        // Asks an IP geolocation service for the device's country, in JSON.
        HttpUtil.get("http://ip-api.com/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Parses the response as JSON. A missing "countryCode" key or malformed body
                // throws, and the catch below prints the error and leaves the stored region
                // unchanged.
                String resultJson = StringUtil.escapeString(new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    String countryCode = jsonObject.getString("countryCode");
                    // An empty code is ignored. A non-empty one is saved as the region, and the
                    // top-videos list is reloaded for it.
                    if (!countryCode.equals("")) {
                        SettingsManager.setRegionCode(countryCode);
                        TopVideoFragment.reloadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("===== on ", " onResume ");
        // Every resume puts the menu into the tab 0 state: search shown, the other items hidden.
        // Before onCreateOptionsMenu the items are null, and handleMenuChanges skips them.
        handleMenuChanges(0);
        Log.d("===== isJustCloseAds ", isJustCloseAds + " ");
        Log.d("===== PauseWithBackButton ", isPauseWithBackButton + " ");
        // An ad is tried on the first resume, or after leaving with back, but not straight after
        // an AdMob ad closed. isShowAdsStartApp is cleared first so one ad may be shown in this
        // cycle.
        if (!isJustCloseAds && isPauseWithBackButton) {
            isShowAdsStartApp = false;
            loadInterstitialFb();
        }
        // Cleared so later resumes show nothing until a back press that leaves the activity sets
        // it again.
        isPauseWithBackButton = false;
        // When Utils.wasScreenOn is false the activity finishes at once, and the flag is reset so
        // the next start proceeds normally.
        if (!Utils.wasScreenOn) {
            finish();
            Utils.wasScreenOn = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("===== on ", " Restart ");
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.LogAssert("onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        // Item references are kept so handleMenuChanges can toggle them; until this runs they are
        // null.
        addPlayListItem = menu.findItem(R.id.menu_add_playlist);
        playItem = menu.findItem(R.id.menu_start_playlist);
        searchItem = menu.findItem(R.id.menu_search);
        removeAllRecentItem = menu.findItem(R.id.menu_remove_recent);
        // The menu starts in the state for the main fragment's current tab.
        handleMenuChanges(mainFragment.getCurrentTab());
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setFocusable(true);
        // Integer.MAX_VALUE removes the SearchView's width cap so the expanded field can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Logger.log("onMenuItemActionExpand");
                // Both checks keep a second search fragment from being stacked when one is already
                // attached or current, for example when the field is re-expanded after recreation.
                if (getSupportFragmentManager().findFragmentByTag("SearchFragment") == null && !(currentFragment instanceof SearchFragment)) {
                    searchVideoGridFragment = new SearchFragment();
                    switchToFragmentWithTag(searchVideoGridFragment, "SearchFragment");
                }
                return true;  //Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Logger.log("onMenuItemActionCollapse");
                // Collapsing pops the back-stack entry the search fragment was added with.
                // currentFragment then points at the genre fragment if one is still attached, and
                // at the main fragment otherwise.
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                    currentFragment = genreFragment;
                } else {
                    currentFragment = mainFragment;
                }

                return true;  //Return true to collapse action view
            }
        });
        // After recreation with a search fragment still attached, the search field is reopened so
        // the toolbar matches the screen. The expand listener then adds nothing.
        if (getSupportFragmentManager().findFragmentByTag("SearchFragment") != null) {
            searchItem.expandActionView();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void startPlayList() {
        // Plays the first video of the current playlist tracks. With an empty provider the method
        // returns and nothing is added to recents.
        if (AldaTorApplication.getPlaylistTracksDataProvider().getCount() == 0) {
            return;
        }
        PlayListVideo playListVideo = AldaTorApplication.getPlaylistTracksDataProvider().getItem(0);
        final YouTubeVideo youTubeVideo = playListVideo.getYoutubeVideo();
        // When the application holds no service, the service is started with the start-foreground
        // action and then bound. The video starts only in onServiceConnected, which is why
        // youTubeVideo is final. BIND_NOT_FOREGROUND keeps the binding from raising the service to
        // foreground priority.
        if (AldaTorApplication.getPlayerService() == null) {
            Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
            intent.setAction("aldator.music.player.action.startforeground");
            AldaTorApplication.getContext().startService(intent);
            AldaTorApplication.getContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // On disconnect the connection unbinds itself.
                    AldaTorApplication.getContext().unbindService(this);
                }
            }, BIND_NOT_FOREGROUND);
        } else {
            PlayerService.getPlayerService().startVideo(youTubeVideo);
        }
        // The video is added to recents straight away, even while the service is still connecting.
        RecentVideo recentVideo = new RecentVideo();
        recentVideo.initWithYoutubeVideo(youTubeVideo);
        AldaTorApplication.getRecentDataProvider().addVideo(recentVideo);
    }

    private static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuffer outBuffer = new StringBuffer(len);
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = theString.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each hex digit shifts the accumulated value left by four bits
                                // and adds the digit's value, so four digits build one UTF-16 code
                                // unit.
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    outBuffer.append((char) value);
                } else {
                    // t, r, n and f become control characters. Any other escaped character, such
                    // as a quote or a backslash, is kept as itself without its backslash.
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_playlist:
            case R.id.menu_start_playlist:
                // Both playlist items share this branch. Add-playlist opens the playlist dialog
                // only while the main fragment is visible; otherwise, and always for
                // start-playlist, the playlist starts playing.
                if (item.getItemId() == R.id.menu_add_playlist && mainFragment != null && mainFragment.isVisible())
                    mainFragment.showPlaylistDialog();
                else
                    startPlayList();
                return true;
            case android.R.id.home:
                // The toolbar home button opens the playlist dialog over a visible main fragment,
                // and acts as back anywhere else.
                if (mainFragment != null && mainFragment.isVisible())
                    mainFragment.showPlaylistDialog();
                else
                    onBackPressed();
                return true;
            case R.id.menu_remove_recent:
                // Clears the recent list through a static call on RecentViewFragment, then calls
                // showInterstitial.
                RecentViewFragment.removeAllRecent();
                showInterstitial();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // While the back stack has entries, only a search or genre fragment is popped: the search
        // field closes and currentFragment is pointed back as in collapse. With other fragments
        // current, the press does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
                searchView.onActionViewCollapsed();
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().findFragmentByTag("GenreFragment") != null) {
                    currentFragment = genreFragment;
                } else {
                    currentFragment = mainFragment;
                }
            }
        } else {
            // With an empty back stack the default back runs, and the flag is set so the next
            // onResume may try an ad.
            super.onBackPressed();
            isPauseWithBackButton = true;
        }
    }

    /**
     * Replaces the container's content and records it as current. Search and genre fragments go on
     * the back stack so back or collapse returns to the previous screen; main-fragment
     * replacements are not stacked.
     */
    public void switchToFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the transaction run even after state was saved, but such a
        // change is not kept if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as switchToFragment, but with a tag for findFragmentByTag. It also records a genre
     * fragment, so back and collapse can make it current again.
     */
    public void switchToFragmentWithTag(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        currentFragment = fragment;
        if (currentFragment instanceof SearchFragment || currentFragment instanceof GenreFragment) {
            transaction.addToBackStack(null);
            if (fragment instanceof GenreFragment) {
                genreFragment = (GenreFragment) fragment;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Tabs 0 and 1 show only search. Tab 2 shows add-playlist and play. Tab 3 shows only
     * remove-all-recent, and tab 4 hides everything. Tab 5 hides three items and leaves
     * remove-recent as it was, and any other value changes nothing. Null checks cover calls made
     * before the menu exists.
     */
    public void handleMenuChanges(int tabId) {
        if (tabId == 2) {
            if (addPlayListItem != null) addPlayListItem.setVisible(true);
            if (searchItem != null) searchItem.setVisible(false);
            if (playItem != null) playItem.setVisible(true);
            if (removeAllRecentItem != null) removeAllRecentItem.setVisible(false);
        } else if (tabId == 4) {
            if (addPlayListItem != null) addPlayListItem.setVisible(false);
            if (searchItem != null) searchItem.setVisible(false);
            if (playItem != null) playItem.setVisible(false);
            if (removeAllRecentItem != null) removeAllRecentItem.setVisible(false);
        } else if (tabId == 5) {
            if (addPlayListItem != null) addPlayListItem.setVisible(false);
            if (searchItem != null) searchItem.setVisible(false);
            if (playItem != null) playItem.setVisible(false);
        } else if (tabId == 0 || tabId == 1) {
            if (addPlayListItem != null) addPlayListItem.setVisible(false);
            if (searchItem != null) searchItem.setVisible(true);
            if (playItem != null) playItem.setVisible(false);
            if (removeAllRecentItem != null) removeAllRecentItem.setVisible(false);
        } else if (tabId == 3) {
            if (addPlayListItem != null) addPlayListItem.setVisible(false);
            if (searchItem != null) searchItem.setVisible(false);
            if (playItem != null) playItem.setVisible(false);
            if (removeAllRecentItem != null) removeAllRecentItem.setVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes getInstance return null and makes
        // displayInterstitial take its exception path. The Facebook interstitial is destroyed to
        // release it.
        active = false;
        mainActivity = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the just-closed-ad window, so only the resume that directly follows an ad's close
        // skips loading.
        isJustCloseAds = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations make the same two PlayerService calls; any other orientation value
        // makes none.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PlayerService.resetOrientation();
            PlayerService.updateCloseWindow();
            Logger.log("Portrait");
        }
    }

    @Override
    public void onUserLeaveHint() {
        Logger.log("MainActivity onUserLeaveHint");
        // Updates the player's close window when the user leaves through home or a similar action.
        PlayerService.updateCloseWindow();
        super.onUserLeaveHint();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.LogAssert("onConnected");
        // getToken and the YouTube calls block, so they run on the AsyncTask's background thread.
        new GetAccessToken().execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected immediately.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPlayListItemClicked(String playListInfo) {
        // Starts the import with the "name,id" string of the picked item. Dismissing the dialog
        // also fires its dismiss listener, which signs out.
        new GetPlayListVideosTask().execute(playListInfo);
        importPlaylistDialog.dismiss();
    }

    public void appendPlayList(final String playListInfo) {
        // Called from GetAccessToken's background thread, so the adapter change is posted to the
        // UI thread. Posts run in order, after the earlier posted showImportPlaylistDialog has
        // cleared the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                importPlayListAdapter.appendPlayList(playListInfo);
            }
        });
    }

    private void signGoogleOut() {
        // Signs the account out of the client; the result is ignored.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback() {
                    @Override
                    public void onResult(@NonNull Result status) {
                    }
                });
    }

    public class GetPlayListVideosTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Splits on the last comma. "Road trip, summer,abc" gives id "abc" and name "Road
            // trip, summer", so names may contain commas. Input with no comma makes substring(0,
            // -1) throw before the try block.
            String playListId = params[0].substring(params[0].lastIndexOf(",") + 1, params[0].length());
            String playListName = params[0].substring(0, params[0].lastIndexOf(","));
            Logger.LogAssert("playListName = " + playListName);
            Logger.LogAssert("playListID = " + playListId);
            // A playlist record with id -1 and a count of zero is added to the provider before any
            // video is fetched. Its id field is then copied into each imported video.
            Playlist myplaylist = new Playlist();
            myplaylist.id = -1L;
            myplaylist.name = playListName;
            myplaylist.video_count = 0L;
            AldaTorApplication.getPlaylistsDataProvider().addPlaylist(myplaylist);
            Logger.LogAssert("playlistid" + myplaylist.id);
            try {
                GetPlayListVideos getPlayListVideos = new GetPlayListVideos();
                getPlayListVideos.init(playListId);
                List<YouTubeVideo> videos = new ArrayList<YouTubeVideo>();
                List<YouTubeVideo> moreVideos;
                // Fetches page after page and appends each non-empty batch. The loop ends only
                // when a call returns no videos and noMoreVideoPages reports true.
                do {
                    moreVideos = getPlayListVideos.getNextVideos();
                    if (moreVideos.size() > 0)
                        videos.addAll(moreVideos);
                } while (!getPlayListVideos.noMoreVideoPages() || moreVideos.size() != 0);
                List<PlayListVideo> playListVideos = new ArrayList<PlayListVideo>();
                for (YouTubeVideo youtubeVideo : videos) {
                    PlayListVideo playListVideo = new PlayListVideo();
                    playListVideo.initWithYoutubeVideo(youtubeVideo);
                    playListVideo.setPlaylist_id(myplaylist.id);
                    playListVideos.add(playListVideo);
                    myplaylist.video_count++;
                }
                // The whole list goes to the tracks provider in one setVideos call, followed by
                // sign-out and a notice on the UI thread. If any step throws, the account is still
                // signed out and no notice is shown.
                AldaTorApplication.getPlaylistTracksDataProvider().setVideos(playListVideos);
                signGoogleOut();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Notice.show(MainActivity.this, R.string.playlist_imported);
                    }
                });
            } catch (Exception e) {
                signGoogleOut();
                e.printStackTrace();
            }

            return null;
        }
    }

    class GetAccessToken extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String token = null;
            try {
                // The token for mEmail and SCOPE is stored through SettingsManager before the
                // YouTube service is created.
                token = GoogleAuthUtil.getToken(getApplicationContext(), mEmail, SCOPE);
                SettingsManager.setOAuthToken(token);
                // The map only holds the part value "snippet,contentDetails", which both list
                // requests use; the "mine" entry is not read.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("part", "snippet,contentDetails");
                requestParams.put("mine", "true");

                YouTube youtubeService = YouTubeAPI.createYoutubeService();
                YouTube.Channels.List channelRequest = youtubeService.channels().list(requestParams.get("part"));
                channelRequest.setMine(true);
                // Lists the channels of the signed-in user.
                ChannelListResponse channelResult = channelRequest.execute();
                // The dialog is posted before any entry is appended. Because posts run in order,
                // the adapter is cleared before the appends reach it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImportPlaylistDialog();
                    }
                });
                for (int i = 0; i < channelResult.getItems().size(); i++) {
                    Channel record = channelResult.getItems().get(i);
                    // For each channel, the favorites, likes and uploads playlists are offered
                    // when their id is non-null and non-empty. Each becomes a localized label and
                    // the id joined by a comma.
                    if (record.getContentDetails().getRelatedPlaylists().getFavorites() != null && !record.getContentDetails().getRelatedPlaylists().getFavorites().equals("")) {
                        appendPlayList(getString(R.string.my_favourite_videos).concat(",").concat(record.getContentDetails().getRelatedPlaylists().getFavorites()));
                    }
                    if (record.getContentDetails().getRelatedPlaylists().getLikes() != null && !record.getContentDetails().getRelatedPlaylists().getLikes().equals("")) {
                        appendPlayList(getString(R.string.my_like_videos).concat(",").concat(record.getContentDetails().getRelatedPlaylists().getLikes()));
                    }
                    if (record.getContentDetails().getRelatedPlaylists().getUploads() != null && !record.getContentDetails().getRelatedPlaylists().getUploads().equals("")) {
                        appendPlayList(getString(R.string.my_uploads_videos).concat(",").concat(record.getContentDetails().getRelatedPlaylists().getUploads()));
                    }
                }


                YouTube.Playlists.List playListsRequest = youtubeService.playlists().list(requestParams.get("part"));
                playListsRequest.setMine(true);
                PlaylistListResponse playListResult = playListsRequest.execute();

                // Adds the user's own playlists as title and id joined by a comma, in the same
                // format GetPlayListVideosTask splits.
                for (com.google.api.services.youtube.model.Playlist record : playListResult.getItems()) {
                    appendPlayList(record.getSnippet().getTitle().concat(",").concat(record.getId()));
                }


            } catch (UserRecoverableAuthException e) {
                // When the user must act before a token is issued, the intent the exception
                // provides is launched; its result returns through onActivityResult.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the token, or null when getToken threw before assigning it.
            return token;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is parsed as a sign-in result whatever the request code, and
        // handleSignInResult acts only on success.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        handleSignInResult(result);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        try {

            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                Logger.LogAssert(acct.getEmail());
                // On success the email is recorded and the client reconnected. Disconnecting first
                // when connected makes onConnected fire again, so GetAccessToken runs for this
                // email. Any exception is printed and ends the attempt.
                mEmail = acct.getEmail();

                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient.connect();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

        // A failure with no resolution shows Play Services' error dialog and stops there.
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        }

        // While a resolution is running, new failures are ignored. Otherwise the result is kept,
        // and resolved only if signedInUser is set, which is then cleared after the one attempt.
        if (!mIntentInProgress) {
            mConnectionResult = result;

            if (signedInUser) {
                resolveSignInError();
                signedInUser = false;
            }
        }
    }

    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                // The flag is set before launching, so a failure reported meanwhile does not start
                // a second resolution. If the intent cannot be sent, the flag is cleared and the
                // client reconnects, which can report the failure again.
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    private void googlePlusLogin() {
        // The result of the sign-in screen comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void showImportPlaylistDialog() {

        // Must run on the UI thread; GetAccessToken posts it there. The dialog wraps the shared
        // adapter, clears earlier entries and registers this activity for item clicks.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.import_playlist_dialog, null);
        RecyclerView rvPlaylists = (RecyclerView) dialogView.findViewById(R.id.rv_choose_playlist);
        rvPlaylists.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylists.setAdapter(importPlayListAdapter);
        importPlayListAdapter.clear();
        importPlayListAdapter.setOnPlayListItemClickedListener(this);
        alertDialogBuilder.setView(dialogView);
        importPlaylistDialog = alertDialogBuilder.create();
        importPlaylistDialog.show();

        // Closing the dialog signs the account out, whether or not a playlist was picked.
        importPlaylistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signGoogleOut();
            }
        });
    }

    public static void displayInterstitial() {
        try {
            // With the app in the background, the application reopens the main screen. Otherwise
            // the current instance's showInterstitial runs, and a null instance is caught and
            // printed.
            if (AldaTorApplication.isAppIsInBackground(AldaTorApplication.getContext())) {
                Logger.log("isAppInBackground");
                AldaTorApplication.getApplication().reOpenMain();
            } else {
                Logger.log("!isAppInBackground");
                mainActivity.showInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InterstitialAd admobInterstitialAds;
    /**
     * The Facebook interstitial in use. onDestroy destroys it, and it may be the same instance
     * SplashActivity loaded.
     */
    com.facebook.ads.InterstitialAd interstitialAd;
    private boolean isFailedInFb = false;

    public void loadInterstitialFb() {

        Log.d("===== load :- ", " IntertialFb ");
        // Prefers the ads SplashActivity already preloaded, and creates new ones only when none
        // exist.
        interstitialAd = SplashActivity.interstitialAd;

        if (interstitialAd == null) {
            interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial_id));
        }

        boolean isBothAdsNotLoaded = false;

        // A loaded Facebook ad is shown first. Failing that, a loaded AdMob ad is shown. Either is
        // shown only if nothing was shown this cycle.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (!isShowAdsStartApp) {
                isShowAdsStartApp = true;
                Utils.isAdshow = true;
                interstitialAd.show();
                Log.d("===== facebook :- ", " show ");
            }
        } else {

            admobInterstitialAds = SplashActivity.admobInterstitialAds;

            if (admobInterstitialAds == null) {
                // A new AdMob ad only gets its unit id here. It is not requested yet, so its
                // isLoaded is false until initAds loads it.
                admobInterstitialAds = new InterstitialAd(this);
                admobInterstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
            }

            if (admobInterstitialAds != null && admobInterstitialAds.isLoaded()) {
                if (!isShowAdsStartApp) {
                    isShowAdsStartApp = true;
                    Utils.isAdshow = true;
                    admobInterstitialAds.show();
                    Log.d("===== admob :- ", " show ");
                }
            } else {
                Log.d("===== Both :- ", "facebook  and admob ads not loaded. ");
                isBothAdsNotLoaded = true;
            }


        }

        // Returns whenever either ad was already loaded, shown or not. Only when neither is ready
        // is a Facebook load started below.
        if (!isBothAdsNotLoaded)
            return;


        // On a Facebook error, a ready AdMob ad is shown if nothing was shown yet; otherwise
        // initAds requests one and isFailedInFb is set. A Facebook ad that loads is shown if
        // nothing was shown this cycle.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("===== main fb :- ", " Error ");
                if (!isShowAdsStartApp && admobInterstitialAds != null && admobInterstitialAds.isLoaded()) {
                    isShowAdsStartApp = true;
                    admobInterstitialAds.show();
                } else {
                    initAds();
                    isFailedInFb = true;
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

                Log.d("===== main fb :- ", " Displayed ");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.d("===== main fb :- ", " dismiss ");

            }

            @Override
            public void onAdLoaded(Ad ad) {


                Log.d("===== main fb :- ", " loaded ");

                if (!isShowAdsStartApp) {
                    isShowAdsStartApp = true;
                    Utils.isAdshow = true;
                    if (interstitialAd != null)
                        interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Starts the Facebook load; the listener above decides what happens next.
        interstitialAd.loadAd();
    }

    void initAds() {


        // Reuses the AdMob ad if one exists, otherwise creates one with the unit id from
        // resources.
        if (admobInterstitialAds == null) {
            admobInterstitialAds = new InterstitialAd(this);
            admobInterstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        }
        admobInterstitialAds.setAdListener(new AdListener() {


            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("==== main admob ", " Interstitial: onAdFailedToLoad - " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // Marks the close so the following onResume does not load another ad, then
                // requests the next AdMob ad right away.
                isJustCloseAds = true;
                Log.d("===== main admb :- ", " closed ");

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("")
                        .build();
                admobInterstitialAds.loadAd(adRequest);


            }

            @Override
            public void onAdLoaded() {
                Log.d("==== main admb ", " onAdLoaded ");
                // A loaded AdMob ad is shown only if no interstitial was shown this cycle.
                // Otherwise it stays loaded for later use.
                if (!isShowAdsStartApp) {
                    isShowAdsStartApp = true;
                    Utils.isAdshow = true;
                    admobInterstitialAds.show();
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("==== main admb  ", "onAdOpened- ");
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        // First request for the AdMob ad; the listener above shows it when it loads.
        admobInterstitialAds.loadAd(adRequest);


    }


}
