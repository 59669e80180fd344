/*
 * Drives the app from its launcher activity and follows, without any input, each activity the app
 * starts by itself. The launcher is found through the package manager. The main looper's clock is
 * advanced in steps, with short real sleeps so background work can finish, and the newest
 * activity's decor view is then drawn into a PNG. The API server lifecycle comes from
 * AppTestSupport.
 */
package com.gallenor.vapps.travel.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on its host here: launches the manifest's launcher activity with the deals API
 * stand-in running, runs the main looper and clock, opens each activity the app starts, and saves
 * the screen then shown as target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Sends Log output to the console, so the app's logging appears in the run's output.
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity must find a launcher activity in this package; setClassName then makes
        // the intent explicit, and open needs that to read the component.
        Activity activity = open(launcher.setClassName(launcher.getPackage(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launcher, 0).activityInfo.name));
        // 100 steps of 100 ms give the app 10 seconds of looper time, plus about 2 seconds of real
        // time from the sleeps.
        for (int step = 0; step < 100; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets threads outside the looper, such as network loads, make progress
            // between idles.
            Thread.sleep(20);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as a view intent for a link, are skipped; only
            // explicit activity starts are followed, at most one per step.
            if (started != null && started.getComponent() != null) {
                System.out.println("Opening " + started.getComponent().getClassName());
                // The previous activity is left as it is; from here on only the newest one is
                // watched for started intents.
                activity = open(started);
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has the size that setup gave it, so the image covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + activity.getClass().getSimpleName() + " as " + png);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class must be on the test classpath; setup takes the activity through create, start
        // and resume, so its first layout is done.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
