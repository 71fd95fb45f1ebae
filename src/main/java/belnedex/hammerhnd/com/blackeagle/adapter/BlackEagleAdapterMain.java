/*
 * Binds a list of entries to rows that show each entry's name, and sends taps either to playback
 * or to a popup menu. A row tap stores the entry's id and play flags in shared preferences. It
 * then starts the playback service when none is running, or sends a play broadcast when one is.
 * Both paths go through one interstitial ad loaded in the constructor: if the ad is ready it is
 * shown and the start or broadcast waits until it closes, otherwise the start or broadcast happens
 * at once. The dots icon opens a menu that stores the id for alarm or ring and broadcasts the
 * matching action.
 */
package belnedex.hammerhnd.com.blackeagle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belnedex.hammerhnd.com.blackeagle.R;
import belnedex.hammerhnd.com.blackeagle.help.BlackEaglePOJO;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleService;
import belnedex.hammerhnd.com.blackeagle.help.BlackEagleSharedPref;
import belnedex.hammerhnd.com.blackeagle.help.CheckBlackEagle;

import java.util.List;

public class BlackEagleAdapterMain extends RecyclerView.Adapter<BlackEagleAdapterMain.MainHolder> {

    /**
     * Backing list that onBindViewHolder indexes by position and getItemCount measures, so it must
     * not be null.
     */
    private List<BlackEaglePOJO> pojos;
    private Context context;
    private AppCompatActivity activity;
    /**
     * Single ad shared by every row; each tap replaces its listener, so only the most recent tap's
     * service start or broadcast runs when the ad closes.
     */
    private  InterstitialAd interstitialAd;

    public BlackEagleAdapterMain(List<BlackEaglePOJO> pojos, Context context, AppCompatActivity activity) {
        this.pojos = pojos;
        this.context = context;
        this.activity = activity;

        // Loading starts here so the ad has time to be ready by the first tap; until it is ready,
        // taps act at once without an ad.
        fillAd();
    }

    private void fillAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout,viewGroup,false);
        return new MainHolder(view);
    }

    @Override
    public void onBindViewHolder(MainHolder mainHolder, int i) {
        // Declared final so the click listener below can capture the entry bound to this row.
        final BlackEaglePOJO pojo = pojos.get(i);
        mainHolder.textView.setText(pojo.getName());

        mainHolder.main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // When no service is running the tap starts one; later taps send a broadcast
               // instead of starting the service again.
               if(!CheckBlackEagle.isServiceRunning(activity)){playService(pojo);}else{
                   playNewAudio(pojo);
               }
            }
        });
        // This passes the entry's id, which the menu stores and MainActivity.saveas reads back.
        dotsClick(mainHolder.dots,pojo.getId());
    }

    /**
     * Parameter i is the entry id, not the adapter position, so the menu stores the same id that
     * playback stores; a row at position 2 holding id 15 stores 15.
     */
    private void dotsClick(final View dots, final int i) {
        dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The themed wrapper applies PopStyle to the popup, and a fresh menu is built on
                // every dots tap.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context ,R.style.PopStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper,view);
                popupMenu.getMenuInflater().inflate(R.menu.pop_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Alarm and ring write the same preference key, so the last choice
                        // overwrites the stored id before its broadcast goes out.
                        if(R.id.alarm==menuItem.getItemId()){
                            BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.ALARM_AND_RING_ID",i);
                            activity.sendBroadcast(new Intent("new.blackeg.aem.zery.com.blackegnewACTION_ALARM"));
                        }
                        if(R.id.ring==menuItem.getItemId()){
                            BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.ALARM_AND_RING_ID",i);
                            context.sendBroadcast(new Intent("nw.blackeg.aem.zery.com.blackegnewACTION_RING"));
                        }
                        // Returning false leaves the menu click unconsumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void playService(BlackEaglePOJO pojo) {
        // Tapping an entry with id 7 stores INDEX 7, PLAYANDPAUSE true and ISPAUSECHECK 1, and all
        // three are written before the service can start on either path.
        BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.INDEX",pojo.getId());

        BlackEagleSharedPref.setBooleans(context,"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE",true);
        BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK",1);

        final Intent intent = new Intent(context, BlackEagleService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Either shows the ad, deferring the start to onAdClosed below, or starts the service
        // right away.
        openFull(intent);

        // Registered after show is called, but the close callback only fires once the user
        // dismisses the ad, so this listener is in place by then.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

               context.startService(intent);
            }
        });


        }

    /**
     * This writes the same preferences as playService, but the item reaches its receiver by
     * broadcast, either at once or after the ad closes.
     */
    private void playNewAudio(BlackEaglePOJO pojp) {
        BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.INDEX",pojp.getId());
        BlackEagleSharedPref.setBooleans(context,"belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE",true);
        BlackEagleSharedPref.setInts(context,"belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK",1);


        final Intent intent = new Intent("belnedex.hammerhnd.com.blackeagle.help.PLAY_NEW_MESAGE");
        openFullBroadcast(intent);



        // Same deferral as in playService, except that closing the ad sends the broadcast instead
        // of starting the service.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                context.sendBroadcast(intent);
            }
        });



    }

    // Shows the ad if ready; otherwise sends the broadcast right away.
    private void openFullBroadcast(Intent intent) {
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            context.sendBroadcast(intent);
        }
    }

    // Shows the ad if ready; otherwise starts the service right away.
    private void openFull(Intent intent) {
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            context.startService(intent);
        }
    }

    @Override
    public int getItemCount() {
        return pojos.size();
    }

    /**
     * Finds the row's name text, tappable container and dots icon once per inflated row, so
     * rebinding reuses them.
     */
    protected class MainHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ViewGroup main_view;
        private ImageView dots;
        public MainHolder(View itemView) {
            super(itemView);
            textView  = itemView.findViewById(R.id.row_text);
            main_view = itemView.findViewById(R.id.row_main);
            dots      = itemView.findViewById(R.id.row_dots);

        }
    }
}
