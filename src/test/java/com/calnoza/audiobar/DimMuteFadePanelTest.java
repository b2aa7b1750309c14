/*
 * Each test runs twice under the parameterized runner, once for each panel orientation, on a new
 * HomeScreen with the music volume at 10 and the panel placed. Taps go through HomeScreen.tap.
 * Checks then read back the volume, the layout and drawable names, the label text, and the last
 * audio focus request. The other orientation's class is read by reflection to prove that level
 * changes are copied to it, and the suffix picks the resource names of the orientation under test.
 */
package com.calnoza.audiobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProvider;
import android.media.AudioManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.util.ReflectionHelpers;

/** The dim / mute / auto-fade panel, vertical and horizontal, placed and tapped on the home screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DimMuteFadePanelTest {
    /**
     * Upper bound for joining a tap's threads and for the polling loops; the loops stop at this
     * deadline rather than fail, so a stuck thread shows up as a later assertion failure.
     */
    private static final long WAIT_MILLIS = 10_000;
    /** Plus (1) or minus (-1) taps from the first level, 3, each with the level it gives. */
    private static final int[][] LEVEL_STEPS = {{1, 4}, {1, 4}, {-1, 3}, {-1, 2}, {-1, 1}, {-1, 1}, {1, 2}};

    /**
     * Each row gives the panel under test, the other orientation whose static level fields must
     * mirror it, and the suffix that the horizontal resource names carry.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> panels() {
        return Arrays.asList(new Object[][] {
            {AudioBarDMA.class, AudioBarDMA_H.class, ""},
            {AudioBarDMA_H.class, AudioBarDMA.class, "_h"},
        });
    }

    private final Class<? extends AppWidgetProvider> panel;
    /**
     * Read only by reflection, for its static dimLevel and afLevel fields.
     */
    private final Class<?> otherPanel;
    private final String suffix;
    private HomeScreen home;
    /**
     * Widget id from place; each new HomeScreen numbers its widgets from 1.
     */
    private int widget;

    public DimMuteFadePanelTest(Class<? extends AppWidgetProvider> panel, Class<?> otherPanel, String suffix) {
        this.panel = panel;
        this.otherPanel = otherPanel;
        this.suffix = suffix;
    }

    @Before
    public void placePanel() {
        home = new HomeScreen();
        // Volume 10 is set before placing and lies above the starting dim level, 3, so a dim tap
        // has something to lower.
        home.setVolume(10);
        widget = home.place(panel);
    }

    /**
     * Tests that tap with a wait of 0 can leave a flip or fade running; waiting here keeps it from
     * changing the volume or the static fields after the next test's HomeScreen has reset them.
     */
    @After
    public void letThreadsEnd() throws InterruptedException {
        home.awaitThreads();
    }

    @Test
    public void placingDrawsTheMainPanelWithTheOffIcons() {
        // The settings icon name carries the suffix, while the dim, mute and fade icon names are
        // the same for both orientations.
        assertEquals("layout_dma" + suffix, home.layout(widget));
        assertEquals("dimbutton", home.image(widget, R.id.dim_button));
        assertEquals("mutebutton", home.image(widget, R.id.mute_button));
        assertEquals("fadebutton", home.image(widget, R.id.fade_button));
        assertEquals("ab_btn_settings" + suffix, home.image(widget, R.id.settings_button));
    }

    @Test
    public void dimDropsToTheDimLevelAndASecondTapBringsTheVolumeBack() throws Exception {
        // From 10 the dim tap goes to the dim level, 3; the second tap gives back 10, the volume
        // from before dimming.
        tap(R.id.dim_button);
        assertEquals(3, home.volume());
        assertEquals("ab_btn_dim_on_v", home.image(widget, R.id.dim_button));

        tap(R.id.dim_button);
        assertEquals(10, home.volume());
        assertEquals("dimbutton", home.image(widget, R.id.dim_button));
    }

    @Test
    public void dimAtOrBelowTheDimLevelOnlyTogglesTheIcon() throws Exception {
        // Runs at 3, equal to the dim level, and then at 2, below it; the volume stays put through
        // both taps and only the icon changes.
        for (int volume = 3; volume >= 2; volume--) {
            home.setVolume(volume);
            tap(R.id.dim_button);
            assertEquals(volume, home.volume());
            assertEquals("ab_btn_dim_on_v", home.image(widget, R.id.dim_button));

            tap(R.id.dim_button);
            assertEquals(volume, home.volume());
            assertEquals("dimbutton", home.image(widget, R.id.dim_button));
        }
    }

    @Test
    public void aNewDimLevelTakesEffectWithDimOnAndWithDimOff() throws Exception {
        // With dim on, raising the dim level from 3 to 4 on the settings side moves the volume to
        // 4 at once, and dim off then restores 10.
        tap(R.id.dim_button);
        setLevel(R.id.dimLev, R.id.dimminus_button, R.id.dimplus_button, 4);
        assertEquals(4, home.volume());
        tap(R.id.dim_button);
        assertEquals(10, home.volume());

        // The level is lowered to 2 while dim is off; at volume 2, dim on and then off leaves the
        // volume at 2.
        setLevel(R.id.dimLev, R.id.dimminus_button, R.id.dimplus_button, 2);
        home.setVolume(2);
        tap(R.id.dim_button);
        tap(R.id.dim_button);
        assertEquals(2, home.volume());
    }

    @Test
    public void muteSilencesAndASecondTapAtZeroBringsTheEarlierLevelBack() throws Exception {
        // Mute remembers 7, and the second tap at 0 puts that value back.
        home.setVolume(7);
        tap(R.id.mute_button);
        assertEquals(0, home.volume());
        assertEquals("ab_btn_cut_on_v", home.image(widget, R.id.mute_button));

        tap(R.id.mute_button);
        assertEquals(7, home.volume());
        assertEquals("mutebutton", home.image(widget, R.id.mute_button));
    }

    @Test
    public void fadeStepsDownToZeroTakesTheAudioFocusAndSetsTheStartVolumeAgain() throws Exception {
        // Level 1 makes each step 100 ms, so four steps from 4 down to 0 take about 400 ms.
        setFadeLevel(1);
        home.setVolume(4);
        long start = System.nanoTime();
        // A wait of 0 returns while the fade thread still runs, so the loop below can watch the
        // volume fall.
        home.tap(widget, R.id.fade_button, 0);
        assertEquals("ab_btn_af_on_v", home.image(widget, R.id.fade_button));

        int lowest = home.volume();
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (home.busy() && System.currentTimeMillis() < deadline) {
            // Polls every 2 ms and keeps the lowest volume seen, since by the end the start volume
            // is set again.
            lowest = Math.min(lowest, home.volume());
            Thread.sleep(2);
        }
        // nanoTime is used for the elapsed time because it does not jump with wall-clock changes.
        long millis = (System.nanoTime() - start) / 1_000_000;
        // Runs any work queued on the main looper while the thread ran, before the icon and the
        // volume are read.
        HomeScreen.idle();

        assertEquals(0, lowest);
        assertEquals(4, home.volume());
        assertEquals("fadebutton", home.image(widget, R.id.fade_button));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(home.audio).getLastAudioFocusRequest().durationHint);
        // Four steps of 100 ms at fade level 1; the first delay, 600 ms, would take 2.4 s.
        assertTrue("fade took " + millis + " ms", millis < 2000);
    }

    @Test
    public void aFadeTapDuringAFadeStopsItAndTheStartVolumeComesBack() throws Exception {
        // At 300 ms a step, the first fade is asleep while the second tap stops it.
        setFadeLevel(2);
        home.tap(widget, R.id.fade_button, 0);
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        // Waits until at least two steps have taken 10 down to 8; if that never happens the loop
        // ends after WAIT_MILLIS and the second tap still goes.
        while (home.volume() > 8 && System.currentTimeMillis() < deadline) {
            Thread.sleep(2);
        }
        tap(R.id.fade_button);
        home.awaitThreads();

        assertEquals(10, home.volume());
        assertEquals("fadebutton", home.image(widget, R.id.fade_button));
        // A fade that is stopped leaves no audio focus request at all.
        assertEquals(null, shadowOf(home.audio).getLastAudioFocusRequest());
    }

    @Test
    public void settingsFlipsThroughTheFramesToTheSettingsSideAndBack() throws Exception {
        // A wait of 0 lets the busy loop sample the layout names while the flip thread swaps
        // frames.
        home.tap(widget, R.id.settings_button, 0);
        Set<String> shown = new HashSet<>();
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (home.busy() && System.currentTimeMillis() < deadline) {
            // Spins without sleeping so that short-lived flip frames are not missed.
            shown.add(home.layout(widget));
        }
        assertTrue("frames shown: " + shown, shown.stream().anyMatch(name -> name.startsWith("layout_flip")));
        assertEquals("layout_settings" + suffix, home.layout(widget));
        // Both levels start at 3.
        assertEquals("3", home.text(widget, R.id.dimLev));
        assertEquals("3", home.text(widget, R.id.afLev));
        assertEquals("ab_btn_exit" + suffix, home.image(widget, R.id.settings_button));

        home.tap(widget, R.id.settings_button, WAIT_MILLIS);
        assertEquals("layout_dma" + suffix, home.layout(widget));
    }

    @Test
    public void dimLevelStaysWithinOneToFourIsCopiedAndLightsTheFaderLamps() throws Exception {
        // The faders are placed first so that their dim lamps can be checked after the level
        // changes.
        int vertical = home.place(AudioBarVolume.class);
        int horizontal = home.place(AudioBarVolume_H.class);
        home.tap(widget, R.id.settings_button, WAIT_MILLIS);

        // The last step leaves the dim level at 2, so dim from 10 then gives 2.
        for (int[] step : LEVEL_STEPS) {
            tap(step[0] > 0 ? R.id.dimplus_button : R.id.dimminus_button);
            assertEquals(String.valueOf(step[1]), home.text(widget, R.id.dimLev));
            assertEquals(step[1], staticInt(otherPanel, "dimLevel"));
        }

        // Dim now goes to 2, and the faders draw the lamp anew with that volume change.
        home.tap(widget, R.id.settings_button, WAIT_MILLIS);
        tap(R.id.dim_button);
        assertEquals(2, home.volume());
        assertEquals("ab_light_dimlevel2", home.image(vertical, R.id.dimlevimg));
        assertEquals("ab_light_dimlevel2_h", home.image(horizontal, R.id.dimlevimg));
    }

    @Test
    public void fadeLevelStaysWithinOneToFourSetsTheDelayAndIsCopied() throws Exception {
        home.tap(widget, R.id.settings_button, WAIT_MILLIS);
        // Indexed by level minus one: level 1 gives 100 ms and level 4 gives 900 ms; the final
        // step, level 2, expects delays[1], 300.
        int[] delays = {100, 300, 600, 900};

        for (int[] step : LEVEL_STEPS) {
            tap(step[0] > 0 ? R.id.afplus_button : R.id.afminus_button);
            assertEquals(String.valueOf(step[1]), home.text(widget, R.id.afLev));
            assertEquals(step[1], staticInt(otherPanel, "afLevel"));
            assertEquals(delays[step[1] - 1], staticInt(panel, "fadeSpeed"));
        }
    }

    private void setFadeLevel(int level) throws Exception {
        setLevel(R.id.afLev, R.id.afminus_button, R.id.afplus_button, level);
    }

    /** Goes to the settings side, sets the level under the label with −/+, and comes back. */
    private void setLevel(int label, int minus, int plus, int level) throws Exception {
        home.tap(widget, R.id.settings_button, WAIT_MILLIS);
        // The level must lie within 1 to 4; the label is reread after each tap and never leaves
        // that range.
        while (Integer.parseInt(home.text(widget, label)) > level) {
            tap(minus);
        }
        while (Integer.parseInt(home.text(widget, label)) < level) {
            tap(plus);
        }
        home.tap(widget, R.id.settings_button, WAIT_MILLIS);
    }

    private static int staticInt(Class<?> panel, String field) {
        // The field must exist on the class and hold an Integer, which is unboxed to int.
        return ReflectionHelpers.<Integer>getStaticField(panel, field);
    }

    private void tap(int viewId) throws InterruptedException {
        // Fails the test if the view is not in the layout the widget shows now.
        assertTrue(home.tap(widget, viewId, WAIT_MILLIS));
    }
}
