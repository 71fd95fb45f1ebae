/*
 * Runs a background audio player service that streams the playlist entry chosen by the saved INDEX
 * preference and moves INDEX on by one after each track until it passes the end of the list.
 * Commands arrive in two ways. Start intents go through onStartCommand and then
 * handlerInComingAction. App-wide broadcasts are registered in onCreate and unregistered in
 * onDestroy, and they include the play/pause and close buttons of the service's own custom
 * notification. Play, pause and stop keep the PLAYANDPAUSE and ISPAUSECHECK preferences in step
 * with the player, and the notification receiver, the focus handler and the call listener read
 * them back to decide what to do. All of them share the single mediaPlayer field, which StopAudio
 * and a permanent focus loss set to null.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import belnedex.hammerhnd.com.blackeagle.MainActivity;
import belnedex.hammerhnd.com.blackeagle.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service is its own listener for every player callback and for focus changes, so each player
 * that initMedia rebuilds reports to the same methods.
 */
public class BlackEagleService extends Service implements MediaPlayer.OnErrorListener
        , MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener
        ,AudioManager.OnAudioFocusChangeListener{



         /**
          * Loaded once in onCreate and only its size is used, as the upper bound for INDEX in
          * onCompletion and onDestroy.
          */
         private List<BlackEaglePOJO> playList;
         /**
          * Entry last loaded by initMedia; buildNotification reads its name and onCompletion
          * computes the next INDEX from its id.
          */
         private BlackEaglePOJO playPOJO;
         private AudioManager audioManager;

         /**
          * Replaced by initMedia and set to null by StopAudio and by AUDIOFOCUS_LOSS, which is why
          * most callers test it for null first.
          */
         private MediaPlayer mediaPlayer;

         private Timer timer;

         private TimerTask timerTask;

         /**
          * Both are kept so onDestroy can stop call-state listening with LISTEN_NONE.
          */
         private TelephonyManager telephonyManager;
         private PhoneStateListener phoneStateListener;

         /**
          * Created with no looper argument, so it uses the looper of the thread that builds the
          * service (the main thread); on API 26 and later, focus changes are delivered through it.
          */
         private final Handler mHandler = new Handler();

         /**
          * Set only when a call paused playback, so the call ending resumes only audio that the
          * call itself paused.
          */
         private boolean ongoingCall = false;

         /**
          * These three are rebuilt on every buildNotification call; only notificationManager is
          * also set in onCreate.
          */
         private RemoteViews remoteViews;
         private NotificationManager notificationManager;
         private NotificationCompat.Builder notification;
         /**
          * The same id is used by notify, startForeground and cancel, so a rebuilt notification
          * replaces the old one.
          */
         private final static int NOT_ID = 11002;
         /**
          * The builder and createChanel use the same id, so on API 26 and later the channel exists
          * under this id before the notification is posted.
          */
         public static final String NOT_CHANEL_ID = "4844";
         private CharSequence chanel_name = "belnedex.hammerhnd.com.blackeagle.help";
         private String DESC = "Not_DF";
         /**
          * Low importance makes the channel silent, so rebuilding the notification on every play
          * or pause makes no sound.
          */
         private int IMP = NotificationManager.IMPORTANCE_LOW;

         /**
          * Built by initMedia on API 21 and later and, if still null, by requestAudioFocus, so the
          * player and the focus request use the same media/music attributes.
          */
         private AudioAttributes maudAttributes;

         /**
          * Kept so AudioRequestRemove can abandon the same request it was granted on API 26 and
          * later.
          */
         private AudioFocusRequest audioFocusRequest;


         /**
          * Releases any current player, then loads the entry whose id equals the saved INDEX. If
          * no entry is found (getPojo then gives one with no stream), the service stops. Playback
          * starts from onPrepared, which is registered here.
          */
         private void initMedia() {
              StopAudio();
             // getInts returns -1 when INDEX was never saved, so the lookup then runs with -1.
             playPOJO = new BlackEaglePojoDb(getApplicationContext())
                     .getPojo(BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.INDEX"));
                 if (playPOJO != null && playPOJO.getStream() != null) {
                     mediaPlayer = new MediaPlayer();


                     mediaPlayer.setOnCompletionListener(this);
                     mediaPlayer.setOnErrorListener(this);
                     mediaPlayer.setOnInfoListener(this);
                     mediaPlayer.setOnBufferingUpdateListener(this);
                     mediaPlayer.setOnPreparedListener(this);

                     mediaPlayer.reset();

                     // setAudioAttributes exists from API 21; older releases choose the music
                     // stream instead.
                     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                         maudAttributes = new AudioAttributes.Builder()
                                 .setUsage(AudioAttributes.USAGE_MEDIA)
                                 .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                 .build();
                         mediaPlayer.setAudioAttributes(maudAttributes);
                     }
                    else {
                         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                     }




                     // If setting the data source fails, the player is released and the service
                     // stops before prepare is ever tried.
                     try {
                         Uri myUri = Uri.parse(playPOJO.getStream());
                         mediaPlayer.setDataSource(getApplicationContext(), myUri);

                     } catch (IOException e) {
                         e.printStackTrace();
                         StopAudio();
                         stopSelf();
                         return;
                     }

                     // prepare is synchronous and blocks the calling thread until the source is
                     // ready; for a stream that includes network time.
                     try {
                         mediaPlayer.prepare();
                     } catch (IOException e) {
                         e.printStackTrace();
                         stopSelf();
                     }



                 }else{
                     stopSelf();
                 }

         }

         /**
          * Starts only a player that is not already playing, so a repeated play command does
          * nothing. It records the playing state as PLAYANDPAUSE true, ISPAUSECHECK 1 and
          * STATE_NOT 1, then shows the pause icon in a foreground notification. Any exception,
          * including one from a null player, stops the service.
          */
         private void PlayAudio() {
             try {
                 if (!mediaPlayer.isPlaying()) {
                     mediaPlayer.start();
                     BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);
                     BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 1);
                     BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.STATE_NOT", 1);

                     buildNotification(BlackEagleStatusP.PLAYING, true);

                 }
             }catch (Exception e){
                 e.printStackTrace();
                 stopSelf();
             }
        }

        /**
         * Counterpart of PlayAudio: it pauses only a playing player and writes PLAYANDPAUSE false
         * and ISPAUSECHECK 0. The notification stays ongoing with the play icon, so the service
         * remains in the foreground while paused.
         */
        private void PlayPause(){
             try {
                 if(mediaPlayer.isPlaying()){
                     mediaPlayer.pause();
                     BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);
                     BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 0);
                     BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.STATE_NOT", 1);

                     buildNotification(BlackEagleStatusP.PAUSED, true);
                 }
             }catch (Exception e){
                 e.printStackTrace();
                 stopSelf();
             }
        }

        /**
         * Like PlayAudio but without a try block and without writing STATE_NOT; its only caller,
         * the call listener, checks first that mediaPlayer is non-null.
         */
        private void PlayResume() {
             if (!mediaPlayer.isPlaying()){
                 mediaPlayer.start();
                 buildNotification(BlackEagleStatusP.PLAYING,true);
                 BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);
                 BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 1);

             }
        }

        /**
         * Does nothing when there is no player; a stopped player is released and the field cleared.
         * The notification is rebuilt as non-ongoing before being cancelled. That rebuild needs
         * playPOJO to be non-null.
         */
        private void StopAudio() {
             if(mediaPlayer==null) return;
             try {
                 mediaPlayer.stop();
                 mediaPlayer.reset();
                 mediaPlayer.release();
                 mediaPlayer = null;
                 BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);
                 BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK", 0);
                 buildNotification(BlackEagleStatusP.PAUSED,false);
                 removeNotify();
             }catch (Exception e){
                 e.printStackTrace();
                 stopSelf();
             }
        }

        /**
         * Each receiver is registered here once per instance, so onDestroy can unregister all six
         * without checks. playList and notificationManager are ready before the first
         * onStartCommand, because onCreate runs first.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            callStateListener();
            registerBecomingNoisyReceiver();
            register_playNewAudio();
            registerStoprec();
            addPauseBroadcast();
            addPlayBroadcast();
            registerNotificationBroadcast();
            playList = new BlackEaglePojoDb(getApplicationContext())
                    .getList();
            notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * A start without an action, or with ACTION_PLAY, rebuilds the player from the current
         * INDEX, so sending a start after changing INDEX switches tracks. Pause, stop and cancel
         * act on the player as it is: a rebuilt one would start again once prepared.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {


            // Focus is requested on every start. A refusal only asks the service to stop, and the
            // rest of this method still runs.
            try {
                if (!requestAudioFocus()){
                    stopSelf();
                }
            }catch (Exception e){
                stopSelf();
            }

            if (intent == null || intent.getAction() == null || intent.getAction().equalsIgnoreCase("belnedex.hammerhnd.com.blackeagle.help.ACTION_PLAY")) {
                initMedia();
                buildNotification(BlackEagleStatusP.PLAYING,true);
            }
            // After a rebuild for ACTION_PLAY, the PlayAudio call in here skips start if the
            // player is already playing.
            handlerInComingAction(intent);
            // The default return is START_STICKY (START_STICKY_COMPATIBILITY for old targets), so
            // a killed service may be restarted with a null intent, which the branch above treats
            // as play.
            return super.onStartCommand(intent, flags, startId);

        }

        @Override
        public IBinder onBind(Intent intent) {
            // A start-only service: returning null means clients cannot bind to it.
            return null;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {



        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false marks every info event as not handled here.
            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The error is reported as not handled by returning false, after the player has
            // already been released and the service asked to stop.
            Toast.makeText(this,"Unknown",Toast.LENGTH_SHORT).show();
            StopAudio();
            stopSelf();
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // INDEX must lie in 1..size, so -1 (never saved) or a value past the end stops
            // playback. The next INDEX comes from the finished entry's id, not from the old INDEX.
            // Example with 12 entries: entry 5 ends, INDEX becomes 6 and initMedia loads entry 6.
            // When entry 12 ends, INDEX becomes 13, which is greater than 12, so the player stops
            // and the service ends.
            if (BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX")>0 &&
                    BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX")<=playList.size()) {
                if (playPOJO != null) {
                    BlackEagleSharedPref.setInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.INDEX"
                            , playPOJO.getId() + 1);

                    if (BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.INDEX") > playList.size()) {
                        StopAudio();
                        stopSelf();

                    }
                     else{
                        initMedia();
                    }

                } else {
                    // With no loaded entry there is no id to move on from, so playback only stops.
                    try {
                        StopAudio();

                    }catch (Exception e){
                        stopSelf();
                    }

                }
            }else{
                StopAudio();
                stopSelf();

            }


        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // Every player built by initMedia registers this method, so a loaded track starts
                // as soon as it is prepared.
                PlayAudio();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * When ISPAUSECHECK is 1, PLAYANDPAUSE works as a ducking marker here. Ducking clears it,
         * and the next gain restores full volume and sets it again. A gain also restarts a player
         * that a loss paused or released.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")==1) {
                        if (!BlackEagleSharedPref.getBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE") || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            if (mediaPlayer == null) {
                                initMedia();
                            } else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                            BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);
                            mediaPlayer.setVolume(1.0f,1.0f);
                        } else {
                            BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);

                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Unlike StopAudio, this releases the player without touching the preferences
                    // or the notification.
                    if (mediaPlayer == null) break;
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Only pauses and leaves PLAYANDPAUSE true, so the next gain finds a player
                    // that is not playing and starts it.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    if (BlackEagleSharedPref.getInts(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")==1) {
                    if (BlackEagleSharedPref.getBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE")) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                        BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);
                    } else {

                        // Two ducks in a row with no gain between them flip the marker back to
                        // true, and the volume stays at 0.1.
                        BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", true);

                    }
                    }
                    break;
            }
        }

        /**
         * Pauses playback when a call rings or is answered, but only if the preferences say audio
         * is playing and a player exists. The call's end resumes it while it is still paused.
         */
        private void callStateListener() {
            telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state){
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Ringing and off-hook share one branch. A ring pauses and writes
                        // PLAYANDPAUSE false, so the following off-hook finds it false and does
                        // nothing; ongoingCall stays true, and the later idle state resumes
                        // playback once.
                        case TelephonyManager.CALL_STATE_RINGING:


                            if(BlackEagleSharedPref.getBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE")){
                                if(mediaPlayer!=null) {
                                    PlayPause();
                                    ongoingCall=true;
                                }

                            }

                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (mediaPlayer!=null)
                            {
                                if (!BlackEagleSharedPref.getBooleans(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE"))
                                {
                                    if (ongoingCall)
                                    {
                                        ongoingCall = false;
                                        PlayResume();
                                    }
                                }
                            }
                            break;
                    }
                }
            };
        // Listening begins in onCreate and lasts until onDestroy removes it.
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }

         /**
          * On API 26 and later, each call builds a new AudioFocusRequest and replaces the stored
          * one, so AudioRequestRemove abandons only the latest. With delayed gain accepted, the
          * system may answer AUDIOFOCUS_REQUEST_DELAYED; this method returns false for that, the
          * same as for a refusal.
          */
         private boolean requestAudioFocus() {
            final int result;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                 if (maudAttributes == null){
                     maudAttributes = new AudioAttributes.Builder()
                             .setUsage(AudioAttributes.USAGE_MEDIA)
                             .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                             .build();
                 }

                 audioFocusRequest =
                         new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                 .setAudioAttributes(maudAttributes)
                                 .setAcceptsDelayedFocusGain(true)
                                 .setOnAudioFocusChangeListener(this, mHandler)
                                 .build();
                 if (audioManager == null)
                     audioManager =
                             (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                  result = audioManager.requestAudioFocus(audioFocusRequest);

             }else {
                 // Before API 26, focus is tied to this listener object, which abandonAudioFocus
                 // later passes back.
                 audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                 result = audioManager
                         .requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                                 AudioManager.AUDIOFOCUS_GAIN);
             }
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        /**
         * Relies on audioManager and, on API 26 and later, audioFocusRequest having been set by
         * requestAudioFocus; onDestroy ignores the result.
         */
        private boolean AudioRequestRemove(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
                .abandonAudioFocusRequest(audioFocusRequest);

            }else {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
                        .abandonAudioFocus(this);

             }
            }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The player is released before focus is abandoned, so no focus callback can reach a
            // player that is still live.
            if (mediaPlayer!=null){
                StopAudio();
            }
            AudioRequestRemove();
            if (phoneStateListener!=null){
                telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so these six calls must stay paired with the registrations in onCreate.
            unregisterReceiver(becominNoisyReceiver);
            unregisterReceiver(playnewAudio);
            unregisterReceiver(stopMediaPlayer);
            unregisterReceiver(pauseBroadcast);
            unregisterReceiver(playBroadcast);
            unregisterReceiver(notificationReceiver);
            if (timer!=null){
                timer.cancel();
            }
            if (timerTask!=null){
                timerTask.cancel();
            }
            removeNotify();
            // An INDEX past the end, as left by the last completion, is reset to -1, the same
            // value getInts returns for an unsaved key.
            if (BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX")>playList.size()){
                BlackEagleSharedPref.setInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.INDEX",-1);
            }

            // The preferences say "not playing" once the service is gone, whatever state the
            // player was in.
            BlackEagleSharedPref.setBooleans(getApplicationContext(), "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE", false);

         }

         //region Brodcoast register Background and play new Audio and Stop
        private void registerBecomingNoisyReceiver(){
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(becominNoisyReceiver,intentFilter);
        }

        /**
         * ACTION_AUDIO_BECOMING_NOISY fires when audio is about to be rerouted, for example when
         * headphones are unplugged, so playback pauses instead of carrying on through the speaker.
         */
        private BroadcastReceiver becominNoisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                PlayPause();

            }
        };


        private void addPauseBroadcast(){
            IntentFilter intentFilter = new IntentFilter("belnedex.hammerhnd.com.blackeagle.help.ACTIONPAUSE");
            registerReceiver(pauseBroadcast,intentFilter);
        }


         /**
          * Rebuilds from the current INDEX, so a sender has to store the new INDEX before
          * broadcasting PLAY_NEW_MESAGE to change track.
          */
         private BroadcastReceiver playnewAudio = new BroadcastReceiver() {
             @Override
             public void onReceive(Context context, Intent intent) {

                 initMedia();
                 buildNotification(BlackEagleStatusP.PLAYING,true);

             }
         };

        /**
         * The close button in the notification sends this broadcast too (see setlistener), so it
         * stops both the player and the service.
         */
        private BroadcastReceiver stopMediaPlayer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                StopAudio();
                stopSelf();
            }
        };

        /**
         * Registered for ACTIONPAUSE, an action string that differs from the ACTION_PAUSE start
         * intent handled in handlerInComingAction.
         */
        private BroadcastReceiver pauseBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                PlayPause();

            }
        };

        private void addPlayBroadcast(){
            IntentFilter intentFilter = new IntentFilter("belnedex.hammerhnd.com.blackeagle.help.ACTIONPLAY");
            registerReceiver(playBroadcast,intentFilter);
        }

        /**
         * Only starts the existing player; it does not reload anything from INDEX.
         */
        private BroadcastReceiver playBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                PlayAudio();

            }
        };

        private void registerStoprec(){
            IntentFilter filter = new IntentFilter("belnedex.hammerhnd.com.blackeagle.help.STOP_AUDIO_MESAGE");
            registerReceiver(stopMediaPlayer,filter);

         }

         private void register_playNewAudio(){
             IntentFilter filter = new IntentFilter("belnedex.hammerhnd.com.blackeagle.help.PLAY_NEW_MESAGE");
             registerReceiver(playnewAudio,filter);

        }

        private void registerNotificationBroadcast(){
            IntentFilter filter = new IntentFilter("belnedex.hammerhnd.com.blackeagle.help.ACTION_NOT");
            registerReceiver(notificationReceiver,filter);
        }

        private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A toggle for the notification's play/pause button. ISPAUSECHECK 1 (playing)
                // pauses and 0 (paused or stopped) plays; -1, the default for an unsaved key, does
                // nothing.
                if(BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")==1) {
                    PlayPause();

                }else if (BlackEagleSharedPref.getInts(getApplicationContext(),"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK")==0){
                    PlayAudio();

                }
            }
        };
         //endregion

         //region Notification
         private void buildNotification(BlackEagleStatusP statusP, boolean ongoing) {
            // The views are built afresh on each call and show the action the button will perform:
            // the pause icon while playing, the play icon while paused. The name comes from
            // playPOJO, so a loaded entry is required.
            remoteViews = new RemoteViews(getPackageName(),R.layout.custom_layout);
            remoteViews.setTextViewText(R.id.not_textview,playPOJO.getName());
            remoteViews.setImageViewResource(R.id.not_thumb, R.drawable.logo);
            if (statusP == BlackEagleStatusP.PLAYING){
                Log.d("Method playaction", "buildNotification: play"+statusP);
             remoteViews.setImageViewResource(R.id.not_play_pause_button, R.drawable.not_pause);
            }else if(statusP == BlackEagleStatusP.PAUSED){
                remoteViews.setImageViewResource(R.id.not_play_pause_button, R.drawable.not_play);
            }
             notification = new NotificationCompat.Builder(BlackEagleService.this,NOT_CHANEL_ID);
             // createNotificationChannel with an existing id does not add a second channel, so
             // calling it on every rebuild is harmless.
             createChanel();

             notification.setShowWhen(false);
             notification.setAutoCancel(false);
             Intent intent = new Intent(getApplicationContext(),MainActivity.class);
             // NEW_TASK is required to start an activity from a service context; CLEAR_TASK
             // replaces any task the app already has.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for the
             // activity and updates it on each rebuild.
             PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent
             ,PendingIntent.FLAG_UPDATE_CURRENT);
             notification.setContentIntent(pendingIntent);
             notification.setSmallIcon(R.drawable.logo);
             notification.setOngoing(ongoing);

             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                 notification.setChannelId(NOT_CHANEL_ID);
             }
             notification.setContent(remoteViews);
             setlistener(remoteViews);
             notification.setContentTitle(getResources().getString(R.string.app_name));
             notification.setContentText(playPOJO.getName());


            if (notificationManager==null){

                notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // An ongoing notification keeps the service in the foreground, so it plays on in the
            // background; startForeground posts it. removeNotify leaves the foreground.
            if (ongoing) startForeground(NOT_ID,notification.build());
            else notificationManager.notify(NOT_ID,notification.build());

        }

        private void setlistener(RemoteViews views) {

            Intent intent  = new Intent("belnedex.hammerhnd.com.blackeagle.help.ACTION_NOT");

            // Both PendingIntents use request code 0, but their actions differ, so the system
            // keeps them as two separate intents.
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),0,intent,0);

            Intent stopintent = new Intent("belnedex.hammerhnd.com.blackeagle.help.STOP_AUDIO_MESAGE");

            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),0,stopintent,0);

            views.setOnClickPendingIntent(R.id.not_play_pause_button,playPendingIntent);
            views.setOnClickPendingIntent(R.id.not_close,stopPendingIntent);

        }

        private void createChanel() {
            // Uses notificationManager, which onCreate sets before any notification is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOT_CHANEL_ID,chanel_name,IMP);
                notificationChannel.setDescription(DESC);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

       //endregion

         //region   HandlerAction
         private void handlerInComingAction(Intent intent) {
            // Intents that are null or carry no action were already treated as play in
            // onStartCommand, so nothing is left to do for them.
            if (intent == null || intent.getAction() == null){
                return;
                }
             String action = intent.getAction();

             if (action.equalsIgnoreCase("belnedex.hammerhnd.com.blackeagle.help.ACTION_PLAY")){
                 PlayAudio();
                 Log.d("Method", "Play handlerInComingAction: ");
              } else if (action.equalsIgnoreCase("belnedex.hammerhnd.com.blackeagle.help.ACTION_PAUSE")){
                 PlayPause();
                 Log.d("Method ", "pause handler handlerInComingAction: ");

              } else if (action.equalsIgnoreCase("belnedex.hammerhnd.com.blackeagle.help.ACTION_STOP")){
                 // ACTION_STOP and ACTION_CANCEL behave the same way: they release the player and
                 // remove the notification, and neither calls stopSelf here.
                 StopAudio();
                 Log.d("Method", "stop handler stop handlerInComingAction: ");
              } else if (action.equalsIgnoreCase("belnedex.hammerhnd.com.blackeagle.help.ACTION_CANCEL")){
                 StopAudio();
                 Log.d("Method", " stop handler cancel handlerInComingAction: ");

             }

         }
         //endregion

        public void removeNotify()
        {
            // stopForeground(true) leaves the foreground and removes the notification it posted,
            // and cancel also clears one posted through notify while not in the foreground.
            stopForeground(true);
            notificationManager.cancel(NOT_ID);

        }

}
