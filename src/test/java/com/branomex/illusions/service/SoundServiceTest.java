/*
 * Checks that the sound button stops and restarts the looping music and saves the setting. The
 * service is built directly, so the test hands it each intent the activity started, with rising
 * start ids.
 */
package com.branomex.illusions.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.branomex.illusions.App;
import com.branomex.illusions.R;
import com.branomex.illusions.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {
    @Test
    public void theSoundButtonStopsAndStartsTheLoopingMusic() throws Exception {
        // Gives every data source a 1000 ms length and no preparing delay, so the shadow player
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        var list = StartTest.launch(null).get();
        SoundService music = Robolectric.setupService(SoundService.class);
        music.onStartCommand(StartTest.lastStartedService(), 0, 1);
        MediaPlayer player = music.player;
        assertTrue(player.isPlaying() && player.isLooping());

        ImageView sound = list.findViewById(R.id.sound_image_view);
        sound.performClick();
        assertFalse(App.getPreferences().isSound());
        assertSame(list.getDrawable(R.drawable.ic_sound_no).getConstantState(), sound.getDrawable().getConstantState());
        music.onStartCommand(StartTest.lastStartedService(), 0, 2);
        music.onStartCommand(new Intent(SoundService.ACTION_STOP), 0, 3);
        // END means that the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        sound.performClick();
        music.onStartCommand(StartTest.lastStartedService(), 0, 4);
        // Turning sound back on made a new player, and onDestroy must release that one too.
        player = music.player;
        music.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
