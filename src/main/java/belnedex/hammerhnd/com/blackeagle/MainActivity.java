/*
 * Main screen of a player: it lists items from a local database, shows a bottom bar with the
 * current item and a play/pause button, and starts, pauses or resumes a background player service.
 * On first launch GetData copies the entries parsed from the bes.xml asset into that database. The
 * screen and the service share state only through shared-preference keys: INDEX for the current
 * item, PLAYANDPAUSE and ISPAUSECHECK for play state, and ALARM_AND_RING_ID for the item to
 * export. A timer redraws the bottom bar from those keys every 1.5 seconds. Two broadcast
 * receivers trigger copying the chosen item's raw audio to external storage and making it the
 * default ringtone or alarm.
 */
package belnedex.hammerhnd.com.blackeagle;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import belnedex.hammerhnd.com.blackeagle.adapter.BlackEagleAdapterMain;
import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePOJO;
import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePojoDb;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleService;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleSharedPref;
import belnedex.hammerhnd.com.blackeagle.help.CheckBlackEagle;
import belnedex.hammerhnd.com.blackeagle.help.ClassBlackEagleRaw;
import belnedex.hammerhnd.com.blackeagle.help.XmlBlackEagleHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, read from the database in fillList; the adapter also gets this
     * activity.
     */
    private List<BlackEaglePOJO> pojoList;
    private TextView text;
    private ImageView image_play;
    private ViewGroup botom_layouts;
    /**
     * Timer and task driving the periodic bottom-bar refresh; recreated by each startTimer call.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AdView adView;
    private Toolbar toolbar;
    /**
     * Request code passed with the storage-permission request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // GetData must run before fillList: on first launch it fills the database from bes.xml, and
        // fillList then reads the list from that database.
        GetData();
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fillList();
        initbannerAd();
    }

    private void init()
    {
        recyclerView=findViewById(R.id.recylerview);
        text=findViewById(R.id.bottom_text);
        image_play=findViewById(R.id.bottom_image_play);
        botom_layouts=findViewById(R.id.bottom_layout);
        toolbar=findViewById(R.id.toolbar);
    }
    private void fillList()
    {
        // Reads what GetData stored, so the list is empty if the first-launch import never
        // succeeded.
        pojoList = new BlackEaglePojoDb(getApplicationContext()).getList();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new  BlackEagleAdapterMain(pojoList, getApplicationContext(),MainActivity.this));
    }
    private void initbannerAd()
    {
        adView=findViewById(R.id.adViewone);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The asset is parsed on every launch, but rows are added only while the FIRST_APP flag is
     * false. Any exception, such as a missing asset or a parse error, is swallowed and leaves the
     * database as it was.
     */
    private void GetData()
    {
        List<BlackEaglePOJO> pojoList = new ArrayList<>();
        try {
            pojoList = XmlBlackEagleHandler.parse(getAssets().open("bes.xml"));
            if (!BlackEagleSharedPref.getBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.FIRST_APP"))
            {
                for (BlackEaglePOJO pojp: pojoList )
                {
                    new BlackEaglePojoDb(getApplicationContext()).addTable(pojp.getId(),pojp.getName(), pojp.getStream());
                    // Set inside the loop, so the flag becomes true once the first row is added;
                    // an empty parsed list leaves it false, and the import is tried again on the
                    // next launch.
                    BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.FIRST_APP", true);
                }
            }
        }catch (Exception e){}
    }
    /**
     * Redraws the bottom bar from shared preferences alone, so it also shows changes made by the
     * service. A stored INDEX of -1 leaves the title unchanged; the icon shows pause while
     * PLAYANDPAUSE is true and play otherwise.
     */
    private void bottomLayout()
    {
        if (BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.INDEX")!=-1)
        {
            BlackEaglePOJO pojp = new BlackEaglePojoDb(getApplicationContext()).getPojo(BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.INDEX"));
            text.setText(pojp.getName());
        }
            if (BlackEagleSharedPref.getBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE")) {
                image_play.setImageResource(R.drawable.pause);
            } else {
                image_play.setImageResource(R.drawable.play);
            }


    }
    /**
     * A TimerTask runs on the timer's own thread, which must not touch views. The handler is
     * created here on the main thread, since onStart calls this, and each tick posts bottomLayout
     * back to it.
     */
    private void startTimer()
    {
        timer = new Timer();
        final  Handler handler = new Handler();
         timerTask = new TimerTask() {
            @Override
            public void run() {
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       bottomLayout();
                   }
               });
            }
        };
        // First run at once, then every 1500 ms until onStop or onDestroy cancels the timer.
        timer.schedule(timerTask,0,1500);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The timer and both receivers start in onStart. The timer is cancelled in onStop, the
        // receivers are unregistered only in onDestroy.
        startTimer();
        addRingReceiver();
        addAlarmReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer!=null){timer.cancel();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the click listener on each resume; the new listener replaces the old one.
        onclickPlay();

    }
    private void onclickPlay()
    {
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckBlackEagle.isServiceRunning(MainActivity.this)) {
                    // Plays only when the service is running, PLAYANDPAUSE is false and
                    // ISPAUSECHECK is not 1. Any other mix pauses: for example PLAYANDPAUSE false
                    // with ISPAUSECHECK 1 takes the else branch and sets both keys to the paused
                    // values (false and 0).
                    if (!BlackEagleSharedPref.getBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE")&&BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")!=1) {
                        BlackEagleSharedPref.setInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 1);
                        BlackEagleSharedPref.setBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);
                        sendBroadcast(new Intent("belnedex.hammerhnd.com.blackeagle.help.ACTIONPLAY"));
                        image_play.setImageResource(R.drawable.pause);
                    } else {
                        BlackEagleSharedPref.setBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);
                        BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 0);
                        sendBroadcast(new Intent("belnedex.hammerhnd.com.blackeagle.help.ACTIONPAUSE"));
                        image_play.setImageResource(R.drawable.play);
                    }
                }else {
                    // With no running service, an INDEX from 0 to 14 is kept; any other value,
                    // such as -1, is replaced by 1 before the service starts.
                    if (BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX")>=0&&BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX")<=14)
                    {
                        startPlayerService();
                    }else {
                        BlackEagleSharedPref.setInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX", 1);
                        startPlayerService();
                    }
                }
            }
        });
    }

    /**
     * The keys are set to the playing state before the service starts, so the next timer tick
     * shows the pause icon, and onDestroy leaves the service running.
     */
    private void startPlayerService() {
        BlackEagleSharedPref.setBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);
        BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 1);
        startService(new Intent(getApplicationContext(), BlackEagleService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped only when it is not marked as playing (PLAYANDPAUSE false or
        // ISPAUSECHECK 0). A playing service keeps running after this screen closes.
        if ((!BlackEagleSharedPref.getBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE"))|| BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")==0) {
            if (CheckBlackEagle.isServiceRunning(this)) {
                stopService(new Intent(this, BlackEagleService.class));
            }

        }
        if (timer!=null){timer.cancel();}
        if (timerTask!=null){timerTask.cancel();}
        // Unregisters the receivers that onStart registered.
        unregisterReceiver(alarmReceiver);
        unregisterReceiver(ringReceiver);


    }
    /**
     * Receivers that react to the alarm and ringtone action strings; each forwards to its click
     * method, which runs on the main thread.
     */
    BroadcastReceiver  alarmReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickAlarm();
        }
    };
    BroadcastReceiver ringReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickRing();
        }
    };
    private void addAlarmReceiver()
    {
        IntentFilter intentFilter=new IntentFilter("new.blackeg.aem.zery.com.blackegnewACTION_ALARM");
        registerReceiver(alarmReceiver,intentFilter);
    }
    private void addRingReceiver()
    {
        IntentFilter intentFilter=new IntentFilter("nw.blackeg.aem.zery.com.blackegnewACTION_RING");
        registerReceiver(ringReceiver,intentFilter);
    }
    /**
     * On Android 6.0 (API 23) and above, saving needs the storage permission and the system
     * write-settings permission. A missing write-settings permission opens the system screen for
     * this package, and a missing storage permission starts a request. In either case nothing is
     * saved now, and the user must trigger the action again. Below API 23 it saves straight away.
     */
    private void clickAlarm()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {

                if (Settings.System.canWrite(MainActivity.this)) {
                    saveas(RingtoneManager.TYPE_ALARM);

                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + MainActivity.this.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                requestPermission();
            }
        } else {
            saveas(RingtoneManager.TYPE_ALARM);
        }



    }

    /**
     * Same permission checks as clickAlarm, but it sets the default ringtone.
     */
    private void clickRing()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {

                if (Settings.System.canWrite(MainActivity.this)) {
                    saveas(RingtoneManager.TYPE_RINGTONE);

                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + MainActivity.this.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                requestPermission();
            }
        } else {
            saveas(RingtoneManager.TYPE_RINGTONE);
        }

    }



    /**
     * Copies the item stored under ALARM_AND_RING_ID to the shared ringtones folder as rings.mp3
     * and makes it the default sound for ringType. It returns false only when reading the resource
     * or writing the file fails, and in that case the system default is not changed.
     */
    public boolean saveas(int ringType) {
        BlackEaglePOJO pojp = new BlackEaglePojoDb(getApplicationContext()).getPojo(BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ALARM_AND_RING_ID"));
        // Item ids start at 1 while the raw-resource table starts at 0, so id 1 maps to rawId[0].
        int rawResId = ClassBlackEagleRaw.rawId[pojp.getId() -1];
         InputStream is = getBaseContext().getResources().openRawResource( rawResId );
         byte[] buffer = null;
         try {
             // The whole resource is read into one buffer sized by available().
             buffer = new byte[is.available()];
             is.read(buffer);
             is.close();
         } catch (Exception e) {
             return false;
         }
          String path = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/";
         if (!new File(path).exists()) {
             (new File(path)).mkdirs();
         }

         try {
             // Always the same file name, so each export overwrites the previous one.
             FileOutputStream fos = new FileOutputStream(path + "rings.mp3");
             fos.write(buffer);
             fos.flush();
             fos.close();
         } catch (FileNotFoundException e) {
             e.printStackTrace();
             return false;
         } catch (IOException e) {
             return false;
         }

         // Asks the media scanner to index the new file.
         sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "rings.mp3")));

         File k = new File(path, "rings.mp3");

         ContentValues values = new ContentValues();
         values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
         values.put(MediaStore.MediaColumns.TITLE, "rings.mp3");
         values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
         values.put(MediaStore.Audio.Media.IS_MUSIC, false);
         values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

         // Only the flag for the requested type is set; any other ringType leaves both flags
         // unset.
         if (RingtoneManager.TYPE_RINGTONE == ringType) {
             values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
         } else if (RingtoneManager.TYPE_ALARM == ringType) {
             values.put(MediaStore.Audio.Media.IS_ALARM, true);
         }

         Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

         // Deletes any MediaStore row with the same file path before inserting, so repeated
         // exports do not pile up duplicate rows for rings.mp3.
         getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
         Uri newUri = getContentResolver().insert(uri, values);

         // Points the system default for this type at the newly inserted MediaStore row.
         RingtoneManager.setActualDefaultRingtoneUri(this, ringType, newUri);
         return true;
     }



    /**
     * Checks only WRITE_EXTERNAL_STORAGE; the write-settings permission is checked separately
     * through Settings.System.canWrite.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else {return  false;}
    }

    private void requestPermission()
    {
        // When the system says a rationale should be shown, only a toast appears and no request is
        // made, so the user has to grant the permission in App Settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();

        }else {

            ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE	}, PERMISSION_REQUEST_CODE);

        }
    }
    @Override
    public void onBackPressed() {
        // Calls finish after the default Back handling.
        super.onBackPressed();
       finish();
    }



}
