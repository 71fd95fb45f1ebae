/*
 * Robolectric tests of a list row's popup menu, which copies the row's raw sound into the media
 * store and makes it the default alarm or ringtone. MediaStoreHost is registered as the media
 * provider so the app's inserts can be read back. Each test grants or refuses the storage
 * permission and the write-settings app op to reach one branch of the menu handler.
 */
package belnedex.hammerhnd.com.blackeagle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupMenu;

import belnedex.hammerhnd.com.blackeagle.help.ClassBlackEagleRaw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndRingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private MediaStoreHost mediaStore;

    @Before
    public void setUp() throws Exception {
        TestHost.resetPrefs();
        // Registering under MediaStore.AUTHORITY routes the app's media inserts into this
        // provider, so it has to happen before the activity is built.
        mediaStore = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void rowMenuMakesTheRowsSoundTheDefaultAlarmOrRingtone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Each case is {list position, menu item, RingtoneManager type}: position 0 as the alarm,
        // position 5 as the ringtone.
        int[][] cases = {{0, R.id.alarm, RingtoneManager.TYPE_ALARM}, {5, R.id.ring, RingtoneManager.TYPE_RINGTONE}};
        for (int[] rowItemType : cases) {
            choose(rowItemType[0], rowItemType[1]);
            Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(app, rowItemType[2]);
            // The provider's ids are list sizes after each insert, so id n is rows.get(n - 1);
            // rows pile up across both cases, and each default still maps back to its own row.
            ContentValues row = mediaStore.rows.get((int) ContentUris.parseId(chosen) - 1);
            String path = row.getAsString(MediaStore.MediaColumns.DATA);
            assertTrue(path.endsWith("media/audio/ringtones/rings.mp3"));
            assertTrue(row.getAsBoolean(rowItemType[2] == RingtoneManager.TYPE_ALARM ? MediaStore.Audio.Media.IS_ALARM : MediaStore.Audio.Media.IS_RINGTONE));
            // Positions start at 0 and catalogue ids at 1, so position 5 is compared with
            // rawSound(6), which reads rawId[5].
            assertArrayEquals(rawSound(rowItemType[0] + 1), Files.readAllBytes(new File(path).toPath()));
        }
    }

    @Test
    public void withoutStorageAccessItAsksOrAfterADenialTells() {
        // While a rationale is due, the app shows a toast and requests nothing; once it is not
        // due, the same menu asks for WRITE_EXTERNAL_STORAGE.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(0, R.id.ring);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        choose(0, R.id.alarm);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutWriteSettingsAccessItOpensThatScreenAndSavesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MODE_ERRORED refuses the write-settings op, so the app sends the user to that settings
        // screen and inserts no row.
        writeSettings(AppOpsManager.MODE_ERRORED);
        choose(0, R.id.alarm);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(mediaStore.rows.isEmpty());
    }

    /** Taps a row's dots and picks an item of the menu that opens. */
    private void choose(int position, int item) {
        TestHost.row(main, position).findViewById(R.id.row_dots).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // Runs the work the menu handler posted to the main looper before the test reads any
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** The phone's MediaStore, as far as the app uses it: rows kept by id, none matched by a delete. */
    public static class MediaStoreHost extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert returns id 1 and the second id 2, which is the 1-based lookup that
            // getType and the tests use.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Answers with the MIME type saved in the inserted values of that row.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private void writeSettings(int mode) {
        // Sets the op for this app's own uid and package name.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private byte[] rawSound(int id) throws Exception {
        // rawId is indexed from 0 while catalogue ids start at 1.
        try (InputStream in = app.getResources().openRawResource(ClassBlackEagleRaw.rawId[id - 1])) {
            return in.readAllBytes();
        }
    }
}
