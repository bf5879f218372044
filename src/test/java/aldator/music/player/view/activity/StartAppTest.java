package aldator.music.player.view.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import aldator.music.player.AppTestBase;
import aldator.music.player.view.design.SlidingTabLayout;
import music.free.tubeplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the launcher intent goes through the splash to MainActivity with its toolbar, drawer and
 * the four tabs. Also the README's start command: it writes a screenshot of the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherReachesMainScreenWithToolbarAndFourTabs() throws Exception {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertEquals("AldaTor", toolbar.getTitle().toString());
        SlidingTabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = texts(tabs);
        assertEquals("[Top, Explore, Playlists, Recent]", titles.toString());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

        final RecyclerView top = main.findViewById(R.id.rv_genrevideos);
        waitUntil("the chart to load", () -> top.getAdapter().getItemCount() > 0);
        idle(500);

        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
