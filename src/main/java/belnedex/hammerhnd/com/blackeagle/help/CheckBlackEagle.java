/*
 * Returns true if any service from this app's package appears in ActivityManager's list of running
 * services, not just the player service. From Android 8 on, getRunningServices returns only the
 * caller's own services.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import android.app.ActivityManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class CheckBlackEagle {



    public static boolean isServiceRunning(AppCompatActivity context){
         ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
         for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
             if (context.getApplicationContext().getPackageName().equals(info.service.getPackageName())){
              return true;
             }
         }
         return false;
     }


}
