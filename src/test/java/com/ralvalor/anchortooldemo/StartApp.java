/*
 * Runs the app once to be looked at rather than checked. It starts the test server, opens the
 * launcher under Robolectric with native graphics, prints every visible text view, draws the
 * window into a PNG and copies the log capture files into target. The server is stopped in finally
 * whether or not any step fails.
 */
package com.ralvalor.anchortooldemo;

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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import replacement.ReplacementServer;

/**
 * The start command (README): the replacement server, the app under Robolectric, its launcher screen
 * printed as text and saved as target/login-screen.png, and a copy of its log capture in target/StreamlyLogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // visible() attaches the window, so the decor view is measured and laid out and has
            // the size the bitmap takes.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            View screen = login.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collect(screen, text);
            System.out.print("Login screen:\n" + text);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/login-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality of 100 is ignored for PNG, which is lossless.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
            // The app's log capture lives in Robolectric's temporary files: a copy is left in target/.
            File saved = new File("target/StreamlyLogs");
            saved.mkdirs();
            for (File log : new File(login.getFilesDir(), "StreamlyLogs").listFiles()) {
                // Waits up to 60 × 50 ms = 3 s for an empty file to receive its first write; a
                // file that is still empty after that is copied as it is.
                for (int i = 0; i < 60 && log.length() == 0; i++) {
                    Thread.sleep(50);
                }
                File copy = new File(saved, log.getName());
                Files.copy(log.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Log capture: " + copy.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first, and an invisible or gone view hides its whole subtree. A
     * text view prints its text, or its hint in brackets when the text is empty.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            out.append("  ").append(t.length() > 0 ? t.getText() : "[" + t.getHint() + "]").append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
