/*
 * Launches the app through TestSupport.startMain against the stub server, then idles the main
 * looper for a further 1.5 s so late replies can land. It prints the server address, banner
 * titles, column names, news title and article titles. It then draws the window's decor view into
 * a bitmap and saves it as a PNG. The NATIVE graphics mode is what makes the drawing produce real
 * pixels.
 */
package com.sytevio.siemens_sfll_app;

import static com.sytevio.siemens_sfll_app.TestSupport.bannerTitles;
import static com.sytevio.siemens_sfll_app.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the phone does, against the stub server, and shows its home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startMain();
        // waitUntil idles the main looper on each round, and this condition turns true only by
        // wall time, well inside waitUntil's 10 s limit.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        System.out.println("stub server: " + TestSupport.server.baseUrl());
        // bannerTitles taps each banner page and reads the title that page would open with.
        System.out.println("banners: " + bannerTitles(main));
        System.out.println("columns: " + texts(main, R.id.home_columns_layout, R.id.home_columns_item_text));
        System.out.println("news: " + ((TextView) main.findViewById(R.id.home_news_title)).getText());
        System.out.println("articles: " + texts(main, R.id.home_article_layout, R.id.home_article_item_title));

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Idling the looper clock one second between two draws lets whatever the first pass posted
        // run before the frame that is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property, or target/screenshots under
        // the working directory by default; mkdirs creates it when it is missing.
        File file = new File(System.getProperty("screenshot.dir", "target/screenshots"), "home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
