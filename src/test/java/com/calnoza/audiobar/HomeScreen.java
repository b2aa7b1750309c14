package com.calnoza.audiobar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen's part, played on Robolectric's Android: it places widgets, taps the views they
 * show, and reads back what they show. Taps go through each view's PendingIntent broadcast to the
 * receivers that the manifest registers.
 */
final class HomeScreen {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    static final List<Class<? extends AppWidgetProvider>> PROVIDERS =
            List.of(AudioBarDMA.class, AudioBarDMA_H.class, AudioBarVolume.class, AudioBarVolume_H.class);

    /**
     * The providers keep their state in static fields, and Robolectric keeps their classes loaded
     * from one test to the next; their first values are kept here to put back.
     */
    private static final Map<Field, Object> FIRST_STATE = new HashMap<>();

    static {
        for (Class<?> provider : PROVIDERS) {
            for (Field field : provider.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    FIRST_STATE.put(field, ReflectionHelpers.getStaticField(field));
                }
            }
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    final AudioManager audio = app.getSystemService(AudioManager.class);
    private final List<Thread> threads = new ArrayList<>();
    private int lastWidgetId;
    private int noticedVolume;

    /** A new home screen, with the providers as a newly started process has them. */
    HomeScreen() {
        FIRST_STATE.forEach((field, value) -> ReflectionHelpers.setStaticField(field, value));
    }

    /** Binds a new widget id to the provider and sends it the update broadcast, as a launcher does. */
    int place(Class<? extends AppWidgetProvider> provider) {
        int widgetId = ++lastWidgetId;
        ComponentName component = new ComponentName(app, provider);
        shadowOf(widgets).bindAppWidgetId(widgetId, component);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        // Android hands this explicit broadcast to the one provider; Robolectric's sendBroadcast
        // would hand it to every receiver of the action, so it goes to the registered one here.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver.getClass() == provider) {
                receiver.broadcastReceiver.onReceive(receiver.context, update);
            }
        }
        idle();
        return widgetId;
    }

    /**
     * Clicks the view, lets the broadcast through, gives each thread that the tap started up to
     * waitMillis to end, and then tells of a volume change. False where the widget shows no such
     * view.
     */
    boolean tap(int widgetId, int viewId, long waitMillis) throws InterruptedException {
        View view = find(widgetId, viewId);
        if (view == null) {
            return false;
        }
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        view.performClick();
        idle();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(running);
        threads.addAll(started);
        if (waitMillis > 0) {
            for (Thread thread : started) {
                thread.join(waitMillis);
            }
        }
        noticeVolume();
        return true;
    }

    /** Whether a thread that a tap started (a flip or a fade) still runs. */
    boolean busy() {
        return threads.stream().anyMatch(Thread::isAlive);
    }

    /** Waits for every thread that the taps started; the longest fade takes 15 steps of 900 ms. */
    void awaitThreads() throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(60_000);
        }
        idle();
        noticeVolume();
    }

    /** Sends VOLUME_CHANGED_ACTION if the music volume changed since the last notice, as Android does. */
    private void noticeVolume() {
        if (volume() != noticedVolume) {
            noticedVolume = volume();
            app.sendBroadcast(new Intent(VOLUME_CHANGED_ACTION));
            idle();
        }
    }

    /** The view that the widget shows now, as the home screen holds it. */
    View root(int widgetId) {
        return shadowOf(widgets).getViewFor(widgetId);
    }

    View find(int widgetId, int viewId) {
        View root = root(widgetId);
        return root == null ? null : root.findViewById(viewId);
    }

    /** The name of the layout that the widget shows now. */
    String layout(int widgetId) {
        Map<Integer, Object> infos = ReflectionHelpers.getField(shadowOf(widgets), "widgetInfos");
        int layoutId = ReflectionHelpers.getField(infos.get(widgetId), "layoutId");
        return app.getResources().getResourceEntryName(layoutId);
    }

    /** The name of the drawable that an image view of the widget shows. */
    String image(int widgetId, int viewId) {
        ImageView view = (ImageView) find(widgetId, viewId);
        return app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    String text(int widgetId, int viewId) {
        return ((TextView) find(widgetId, viewId)).getText().toString();
    }

    int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the music volume from outside the widgets. */
    void setVolume(int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        noticeVolume();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
