/*
 * Each test runs for both fader orientations on a new HomeScreen whose music volume starts at 0,
 * as the placing test's lit knob 1 shows. Tests tap knobs, the plus and minus buttons or the
 * bottom knob without joining any thread. They then check the volume and that each of the 16 knobs
 * shows the lit or unlit drawable it should. The last test changes the volume from the dim panel,
 * which shows that the fader redraws on the volume broadcast HomeScreen sends after a tap.
 */
package com.calnoza.audiobar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProvider;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** The 16-knob volume fader, vertical and horizontal, placed and tapped on the home screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VolumeFaderTest {
    /**
     * Index i is the knob that shows lit at volume i.
     */
    private static final int[] KNOBS = {
        R.id.fader_knob1, R.id.fader_knob2, R.id.fader_knob3, R.id.fader_knob4,
        R.id.fader_knob5, R.id.fader_knob6, R.id.fader_knob7, R.id.fader_knob8,
        R.id.fader_knob9, R.id.fader_knob10, R.id.fader_knob11, R.id.fader_knob12,
        R.id.fader_knob13, R.id.fader_knob14, R.id.fader_knob15, R.id.fader_knob16,
    };

    /**
     * Each fader with its plus and minus ids, its drawables, and the volumes that repeated taps on the bottom knob give from 15 (its target: 0 on the vertical,
     * 1 on the horizontal).
     */
    @Parameters(name = "{0}")
    public static List<Object[]> faders() {
        // Vertical bottom knob from 15: 15→10→5→2→1→0, then stays. Horizontal: 15→10→7→4→3→2→1,
        // then stays at its target, 1.
        return Arrays.asList(new Object[][] {
            {AudioBarVolume.class, "", R.id.volplus_button, R.id.volminus_button,
                "ab_fader_knob", "ab_fdr_inv_v_xhdpi", new int[] {10, 5, 2, 1, 0, 0}},
            {AudioBarVolume_H.class, "_h", R.id.volplus_button_h, R.id.volminus_button_h,
                "ab_fader_knob_h", "ab_fader_knob_h_inv", new int[] {10, 7, 4, 3, 2, 1, 1}},
        });
    }

    private final Class<? extends AppWidgetProvider> fader;
    private final String suffix;
    private final int plus;
    private final int minus;
    private final String lit;
    private final String unlit;
    /**
     * Volume after each successive bottom-knob tap, starting from 15.
     */
    private final int[] bottomKnobSteps;
    private HomeScreen home;
    private int widget;

    public VolumeFaderTest(Class<? extends AppWidgetProvider> fader, String suffix, int plus, int minus,
            String lit, String unlit, int[] bottomKnobSteps) {
        this.fader = fader;
        this.suffix = suffix;
        this.plus = plus;
        this.minus = minus;
        this.lit = lit;
        this.unlit = unlit;
        this.bottomKnobSteps = bottomKnobSteps;
    }

    @Before
    public void placeFader() {
        home = new HomeScreen();
        // No volume is set, so the fader is placed at the starting volume, 0.
        widget = home.place(fader);
    }

    @Test
    public void placingLightsTheKnobForTheVolumeAndTheLampForTheDimLevel() {
        assertEquals("layout_volume" + suffix, home.layout(widget));
        assertLit(0);
        assertEquals("ab_light_dimlevel3" + suffix, home.image(widget, R.id.dimlevimg));
        assertEquals("ab_text_dimlevel" + suffix, home.image(widget, R.id.textdimlevimg));

        // Placing again gives a new widget id drawn at 15, and widget is reassigned so that
        // assertLit reads the new one.
        home.setVolume(15);
        widget = home.place(fader);
        assertLit(15);
    }

    @Test
    public void aKnobTapStepsTowardItsTargetAndTheTapsEndWithThatKnobLit() throws Exception {
        // Knob 12 stands for 11; from 0 one tap steps 5 toward it.
        tap(KNOBS[11]);
        assertEquals(5, home.volume());
        assertLit(5);

        // The top knob takes 5 through 10, 13 and 14 to 15 in four taps; each lower knob is one
        // below the last, so its first tap reaches it and the rest hold.
        for (int knob = KNOBS.length - 1; knob >= 0; knob--) {
            for (int i = 0; i < 4; i++) {
                tap(KNOBS[knob]);
            }
            assertEquals("knob " + (knob + 1), knob, home.volume());
            assertLit(knob);
        }
    }

    @Test
    public void theTopKnobStepsUpByFiveThreeAndOneAndStopsAtTheTop() throws Exception {
        int[] volumes = new int[6];
        for (int i = 0; i < volumes.length; i++) {
            // From 0: +5, +5, +3, +1, +1, then held at 15.
            tap(KNOBS[15]);
            volumes[i] = home.volume();
        }
        assertArrayEquals(new int[] {5, 10, 13, 14, 15, 15}, volumes);
        assertLit(15);
    }

    @Test
    public void theBottomKnobStepsDownByFiveThreeAndOneAndStopsAtItsTarget() throws Exception {
        home.setVolume(15);
        int[] volumes = new int[bottomKnobSteps.length];
        for (int i = 0; i < volumes.length; i++) {
            // The bottom knob has its own id, outside KNOBS, and a target that differs by
            // orientation.
            tap(R.id.fader_knobfalse1);
            volumes[i] = home.volume();
        }
        assertArrayEquals(bottomKnobSteps, volumes);
        assertLit(volumes[volumes.length - 1]);
    }

    @Test
    public void plusAndMinusMoveTheVolumeByOne() throws Exception {
        home.setVolume(7);
        tap(plus);
        assertEquals(8, home.volume());
        assertLit(8);
        tap(minus);
        tap(minus);
        assertEquals(6, home.volume());
        assertLit(6);
    }

    @Test
    public void theLitKnobFollowsAVolumeChangeMadeElsewhere() throws Exception {
        // The panel is the second widget; its dim tap takes 10 down to 3, and the untapped fader
        // must then show knob 4 lit.
        int panel = home.place(AudioBarDMA.class);
        home.setVolume(10);
        assertTrue(home.tap(panel, R.id.dim_button, 0));
        assertLit(3);
    }

    private void tap(int viewId) throws InterruptedException {
        // Passes no wait, so threads a tap starts are not joined; fails if the view is absent.
        assertTrue(home.tap(widget, viewId, 0));
    }

    /** Only the knob for this volume shows the lit drawable: knob 1 for 0 … knob 16 for 15. */
    private void assertLit(int volume) {
        // Checks all 16 knobs, so a stale lit knob also fails.
        for (int knob = 0; knob < KNOBS.length; knob++) {
            assertEquals("knob " + (knob + 1), knob == volume ? lit : unlit, home.image(widget, KNOBS[knob]));
        }
    }
}
