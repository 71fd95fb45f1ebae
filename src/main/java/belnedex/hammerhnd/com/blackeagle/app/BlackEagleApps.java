/*
 * Replaces the MONOSPACE default typeface with the bundled cabin font once, when the application
 * process starts and before any activity is created.
 */
package belnedex.hammerhnd.com.blackeagle.app;

import android.app.Application;

import belnedex.hammerhnd.com.blackeagle.help.BlackEagleFonts;

public class BlackEagleApps extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BlackEagleFonts.setDefaultFont(this,"MONOSPACE","fonts/cabin.ttf");

    }
}
