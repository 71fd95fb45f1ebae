package belnedex.hammerhnd.com.blackeagle;

import belnedex.hammerhnd.com.blackeagle.help.BlackEagleSharedPref;

import java.lang.reflect.Field;

/** BlackEagleSharedPref keeps its preferences in static fields that outlive a test's application. */
final class SharedPrefReset {

    static void reset() throws Exception {
        for (String name : new String[]{"preferences", "editor"}) {
            Field field = BlackEagleSharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
