/*
 * Boots the app end to end for a manual look. It starts a BackendServer, points the app at it,
 * builds the launcher activity and runs the main looper long enough for network answers to land.
 * It then prints every visible non-empty text in the window and renders the window into a bitmap
 * saved as PNG.
 */
package com.zenmezo.beautybox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the stand-in backend on a free localhost port, then BBApplication and the launcher
 * screen under Robolectric. Prints the screen's texts and writes target/launcher.png.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port.
        BackendServer server = BackendServer.start(0);
        // Set before the activity is built, since the app takes the backend address from this
        // property.
        System.setProperty("beautybox.backend.url", server.url());
        System.out.println("Backend: " + server.url());
        BeautyBoxMainActivity activity = Robolectric.buildActivity(BeautyBoxMainActivity.class).setup().get();
        // Twenty rounds of idling with 50 ms sleeps, about one second, let answers from background
        // network threads reach the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The decor view is the root of the whole window.
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measures and lays out at a fixed 1080 by 1920 so the drawing matches the bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist, or
        // FileOutputStream throws.
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints the non-empty text of every TextView, including
     * subclasses such as buttons and edit fields.
     */
    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
