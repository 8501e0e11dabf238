/*
 * Starts the test server, launches the app with AppStartTest.launch, and lets the main looper run
 * for two seconds. It then prints the text of every visible TextView on the screen and draws the
 * decor view into a bitmap saved as a PNG. The finally block stops the server even when launch or
 * drawing fails, so port 8089 is freed.
 */
package in.renroto.eventapps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command (mvn test -Dtest=StartApp). It starts the stub server
 * and the app from its launcher, prints the text MainActivity shows and saves it as
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        try {
            MainActivity main = AppStartTest.launch();
            // idleFor moves the looper's clock forward by 2 s, so tasks posted with a delay in
            // that time run before anything is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = main.getWindow().getDecorView();
            System.out.println("---- " + main.getClass().getSimpleName() + " shows:");
            print(root);
            // The bitmap takes the decor view's laid-out size, which comes from the w411dp-h891dp
            // qualifier. NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- screenshot: target/screenshot.png");
        } finally {
            TestServer.stop();
        }
    }

    /**
     * Walks the view tree depth first, printing each non-empty TextView in layout order. isShown
     * is false for a hidden view or one with a hidden ancestor, so returning early skips that
     * whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
