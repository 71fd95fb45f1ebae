package belnedex.hammerhnd.com.blackeagle;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePOJO;
import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePojoDb;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleService;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleSharedPref;
import belnedex.hammerhnd.com.blackeagle.help.XmlBlackEagleHandler;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;

/** What the host does that the app relies on, set up for Robolectric. */
final class TestHost {

    /** BlackEagleSharedPref keeps its preferences in static fields that outlive a test's application. */
    static void resetPrefs() throws Exception {
        for (String name : new String[]{"preferences", "editor"}) {
            Field field = BlackEagleSharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The sound device: each stream of the catalogue lasts one second. */
    static void addStreams(Application app) throws Exception {
        for (BlackEaglePOJO entry : XmlBlackEagleHandler.parse(app.getAssets().open("bes.xml"))) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(entry.getStream())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    static DataSource stream(Application app, int id) {
        return DataSource.toDataSource(app, Uri.parse(new BlackEaglePojoDb(app).getPojo(id).getStream()));
    }

    /** ActivityManager lists the player service as running, or nothing. */
    static void serviceRunning(Application app, boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BlackEagleService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(
                running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    /** The row view of a list position, bound by the app's adapter. */
    static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recylerview);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
