package com.norvira.snapstorydownloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvira.snapstorydownloader.activity.MainActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Robolectric is its host. Creates the Application and the launcher activity from the
 * manifest against the stand-in server, runs the main looper until the first cards arrive, prints what the
 * screen shows and writes target/start.png. Not part of the default test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView cards = activity.findViewById(R.id.recyclerview);
            // Each round idles the main looper so that posted results reach the adapter, then
            // sleeps 20 ms so background threads can run. After 500 rounds it carries on with
            // whatever has arrived.
            for (int i = 0; i < 500 && (cards.getAdapter() == null || cards.getAdapter().getItemCount() == 0); i++) {
                shadowOf(activity.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One last idle delivers anything posted during the final sleep.
            shadowOf(activity.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            // RecyclerView only creates child rows during layout, so the card loop below would
            // find no children without this measure and layout.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);

            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            BottomBar bottomBar = activity.findViewById(R.id.bottombar);
            for (int i = 0; i < bottomBar.getChildCount(); i++) {
                TextView tab = (TextView) bottomBar.getChildAt(i);
                // A tab is marked selected when its view id equals the BottomBar's current tab id.
                System.out.println("Tab: " + tab.getText() + (tab.getId() == bottomBar.getCurrentTabId() ? " (selected)" : ""));
            }
            // Only rows that were laid out are printed. A child without a titleTextView is
            // skipped.
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView title = cards.getChildAt(i).findViewById(R.id.titleTextView);
                if (title != null) {
                    System.out.println("Card: " + title.getText());
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw produce real pixels.
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if target
            // does not exist.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

}
