/*
 * Robolectric tests of start-up and the entry list: the launcher splash opens MainActivity after
 * 3500 ms, and the main screen shows the 12 catalogue entries in the app font. Other tests cover
 * the catalogue, which is imported into BlackEaglePojoDb only on first start, its parsing by
 * XmlBlackEagleHandler, and that database's add, delete, list and get calls. TestHost clears the
 * static preferences before each test.
 */
package belnedex.hammerhnd.com.blackeagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePOJO;
import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePojoDb;
import belnedex.hammerhnd.com.blackeagle.help.ClassBlackEagleRaw;
import belnedex.hammerhnd.com.blackeagle.help.XmlBlackEagleHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAndListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.resetPrefs();
    }

    @Test
    public void launcherSplashOpensMainAfterThreeAndAHalfSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BlackEagleSpLashActivity.class.getName(), launch.getComponent().getClassName());
        long before = SystemClock.uptimeMillis();
        BlackEagleSpLashActivity splash = Robolectric.buildActivity(BlackEagleSpLashActivity.class, launch).setup().get();
        long after = SystemClock.uptimeMillis();
        assertNotNull(splash.findViewById(android.R.id.content));

        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // The delay is measured from inside setup, so the task time has to lie between before +
        // 3500 and after + 3500.
        assertTrue(next >= before + 3500 && next <= after + 3500);
        // Advancing to 1 ms short of the task leaves it unrun, and the next millisecond runs it;
        // this pins the delay to the millisecond.
        ShadowLooper.idleMainLooper(next - 1 - after, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A splash that is destroyed before its delay runs out never starts MainActivity.
        BlackEagleSpLashActivity left = Robolectric.buildActivity(BlackEagleSpLashActivity.class, launch).setup().pause().stop().destroy().get();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void appFontReplacesMonospaceWhichTheScreenShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView bottom = main.findViewById(R.id.bottom_text);
        for (Typeface typeface : new Typeface[]{Typeface.MONOSPACE, bottom.getTypeface(), rowText(main, 0).getTypeface()}) {
            ShadowTypeface shown = Shadow.extract(typeface);
            // MONOSPACE and both on-screen texts must come from fonts/cabin.ttf, which shows the
            // replaced static typeface reaches the views.
            assertEquals("fonts/cabin.ttf", shown.getFontDescription().getFamilyName());
        }
    }

    @Test
    public void mainListsEveryEntryOfTheCatalogueWithItsToolbar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.getSupportActionBar());
        RecyclerView list = main.findViewById(R.id.recylerview);
        // The catalogue holds 12 entries, and row i shows "Track " + (i + 1).
        assertEquals(12, list.getAdapter().getItemCount());
        for (int i = 0; i < 12; i++) {
            assertEquals("Track " + (i + 1), rowText(main, i).getText().toString());
        }
    }

    @Test
    public void catalogueIsImportedOnlyOnFirstStart() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Deleting entry 3 after the first start and getting 11 rows on the second start proves
        // the catalogue was not imported again.
        new BlackEaglePojoDb(app).delTable(3);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recylerview);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void catalogueParsesInOrderAndEachStreamIsItsRawId() throws Exception {
        List<BlackEaglePOJO> entries = XmlBlackEagleHandler.parse(app.getAssets().open("bes.xml"));
        assertEquals(ClassBlackEagleRaw.rawId.length, entries.size());
        for (int i = 0; i < entries.size(); i++) {
            BlackEaglePOJO entry = entries.get(i);
            // Catalogue ids start at 1 while rawId starts at 0, so entry i uses rawId[i] and must
            // have id i + 1.
            int rawId = ClassBlackEagleRaw.rawId[entry.getId() - 1];
            assertEquals(i + 1, entry.getId());
            assertEquals("raw", app.getResources().getResourceTypeName(rawId));
            // Each stream must be the android.resource URI of its raw resource by name, which lets
            // the player open packaged audio.
            assertEquals("android.resource://" + app.getPackageName() + "/raw/" + app.getResources().getResourceEntryName(rawId), entry.getStream());
        }
    }

    @Test
    public void brokenCatalogueThrows() throws Exception {
        try {
            // The entry element is never closed, so the parser rejects the document before parse
            // returns.
            XmlBlackEagleHandler.parse(new ByteArrayInputStream("<bes><entry></bes>".getBytes(StandardCharsets.UTF_8)));
            fail();
        } catch (XmlPullParserException expected) {
        }
    }

    @Test
    public void savedEntriesAddDeleteListAndGet() {
        BlackEaglePojoDb db = new BlackEaglePojoDb(app);
        db.addTable(1, "one", "s1");
        db.addTable(2, "two", "s2");
        // A second row with id 1 does not add a third entry, so the list still has 2 after three
        // adds.
        db.addTable(1, "again", "s3");
        assertEquals("two", db.getPojo(2).getName());
        assertEquals(2, db.getList().size());
        db.delTable(1);
        assertEquals(1, db.getList().size());
        // After a delete, getPojo returns an object rather than null, with its name left null.
        assertNull(db.getPojo(1).getName());
    }

    private static TextView rowText(MainActivity main, int position) {
        return TestHost.row(main, position).findViewById(R.id.row_text);
    }
}
