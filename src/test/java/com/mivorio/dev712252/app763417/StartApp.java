package com.mivorio.dev712252.app763417;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): plays the host for the launcher with the feed served on this machine,
 * prints what the screen shows and writes a picture of the window to target/Flickr6543.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Flickr6543 activity = Robolectric.buildActivity(Flickr6543.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        long end = System.currentTimeMillis() + 20000;
        // Until the fetch has ended and every cell's photo is in (or time is up).
        while (System.currentTimeMillis() < end && (swipe.isRefreshing() || !allLoaded(grid))) {
            AppTestBase.startServices();
            AppTestBase.idle();
            Thread.sleep(50);
        }

        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Subtitle: " + activity.getActionBar().getSubtitle());
        System.out.println("Cells: " + grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            System.out.println("  " + cell.getContentDescription() + ": "
                    + (cell.getDrawable() != null ? "photo loaded" : "no photo"));
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/Flickr6543.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/Flickr6543.png");
    }

    private static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
