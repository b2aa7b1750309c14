/*
 * Runs a home-screen widget that controls the music stream volume. The main face has four buttons:
 * dim to a set level and back, mute and back, and a stepwise fade-out that pauses playback near
 * its end. A settings face adjusts the dim level and the fade step time. Each button broadcasts an
 * action string that onReceive matches; the handler then changes the volume or the static state
 * and redraws every instance through onUpdate. All state lives in static fields, which keep it
 * between broadcasts, and the parity of each click counter acts as an on/off toggle. Face flips
 * and fades run on plain threads that sleep between steps and call upDateIt when done.
 */
package com.calnoza.audiobar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RemoteViews;

public class AudioBarDMA_H extends AppWidgetProvider {

    /**
     * Parity of dim presses is the dim toggle: odd means dim is on, for the icon and in DIM and
     * dimSet.
     */
    private static int clickCountDIM = 0;
    /**
     * Volume index the dim goes down to, kept in 1..4 by dimUP and dimDOWN.
     */
    public static int dimLevel = 3;
    /**
     * Odd means muted; MUTE and the mute icon read its parity.
     */
    private static int clickCountMUTE = 0;
    /**
     * Set before the fade thread starts and cleared when it ends or in musicstop; it picks the
     * fade icon and tells onReceive whether a press starts or stops a fade.
     */
    private static volatile boolean fading = false;
    private static int fadeVol;
    private static int fadeSpeed = 600;
    /**
     * Checked by the fade loop after each step; clearing it ends the fade on that step, and the
     * volume is then put back.
     */
    private static volatile boolean keepFading = false;
    /**
     * Odd shows the settings face, even the main face; the flip direction follows the same parity.
     */
    private static int clickCountSETTINGS = 0;
    /**
     * While set, onUpdate draws nothing, so the animation frames are not overwritten.
     */
    private static volatile boolean flipping = false;

    /**
     * Each gate lets its flip loop run once; onReceive sets all three back to true before every
     * flip.
     */
    private static volatile boolean flip1 = true;
    private static volatile boolean flip2 = true;
    private static volatile boolean flip3 = true;
    /**
     * Text shown on the settings face, kept in step with dimLevel and afLevel by the up and down
     * methods.
     */
    private static String dimLevNumber = "3";
    private static String afLevNumber = "3";

    /**
     * Volume a dim press restores; it starts at the initial dim level of 3 and is reset to
     * dimLevel after each restore.
     */
    private static int dreturnVol = dimLevel;
    /**
     * Volume an unmute restores; it is left unchanged when mute is pressed at volume 0.
     */
    private static int mreturnVol;

    /**
     * Fade setting in 1..4 that fadeSpeed derives from; 3 matches the starting 600 ms.
     */
    public static int afLevel  = 3;

    /**
     * Redraws every instance of this widget without ids from a caller; the background threads use
     * it when they finish.
     */
    public void upDateIt(Context c){
        AppWidgetManager awm = AppWidgetManager.getInstance(c);
        ComponentName nm = new ComponentName(c, AudioBarDMA_H.class);
        onUpdate(c, awm, awm.getAppWidgetIds(nm));
    }
    @Override
    public void onReceive(Context c, Intent i) {
        // super.onReceive dispatches the standard widget broadcasts, such as updates to onUpdate,
        // before the custom actions below are matched.
        super.onReceive(c, i);

        AppWidgetManager awm = AppWidgetManager.getInstance(c);
        ComponentName nm = new ComponentName(c, AudioBarDMA_H.class);

        if (i.getAction().equals("com.calnoza.DIMh")) {
            // The counter is bumped first, so DIM and the redraw already see the new parity.
            clickCountDIM++;
            DIM(c);
            onUpdate(c, awm, awm.getAppWidgetIds(nm)); // <- To update upon button click
        }
        if (i.getAction().equals("com.calnoza.MUTEh")) {
            clickCountMUTE++;
            MUTE(c, i);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
        if (i.getAction().equals("com.calnoza.FADEh")) {
            // A press while fading stops the running fade
            if (fading){
                keepFading = false;
            }
            else{
                keepFading = true;}
            // startFade runs in both cases; when stopping, its new thread steps once, sees
            // keepFading cleared and exits, putting back the volume it read.
            startFade(c,i);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
        if (i.getAction().equals("com.calnoza.SETTINGSh")) {
            clickCountSETTINGS++;
            // flipping stays set until the flip thread clears it; the gates are reset so each
            // frame plays again.
            flipping = true;
            flip1 = true;
            flip2 = true;
            flip3 = true;
            // An even count after the press means returning to the main face, played with frames
            // 3, 2, 1; an odd count plays 1, 2, 3 toward the settings face.
            if (clickCountSETTINGS % 2 == 0) {
                onUpdateFLIP(c, i, awm, awm.getAppWidgetIds(nm));
            } else {
                onUpdateFLIPback(c, i, awm, awm.getAppWidgetIds(nm));
            }
        }
        if (i.getAction().equals("com.calnoza.DIMUPh")) {
            // dimSet follows, so a level change reaches the volume at once and not only on the
            // next dim press.
            dimUP(c, i);
            dimSet(c);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
        if (i.getAction().equals("com.calnoza.DIMDOWNh")) {
            dimDOWN(c, i);
            dimSet(c);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
        if (i.getAction().equals("com.calnoza.AFUPh")) {
            // Only fadeSpeed changes here; a fade already running picks up the new sleep on its
            // next step.
            afUP(c, i);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
        if (i.getAction().equals("com.calnoza.AFDOWNh")) {
            afDOWN(c, i);
            onUpdate(c, awm, awm.getAppWidgetIds(nm));
        }
    }

    /**
     * Shows three frame layouts on a background thread, each held about 50, 40 and 30 ms, then
     * clears flipping and redraws the real face.
     */
    public void onUpdateFLIP(final Context c, Intent i, final AppWidgetManager appWidgetManager, final int[] appWidgetId) {
        if (flipping) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // FIRST FLIP
                    RemoteViews views3 = new RemoteViews(c.getPackageName(), R.layout.layout_flip3_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views3);
                    // The body runs once unless the sleep is interrupted; in that case the gate
                    // stays set and the frame is held again.
                    while (flip1) {
                        try {
                            Thread.sleep(50);
                            flip1 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //SECOND FLIP
                    RemoteViews views2 = new RemoteViews(c.getPackageName(), R.layout.layout_flip2_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views2);
                    while (flip2) {
                        try {
                            Thread.sleep(40);
                            flip2 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //THIRD FLIP, FINAL
                    RemoteViews views1 = new RemoteViews(c.getPackageName(), R.layout.layout_flip1_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views1);
                    while (flip3) {
                        try {
                            Thread.sleep(30);
                            flip3 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Must be cleared before upDateIt, or onUpdate would skip drawing and the last
                    // frame would stay on screen.
                    flipping = false;
                    upDateIt(c);
                }
            };
            Thread flipThread = new Thread(runnable);
            flipThread.start();
        }
        // Runs right after the thread starts, while flipping is normally still set, so it usually
        // draws nothing; the redraw inside the thread shows the face.
        upDateIt(c);

    }
    /**
     * Same as onUpdateFLIP with the frames in reverse order; here flip3 gates the first frame and
     * flip1 the last.
     */
    public void onUpdateFLIPback(final Context c, Intent i, final AppWidgetManager appWidgetManager, final int[] appWidgetId) {
        if (flipping) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //FIRST FLIP
                    RemoteViews views1 = new RemoteViews(c.getPackageName(), R.layout.layout_flip1_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views1);
                    while (flip3) {
                        try {
                            Thread.sleep(50);
                            flip3 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //SECOND FLIP
                    RemoteViews views2 = new RemoteViews(c.getPackageName(), R.layout.layout_flip2_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views2);
                    while (flip2) {
                        try {
                            Thread.sleep(40);
                            flip2 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //THIRD FLIP, FINAL
                    RemoteViews views3 = new RemoteViews(c.getPackageName(), R.layout.layout_flip3_h);
                    appWidgetManager.updateAppWidget(appWidgetId, views3);
                    while (flip1) {
                        try {
                            Thread.sleep(30);
                            flip1 = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    flipping = false;
                    upDateIt(c);
                    }
                };
            Thread flipThread = new Thread(runnable);
            flipThread.start();
        }
        upDateIt(c);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Draws one of two faces into each widget id; when flipping is set, neither branch runs
        // and the current animation frame stays.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            if ((clickCountSETTINGS % 2 == 0)&&(!flipping)){
                RemoteViews views =
                        new RemoteViews(context.getPackageName(), R.layout.layout_dma_h);
                Intent intentDim = new Intent("com.calnoza.DIMh");
                Intent intentMute = new Intent("com.calnoza.MUTEh");
                Intent intentFade = new Intent("com.calnoza.FADEh");
                Intent intentSettings = new Intent("com.calnoza.SETTINGSh");
                views.setImageViewResource(R.id.dim_button, getDimButtonIcon());
                views.setImageViewResource(R.id.mute_button, getMuteButtonIcon());
                views.setImageViewResource(R.id.fade_button, getFadeButtonIcon(context));
                views.setImageViewResource(R.id.settings_button, R.drawable.ab_btn_settings_h);
                views.setImageViewResource(R.id.dcaResizeh, R.drawable.ab_panel_dca_h);
                // The widget id is the request code, so each instance gets its own PendingIntent;
                // FLAG_UPDATE_CURRENT reuses a matching one.
                views.setOnClickPendingIntent(R.id.dim_button, PendingIntent.getBroadcast(context, appWidgetId, intentDim, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.mute_button, PendingIntent.getBroadcast(context, appWidgetId, intentMute, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.fade_button, PendingIntent.getBroadcast(context, appWidgetId, intentFade, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.settings_button, PendingIntent.getBroadcast(context, appWidgetId, intentSettings, PendingIntent.FLAG_UPDATE_CURRENT));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            if ((clickCountSETTINGS % 2 != 0)&&(!flipping)){
                RemoteViews views =
                        new RemoteViews(context.getPackageName(), R.layout.layout_settings_h);
                Intent intentDimUp = new Intent("com.calnoza.DIMUPh");
                Intent intentDimDown = new Intent("com.calnoza.DIMDOWNh");
                Intent intentAfUp = new Intent("com.calnoza.AFUPh");
                Intent intentAfDown = new Intent("com.calnoza.AFDOWNh");
                Intent intentSettings = new Intent("com.calnoza.SETTINGSh");
                // The level numbers come from the static strings, not from the current volume.
                views.setTextViewText(R.id.dimLev, dimLevNumber);
                views.setTextViewText(R.id.afLev, afLevNumber);
                views.setImageViewResource(R.id.settings_button, R.drawable.ab_btn_exit_h);
                views.setImageViewResource(R.id.settingsResizeh, R.drawable.ab_panel_settings_h);
                views.setOnClickPendingIntent(R.id.dimminus_button, PendingIntent.getBroadcast(context, appWidgetId, intentDimDown, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.dimplus_button, PendingIntent.getBroadcast(context, appWidgetId, intentDimUp, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.afminus_button, PendingIntent.getBroadcast(context, appWidgetId, intentAfDown, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.afplus_button, PendingIntent.getBroadcast(context, appWidgetId, intentAfUp, PendingIntent.FLAG_UPDATE_CURRENT));
                views.setOnClickPendingIntent(R.id.settings_button, PendingIntent.getBroadcast(context, appWidgetId, intentSettings, PendingIntent.FLAG_UPDATE_CURRENT));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }
    private int getDimButtonIcon() {
        // An odd press count shows the lit icon.
        return (clickCountDIM % 2 != 0) ? R.drawable.ab_btn_dim_on_v : R.drawable.dimbutton;
    }

    private int getMuteButtonIcon() {
        return (clickCountMUTE % 2 != 0) ? R.drawable.ab_btn_cut_on_v : R.drawable.mutebutton;
    }

    private int getFadeButtonIcon(Context c) {
        return (fading) ? R.drawable.ab_btn_af_on_v : R.drawable.fadebutton;
    }

    /**
     * Applies a new dim level, with flags 0 so no system volume panel is shown: while dim is off
     * the saved value falls back to it as after a restore; while a dim holds the volume down, the
     * volume follows it, so the next dim press restores the saved one.
     */
    public void dimSet(Context c){
        AudioManager volumeControl = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        int currentVol = volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (clickCountDIM % 2 == 0) {
            dreturnVol = dimLevel;
        } else if (currentVol < dreturnVol) {
            currentVol = dimLevel;
        }
        volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
    }
    public void DIM(Context c) {
        AudioManager volumeControl = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        int currentVol = volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Saves the current volume unless it already equals the dim level, so the second press
        // keeps the saved value. Example with dimLevel 3: at 10, press one saves 10 and sets 3;
        // press two finds 3, keeps 10, sets 10 and resets the saved value to 3.
        if (currentVol != dimLevel) {
            dreturnVol = volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Below the dim level nothing is set, but the counter has still toggled, so the icon
        // changes; at volume 2, press one only saves 2.
        if (currentVol >= dimLevel) {
            if (clickCountDIM % 2 == 0)  {
                volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, dreturnVol, 0);
                dreturnVol = dimLevel;

            } else {
                volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, dimLevel, 0);
            }
        }
    }
    public void MUTE(Context c, Intent i) {
        AudioManager volumeControl = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // Only a nonzero volume is saved, so an unmute press that finds volume 0 does not
        // overwrite the value to restore. Example: at 8, mute saves 8 and sets 0; unmute finds 0,
        // sets 8 and clears the saved value.
        if (volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            mreturnVol = volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        if (clickCountMUTE % 2 == 0)  {
            volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, mreturnVol, 0);
            mreturnVol = 0;
        } else {
            volumeControl.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    public void startFade(final Context c, Intent i) {
        // Set here, before the thread runs, so the redraw onReceive makes right after already
        // shows the fade icon.
        fading = true;
        Runnable runnable = new Runnable() {
            //run() is called when thread started
            @Override
            public void run() {
                AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
                // Kept for the restore after the loop, so the fade pauses playback and leaves the
                // volume where it began.
                int returnVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                fadeVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                while (fadeVol > 0) {

                    // The volume is read back after each step rather than counted down, so fadeVol
                    // matches what the stream holds. Example: from 5 at 600 ms, the steps reach 4,
                    // 3, 2, 1 and 0 with a sleep after each, about 3 s in all, and musicstop runs
                    // at 1.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, fadeVol - 1, 0);
                    fadeVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (keepFading == false) {
                        break;
                    }
                    // At volume 1 the playing app is made to pause, one step before the volume
                    // reaches 0; a fade from 1 does it at 0.
                    if (fadeVol == 1 || returnVol == 1) {
                        musicstop(c);
                    }
                    try {
                        Thread.sleep(fadeSpeed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // fading is cleared and the widget redrawn before the volume is restored.
                fading = false;
                upDateIt(c);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, returnVol, 0);
            }
        };
        Thread fadeOut = new Thread(runnable);
        fadeOut.start();      //start thread
    }
    public void musicstop(Context c) {
        // Clearing fading here lets a redraw during the last step show the idle icon, and a press
        // then starts a new fade.
        fading = false;
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        int result;
        AudioManager.OnAudioFocusChangeListener afChangeListener = null;
        // Taking audio focus makes other players pause; it is released right away
        result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            am.abandonAudioFocus(afChangeListener);
        }
    }
    public void dimUP(Context c, Intent i){
        // Clamped to 4; the chain below sets the display string and mirrors the level into
        // AudioBarDMA.dimLevel.
        if ( dimLevel < 4 ){
            dimLevel++;}
        if ( dimLevel == 1) {
            dimLevNumber = "1";
            AudioBarDMA.dimLevel = 1;}
        if ( dimLevel == 2) {
            dimLevNumber = "2";
            AudioBarDMA.dimLevel = 2;}
        if ( dimLevel == 3) {
            dimLevNumber = "3";
            AudioBarDMA.dimLevel = 3;}
        if ( dimLevel == 4) {
            dimLevNumber = "4";
            AudioBarDMA.dimLevel = 4;}
    }
    public void dimDOWN(Context c, Intent i) {
        // Clamped to 1; the rest matches dimUP.
        if (dimLevel > 1) {
            dimLevel--;}
        if (dimLevel == 1) {
            dimLevNumber = "1";
            AudioBarDMA.dimLevel = 1;}
        if (dimLevel == 2) {
            dimLevNumber = "2";
            AudioBarDMA.dimLevel = 2;}
        if (dimLevel == 3) {
            dimLevNumber = "3";
            AudioBarDMA.dimLevel = 3;}
        if (dimLevel == 4) {
            dimLevNumber = "4";
            AudioBarDMA.dimLevel = 4;}
    }
    public void afUP(Context c, Intent i){
        // Higher levels sleep longer per step, so the fade is slower. From volume 10 it takes
        // about 10 × 100 ms = 1 s at level 1 and 10 × 900 ms = 9 s at level 4.
        if ( afLevel < 4 ){
            afLevel++;}
        if ( afLevel == 1) {
            afLevNumber = "1";
            fadeSpeed = 100;
            AudioBarDMA.afLevel = 1;}
        if ( afLevel == 2) {
            afLevNumber = "2";
            fadeSpeed = 300;
            AudioBarDMA.afLevel = 2;}
        if ( afLevel == 3) {
            afLevNumber = "3";
            fadeSpeed = 600;
            AudioBarDMA.afLevel = 3;}
        if ( afLevel == 4) {
            afLevNumber = "4";
            fadeSpeed = 900;
            AudioBarDMA.afLevel = 4;}
    }
    public void afDOWN(Context c, Intent i){
        // Clamped to 1, with the same level-to-speed mapping as afUP.
        if ( afLevel > 1 ){
            afLevel--;}
        if ( afLevel == 1) {
            afLevNumber = "1";
            fadeSpeed = 100;
            AudioBarDMA.afLevel = 1;}
        if ( afLevel == 2) {
            afLevNumber = "2";
            fadeSpeed = 300;
            AudioBarDMA.afLevel = 2;}
        if ( afLevel == 3) {
            afLevNumber = "3";
            fadeSpeed = 600;
            AudioBarDMA.afLevel = 3;}
        if ( afLevel == 4) {
            afLevNumber = "4";
            fadeSpeed = 900;
            AudioBarDMA.afLevel = 4;}
    }
}
