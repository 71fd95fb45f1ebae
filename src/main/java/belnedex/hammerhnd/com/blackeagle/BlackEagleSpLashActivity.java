/*
 * Shows the splash layout, then after a fixed delay opens MainActivity and finishes itself, so
 * Back from the main screen does not come here. The delay is a Runnable posted to the handler
 * field, which onDestroy clears.
 */
package belnedex.hammerhnd.com.blackeagle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class BlackEagleSpLashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the main screen opens, here 3.5 seconds.
     */
    private static final int SP_TIME = 3500;
    /**
     * Built while the activity is constructed on the main thread, so the posted Runnable runs on
     * the main looper.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        init();
    }

    private void init()
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openActivity();
                }
            }, SP_TIME);
        }

    private void openActivity()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left by Back or recreated on rotation opens nothing; the new one posts again.
        handler.removeCallbacksAndMessages(null);
    }



}
