/*
 * Launches through SplashActivity into MainActivity and checks the toolbar title, the four tab
 * titles and the pager's page count. It then waits for the Top chart and draws the whole window
 * into a PNG file. The second test checks that the drawer header's name has enough contrast
 * against its background colour. It also checks that the Settings row's icon is the settings glyph
 * of an icon font whose typeface loads. Native graphics mode lets the canvas draw real pixels for
 * the screenshot.
 */
package aldator.music.player.view.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The launcher intent goes through the splash to MainActivity with its toolbar, drawer and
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
        // The extra idle lets work queued after the first items arrive run before the window is
        // drawn.
        idle(500);

        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; mkdirs creates the folder, and compress
        // must report success.
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void drawerHeaderNameIsReadableAndSettingsIconIsDrawnByTheIconFont() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);

        View header = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_sticky_header);
        int background = ((ColorDrawable) header.getBackground()).getColor();
        // The name is the header's second child.
        TextView name = (TextView) ((ViewGroup) header).getChildAt(1);
        assertEquals("AldaTor", name.getText().toString());
        // ColorUtils gives a ratio from 1 to 21, and 4.5 is the floor required here.
        double ratio = ColorUtils.calculateContrast(name.getCurrentTextColor(), background);
        assertTrue("contrast " + ratio, ratio >= 4.5);

        View settings = row(main.getWindow().getDecorView(), "Settings");
        ImageView icon = settings.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_icon);
        // getCurrent unwraps the drawable actually shown, which must be an IconicsDrawable.
        IconicsDrawable glyph = (IconicsDrawable) icon.getDrawable().getCurrent();
        assertSame(GoogleMaterial.Icon.gmd_settings, glyph.getIcon());
        // A non-null typeface means the font file loaded.
        assertNotNull("icon font in the app's assets", glyph.getIcon().getTypeface().getTypeface(main));
    }
}
