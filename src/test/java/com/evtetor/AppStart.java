package com.evtetor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (not part of the default test run): `mvn -q test -Dtest=AppStart`. Opens the app from its
 * launcher against the stand-in backend, follows the splash to the main screen, writes target/main-screen.png and
 * prints what the main screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        // the first channel's cards (its card list is the first one in the tree)
        idleUntil(() -> {
            View cards = main.findViewById(R.id.rv_list);
            return cards != null && ((ViewGroup) cards).getChildCount() > 0;
        });
        View root = main.getWindow().getDecorView();
        // A fixed 1080x1920 layout keeps the screenshot size independent of the emulated device's
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode the draw produces real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the module root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen (" + main.getClass().getName() + "), screenshot target/main-screen.png:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }
}
