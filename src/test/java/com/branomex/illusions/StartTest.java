package com.branomex.illusions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.StandInStore;
import com.branomex.illusions.service.SoundService;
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

/** The start: the host's part (the store that bindService reaches), then the launcher as the device opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(StandInStore store) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (store != null) {
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "InAppBillingService"), store);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idleUntil(() -> true);
        return controller;
    }

    /** Lets the main looper run until {@code done}, for work that ends on a background thread. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String lastStartedService() {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        return started.get(started.size() - 1).getAction();
    }

    @Test
    public void launchShowsTheGridWithBannerAndMusic() throws Exception {
        Activity activity = launch(new StandInStore()).get();
        RecyclerView list = activity.findViewById(R.id.illusion_list_recycler_view);
        assertEquals(ConstUtils.NUMBER_OF_ILLUSIONS, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertEquals(list.getChildAt(2).getLeft(), first.getLeft());
        assertNotNull(((AdView) activity.findViewById(R.id.banner_story_list_adview)).getRequest());
        assertEquals(SoundService.ACTION_PLAY, lastStartedService());

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
