/*
 * Robolectric tests of playback: a list tap stores the entry id under the INDEX preference, and
 * BlackEagleService plays that entry's stream. The service then keeps its notification, the list's
 * bottom bar, audio focus, unplugging, phone calls and start actions in step with the player. Each
 * stream is given a one-second length, so advancing the clock by 1000 ms ends a track. Services
 * are built by hand from the intents the activity records, and the private mediaPlayer is read
 * through reflection to check its state and data source.
 */
package belnedex.hammerhnd.com.blackeagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import belnedex.hammerhnd.com.blackeagle.help.BlackEagleService;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Preference keys and broadcast actions are named with the help package as prefix.
     */
    private static final String PREFIX = "belnedex.hammerhnd.com.blackeagle.help.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.resetPrefs();
        // Gives every catalogue stream a 1000 ms length, so ShadowMediaPlayer can prepare it and
        // complete it when the clock moves on.
        TestHost.addStreams(app);
    }

    @Test
    public void tapPlaysTheEntryWithItsNotificationAndASecondTapSwitches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.row(main, 1).performClick();
        // List positions start at 0 and ids at 1, so the second row stores 2.
        assertEquals(2, BlackEagleSharedPref.getInts(app, PREFIX + "INDEX"));
        BlackEagleService service = startRecordedService();
        assertPlaying(service, 2);
        View shown = notificationView();
        assertEquals("Track 2", ((TextView) shown.findViewById(R.id.not_textview)).getText().toString());
        assertEquals(R.drawable.not_pause, shadowOf(((ImageView) shown.findViewById(R.id.not_play_pause_button)).getDrawable()).getCreatedFromResId());
        // The service runs in the foreground under notification id 11002, the same id that
        // notification() looks up.
        assertEquals(11002, shadowOf(service).getLastForegroundNotificationId());

        TestHost.row(main, 4).performClick();
        // The running service switches to entry 5 once the main looper runs, with no new service
        // built.
        idle();
        assertPlaying(service, 5);
    }

    @Test
    public void bottomBarShowsTheEntryAndPausesAndResumesTheService() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.row(main, 0).performClick();
        BlackEagleService service = startRecordedService();
        TextView name = main.findViewById(R.id.bottom_text);
        ImageView button = main.findViewById(R.id.bottom_image_play);
        // The bar's text is filled off the main looper, so the loop lets real time pass, up to 5
        // s, and runs posted work every 20 ms until "Track 1" appears.
        for (long end = System.currentTimeMillis() + 5000; !"Track 1".contentEquals(name.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Track 1", name.getText().toString());
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        idle();
        assertFalse(player(service).isPlaying());
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        idle();
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void bottomBarStartsTheServiceAtTheFirstEntryWhenNoneRuns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An index past the 12 entries shows that a start from the bar does not reuse the stored
        // value: it resets INDEX to 1.
        BlackEagleSharedPref.setInts(app, PREFIX + "INDEX", 15);
        main.findViewById(R.id.bottom_image_play).performClick();
        assertEquals(1, BlackEagleSharedPref.getInts(app, PREFIX + "INDEX"));
        assertEquals(BlackEagleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theNextEntryPlaysAtTheEndAndTheLastOneStopsTheService() throws Exception {
        ServiceController<BlackEagleService> controller = started(11, null);
        assertPlaying(controller.get(), 11);
        // Entry 11's one-second stream ends and the service moves on to entry 12.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertPlaying(controller.get(), 12);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Entry 12 is the last, so its end makes the service stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Destroying the service sets INDEX to -1, and a service started with that index stops
        // itself at once.
        assertEquals(-1, BlackEagleSharedPref.getInts(app, PREFIX + "INDEX"));
        assertTrue(shadowOf(Robolectric.buildService(BlackEagleService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void aStreamThatCannotBeOpenedStopsTheService() throws Exception {
        // The activity imports the catalogue first, because stream(app, 7) reads entry 7 from the
        // database.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowMediaPlayer.addException(TestHost.stream(app, 7), new IOException());
        assertTrue(shadowOf(started(7, null).get()).isStoppedBySelf());
    }

    @Test
    public void notificationButtonsToggleAndCloseAndItsBodyOpensTheList() throws Exception {
        BlackEagleService service = started(3, null).get();
        notificationView().findViewById(R.id.not_play_pause_button).performClick();
        idle();
        assertFalse(player(service).isPlaying());
        View shown = notificationView();
        assertEquals(R.drawable.not_play, shadowOf(((ImageView) shown.findViewById(R.id.not_play_pause_button)).getDrawable()).getCreatedFromResId());
        shown.findViewById(R.id.not_play_pause_button).performClick();
        idle();
        assertTrue(player(service).isPlaying());
        // The notification's body is a PendingIntent whose saved intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        notificationView().findViewById(R.id.not_close).performClick();
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Closing removes notification 11002 as well as stopping the service.
        assertNull(notification());
    }

    @Test
    public void notificationButtonDoesNothingBeforeAnythingPlayed() throws Exception {
        BlackEagleService service = started(3, null).get();
        // With ISPAUSECHECK at -1, the ACTION_NOT broadcast leaves the player as it was, so it is
        // still playing.
        BlackEagleSharedPref.setInts(app, PREFIX + "ISPAUSECHECK", -1);
        app.sendBroadcast(new Intent(PREFIX + "ACTION_NOT"));
        idle();
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void startActionsPlayPauseAndStop() throws Exception {
        ServiceController<BlackEagleService> controller = started(4, new Intent(PREFIX + "ACTION_PLAY"));
        assertPlaying(controller.get(), 4);
        MediaPlayer player = player(controller.get());
        controller.withIntent(new Intent(PREFIX + "ACTION_PAUSE")).startCommand(0, 2);
        idle();
        assertFalse(player.isPlaying());
        for (String stop : new String[]{"ACTION_STOP", "ACTION_CANCEL"}) {
            controller.withIntent(new Intent(PREFIX + "ACTION_PLAY")).startCommand(0, 3);
            idle();
            // Each new ACTION_PLAY can leave a new MediaPlayer in the field, so it is read again
            // before the check.
            player = player(controller.get());
            assertTrue(player.isPlaying());
            controller.withIntent(new Intent(PREFIX + stop)).startCommand(0, 5);
            idle();
            // Both ACTION_STOP and ACTION_CANCEL release the player, which leaves it in state END.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        // Invalid-state calls are emulated from here on, and the focus loss that follows reaches a
        // player that was already released; the test passes only if that raises nothing.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Test
    public void focusCallsAndUnpluggingPauseDuckAndResume() throws Exception {
        BlackEagleService service = started(6, null).get();
        MediaPlayer player = player(service);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.1 and keeps playing; a later gain restores 1.0.
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(player.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(player.isPlaying());
        // ACTIONPLAY, with no underscore, is the broadcast that resumes after unplugging, unlike
        // the ACTION_PLAY start action.
        app.sendBroadcast(new Intent(PREFIX + "ACTIONPLAY"));
        idle();
        assertTrue(player.isPlaying());

        // A ringing call pauses playback and a return to idle resumes it; idle() delivers the
        // call-state change.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(player.isPlaying());
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(player.isPlaying());

        // A lasting focus loss releases the player instead of pausing it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void leavingTheListStopsAPausedServiceOnly() throws Exception {
        TestHost.serviceRunning(app, true);
        // With the service listed as running and ISPAUSECHECK at 1, leaving the list must keep the
        // service alive.
        BlackEagleSharedPref.setBooleans(app, PREFIX + "PLAYANDPAUSE", true);
        BlackEagleSharedPref.setInts(app, PREFIX + "ISPAUSECHECK", 1);
        ActivityController<MainActivity> playing = Robolectric.buildActivity(MainActivity.class).setup();
        Timer poll = (Timer) field(MainActivity.class, "timer").get(playing.get());
        playing.pause().stop();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves
        // that pausing and stopping the activity cancelled its timer.
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() { public void run() {} }, 0));
        playing.destroy();
        assertNull(shadowOf(app).getNextStoppedService());
        // Destroying the activity unregisters every receiver it registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());

        // With ISPAUSECHECK at 0, destroying the list stops the service.
        BlackEagleSharedPref.setInts(app, PREFIX + "ISPAUSECHECK", 0);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(BlackEagleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The list imports the catalogue; then the service is started at entry id. */
    private ServiceController<BlackEagleService> started(int id, Intent intent) {
        // The activity's setup imports the catalogue into the database that the service reads its
        // entries from.
        Robolectric.buildActivity(MainActivity.class).setup();
        BlackEagleSharedPref.setInts(app, PREFIX + "INDEX", id);
        // A null intent starts the service with no action; flags 0 and start id 1 match a first
        // start.
        ServiceController<BlackEagleService> controller = Robolectric.buildService(BlackEagleService.class, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    private BlackEagleService startRecordedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BlackEagleService.class.getName(), started.getComponent().getClassName());
        BlackEagleService service = Robolectric.buildService(BlackEagleService.class, started).create().startCommand(0, 1).get();
        // Lists the service as running in ActivityManager, so the app's running-service check sees
        // it.
        TestHost.serviceRunning(app, true);
        idle();
        return service;
    }

    private void assertPlaying(BlackEagleService service, int id) throws Exception {
        MediaPlayer player = player(service);
        assertTrue(player.isPlaying());
        // The player's data source must be the stream stored for that id, which tells entry 2
        // apart from entry 5.
        assertEquals(TestHost.stream(app, id), shadowOf(player).getDataSource());
    }

    private static MediaPlayer player(BlackEagleService service) throws Exception {
        return (MediaPlayer) field(BlackEagleService.class, "mediaPlayer").get(service);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11002);
    }

    private View notificationView() {
        // Inflates the notification's RemoteViews into a parent, so its buttons can be clicked
        // like ordinary views.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so broadcasts
        // and posted work take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
