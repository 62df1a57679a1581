/*
 * Shared Robolectric helpers for the app's tests, plus a smoke test of the first screen. launch
 * registers a store binder for the Play Store package so that the billing bind connects to it,
 * then builds and resumes the list activity and drains the main looper. idleUntil waits for work
 * that finishes outside the main looper, and lastStartedService returns the newest intent passed
 * to startService.
 */
package com.branomex.illusions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.StandInStore;
import com.branomex.illusions.service.SoundService;
import com.branomex.illusions.ui.activities.IllusionListActivity;
import com.branomex.illusions.utils.ConstUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    public static ActivityController<IllusionListActivity> launch(StandInStore store) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", ""), store);
        var controller = Robolectric.buildActivity(IllusionListActivity.class).setup();
        idleUntil(() -> true);
        return controller;
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // It runs at most 100 rounds of 20 ms, about two seconds, and returns even if done is
        // still false, so callers must assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Intent lastStartedService() {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Throws IndexOutOfBoundsException when no service has been started.
        return started.get(started.size() - 1);
    }

    @Test
    public void launchShowsTheGridTheBannerAndPlaysMusic() throws Exception {
        Activity activity = launch(new StandInStore()).get();
        RecyclerView grid = activity.findViewById(R.id.illusion_list_recycler_view);
        assertEquals(ConstUtils.NUMBER_OF_ILLUSIONS, grid.getAdapter().getItemCount());
        // Children 0 and 1 share a top and children 0 and 2 share a left, so the grid lays out two
        // columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(2).getLeft());
        assertNotNull(((AdView) activity.findViewById(R.id.banner_story_list_adview)).getRequest());
        assertEquals(SoundService.ACTION_PLAY, lastStartedService().getAction());

        View root = activity.getWindow().getDecorView();
        // Drawing real pixels needs the NATIVE graphics mode set on the class; the file goes to
        // target/screen.png, whose folder must already exist.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
