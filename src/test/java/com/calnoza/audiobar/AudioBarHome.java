package com.calnoza.audiobar;

import android.appwidget.AppWidgetProvider;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: places the four widgets on Robolectric's home screen, sets the music volume from
 * -Dvolume, taps the views named in -Dtaps (widget:view, comma separated), prints the volume and
 * each widget's layout as it goes, and saves a picture of each widget under target/.
 *
 * mvn -B test -Dtest=AudioBarHome -Dvolume=10 -Dtaps=AudioBarDMA:dim_button,AudioBarDMA:settings_button
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class AudioBarHome {
    /** How long a tap's own threads (flip, fade) are given before the next tap. */
    private static final long TAP_WAIT_MILLIS = 1000;

    @Test
    public void run() throws Exception {
        HomeScreen home = new HomeScreen();
        home.setVolume(Integer.getInteger("volume", 0));
        Map<String, Integer> placed = new LinkedHashMap<>();
        for (Class<? extends AppWidgetProvider> provider : HomeScreen.PROVIDERS) {
            placed.put(provider.getSimpleName(), home.place(provider));
        }
        show(home, placed, "placed");

        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isBlank()) {
                continue;
            }
            String[] parts = tap.trim().split(":", 2);
            Integer widgetId = placed.get(parts[0]);
            String view = parts.length < 2 ? "" : parts[1];
            int viewId = home.app.getResources().getIdentifier(view, "id", home.app.getPackageName());
            if (widgetId == null) {
                System.out.println("no widget named " + parts[0]);
            } else if (viewId == 0 || !home.tap(widgetId, viewId, TAP_WAIT_MILLIS)) {
                System.out.println(parts[0] + " shows no view named " + view);
            } else {
                show(home, placed, "tapped " + tap.trim());
            }
        }

        // A fade still running is let finish, so that the pictures show the panel after it.
        home.awaitThreads();
        show(home, placed, "at the end");
        for (Map.Entry<String, Integer> widget : placed.entrySet()) {
            save(home, widget.getKey(), widget.getValue());
        }
    }

    private static void show(HomeScreen home, Map<String, Integer> placed, String when) {
        StringBuilder line = new StringBuilder(when + ": volume " + home.volume());
        placed.forEach((name, widgetId) -> line.append(" | ").append(name).append(' ').append(home.layout(widgetId)));
        System.out.println(line);
    }

    /** Draws the widget at a home-screen size, four cells long and one wide, into a PNG. */
    private static void save(HomeScreen home, String name, int widgetId) throws Exception {
        View root = home.root(widgetId);
        float density = home.app.getResources().getDisplayMetrics().density;
        int across = Math.round(72 * density);
        int along = Math.round(320 * density);
        boolean horizontal = name.endsWith("_H");
        int width = horizontal ? along : across;
        int height = horizontal ? across : along;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
