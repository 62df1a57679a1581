/*
 * Started service that plays the looping background track on ACTION_PLAY and stops and releases it
 * on ACTION_STOP; the single player field is the only state shared between commands.
 */
package com.branomex.illusions.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.branomex.illusions.R;

public class SoundService extends Service {
    public static final String ACTION_PLAY = "com.branomex.illusions.action.ACTION_PLAY";
    public static final String ACTION_STOP = "com.branomex.illusions.action.ACTION_STOP";
    MediaPlayer player;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        String action = intent != null ? intent.getAction() : null;
        // Intents with no action, including the null sticky-restart case, fall through untouched.
        if (action != null) {
            if (action.equals(ACTION_PLAY)) {
                player = MediaPlayer.create(this, R.raw.music);
                player.setLooping(true); // Set looping
                player.start();
            } else if (action.equals(ACTION_STOP) && player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Reuses the stop branch so the player is stopped and released when the service is
        // destroyed, for example by stopService.
        onStartCommand(new Intent(ACTION_STOP), 0, 0);
        super.onDestroy();
    }
}
