/*
 * Handles VIEW and SEND intents that carry a YouTube link, then finishes at once without showing
 * any UI. The video id is taken from a youtube.com "v" query parameter or from a youtu.be path and
 * passed to YouTubeLinkService.startLinkedVideo. parseURI returns false only when it could not
 * read a link at all, and onCreate then shows the missing-video notice. Every other failure shows
 * that notice inside the helper and returns true, so the notice appears only once.
 */
package aldator.music.player.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import aldator.music.player.player.YouTubeLinkService;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.Notice;

import music.free.tubeplayer.R;

public class YoutubeLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // False comes only from a null intent, an action other than VIEW or SEND, or a SEND intent
        // with no EXTRA_TEXT.
        if (!parseURI(this, getIntent())) {
            Notice.show(this, R.string.main_youtube_link_missing_video);
        }
        // The activity finishes in every case, including after successful playback handoff.
        finish();
    }

    private boolean parseURI(final Context context, final Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            return viewURI(intent, context);
        } else if (Intent.ACTION_SEND.equals(action)) {
            return parseLink(intent, context);
        } else {
            return false;
        }
    }

    private boolean parseLink(final Intent intent, final Context context) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (url == null) {
            return false;
        }
        try {
            // Shared text may be arbitrary. Any exception shows the notice and returns true, so
            // onCreate does not show it again.
            return parseYoutubeLink(context, Uri.parse(url));
        } catch (Exception e) {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
    }

    private boolean viewURI(final Intent intent, final Context context) {
        return parseYoutubeLink(context, intent.getData());
    }

    private boolean parseYoutubeLink(Context context, Uri mainPageUri) {
        if (mainPageUri == null) {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
        String host = mainPageUri.getHost();
        if (host == null) {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
        if (host.endsWith("youtube.com")) {
            String videoId = mainPageUri.getQueryParameter("v");
            if (videoId == null) {
                Notice.show(context, R.string.main_youtube_link_missing_video);
                return true;
            }
            Logger.LogAssert("Youtube Video Id");
            Logger.LogAssert(videoId);
            YouTubeLinkService.startLinkedVideo(this, videoId);
        } else if (host.equalsIgnoreCase("youtu.be")) {
            // For "youtu.be/abc" the last path segment "abc" is the id; a bare "youtu.be/" has no
            // segment and shows the notice.
            String lastPathSegment = mainPageUri.getLastPathSegment();
            if (TextUtils.isEmpty(lastPathSegment)) {
                Notice.show(context, R.string.main_youtube_link_missing_video);
                return true;
            }
            Logger.LogAssert("Youtube Video Id");
            Logger.LogAssert(lastPathSegment);
            YouTubeLinkService.startLinkedVideo(this, lastPathSegment);
        } else {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
        return true;
    }
}
