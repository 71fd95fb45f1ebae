/*
 * Static helpers that read and write typed values in the app's default SharedPreferences, caching
 * the preferences object and one shared Editor on first use. Writes use apply, so the in-memory
 * values change at once and the disk write happens asynchronously. Reads return false, -1 or the
 * literal string "key" when a key is absent.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BlackEagleSharedPref {



    /**
     * Cached from the first context passed in; contexts passed later are ignored.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences getPreferences(Context context){
        if (preferences == null){

                preferences = PreferenceManager.getDefaultSharedPreferences(context);

        }

        return preferences;
    }

    private static SharedPreferences.Editor getEditor(Context context){

        if (preferences == null){
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) editor = preferences.edit();

        return editor;
    }


    public static void setBooleans(Context context,String key,boolean value){

        getEditor(context).putBoolean(key,value).apply();
    }

    public static boolean getBooleans(Context context,String key){

       return getPreferences(context).getBoolean(key,false);

    }




    public static void setInts(Context context,String key,int value){

        getEditor(context).putInt(key,value).apply();
    }

    public static int getInts(Context context,String key){

        // The -1 default lets callers such as the player service tell an unsaved INDEX or
        // ISPAUSECHECK from a saved value.
        return getPreferences(context).getInt(key,-1);

    }


    public static void setStrings(Context context,String key,String value){

        getEditor(context).putString(key,value).apply();
    }

    public static String getStrings(Context context,String key){

        return getPreferences(context).getString(key,"key");

    }




}
