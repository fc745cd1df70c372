package com.sybevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sybevik.activity.MainActivity;
import com.sybevik.leapfrogcar.R;
import com.sybevik.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its launcher does, on Robolectric with the replacement server, from the splash
 * to the main screen, and saves a PNG of each screen shown under target/start/. Not one of the
 * tests (its name keeps it out of the default run); run it with
 * {@code mvn -q test -Dtest=StartRunner}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartRunner extends AppTest {

    static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exactly the 480x800 of the bitmap in save, so the drawn window fills the picture.
        root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** Lets the looper run for a while (pictures arriving). */
    static void pause(long ms) {
        // waitFor gives up after about 10 s, so ms must stay below that.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void save(Activity activity, String name) throws IOException {
        View root = layout(activity);
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        // The path is relative to the working directory.
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on it.
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }

    @Test
    public void start() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sybevik.leapfrogcar", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "1-splash");

        // Moves the main looper's clock on by 2 s, so work the splash posted with a delay runs and
        // starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup dots = main.findViewById(R.id.viewGroup);
        GridView hotCars = main.findViewById(R.id.noscrollbargridview_home);
        // Waits until the banner dots and the hot-car list are filled from the server, before the
        // views are laid out.
        waitFor(() -> dots.getChildCount() > 0 && hotCars.getAdapter().getCount() > 0);
        // the banner and hot-car pictures arrive for the views as laid out on the screen
        for (int i = 0; i < 2; i++) {
            layout(main);
            pause(1500);
        }
        save(main, "2-main");
    }
}
