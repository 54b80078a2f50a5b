/*
 * Exercises SuperSVGAImageView's frame-range playback, repeat sections, end fade and stopping,
 * using Robolectric's paused main looper. Setup gives the view a 100-frame, 30 fps drawable that
 * logs every frame it is moved to, with the clock time and the view's alpha at that moment; each
 * test runs the animators to their end and reads those logs. startAnimation takes a range, a
 * repeat start and end frame, a repeat count, a fade flag and a flag that, as the reversed case
 * shows, plays the range from its last frame back to its first.
 */
package com.ellevik.ybcomponent.widget.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperSVGAImageViewTest {
    private final List<Integer> frames = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private final List<Float> alphas = new ArrayList<>();
    private SuperSVGAImageView view;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompatActivity needs an AppCompat-derived theme, and it has to be set before setup
        // runs onCreate.
        c.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = c.setup().get();
        view = new SuperSVGAImageView(activity);
        activity.setContentView(view);
        view.setLoops(1);
        // 100 frames at 30 fps; every frame the player moves to is recorded with its time.
        view.setImageDrawable(new SVGADrawable(new SVGAVideoEntity(100, 30)) {
            @Override
            public void setCurrentFrame(int frame) {
                // An entry is logged even when the frame is unchanged; restarts counts only strict
                // decreases, so such duplicates do not affect it.
                super.setCurrentFrame(frame);
                frames.add(frame);
                times.add(SystemClock.uptimeMillis());
                alphas.add(view.getAlpha());
            }
        });
    }

    // Once an animator runs, Robolectric steps its frames on, moving the clock, until all end.
    private void idle() {
        // Five seconds covers the longest play here, 1333 ms plus its fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private int last() {
        // Throws IndexOutOfBoundsException when no frame was recorded.
        return frames.get(frames.size() - 1);
    }

    /** How often playback jumped back to an earlier frame. */
    private int restarts() {
        int n = 0;
        // In a reversed play every step would count, so this count fits forward playback only.
        for (int i = 1; i < frames.size(); i++) if (frames.get(i) < frames.get(i - 1)) n++;
        return n;
    }

    @Test
    public void playsFrameRange() {
        // Range (10, 20) is a first frame and a frame count, so frames 10 to 29 play; with the
        // fade off the alpha stays 1.
        view.startAnimation(new SVGARange(10, 20), -1, -1, 0, false, false);
        idle();
        assertEquals(10, (int) frames.get(0));
        assertEquals(29, last());
        assertEquals(0, restarts());
        // 20 frames at 30 fps take 666 ms (give or take a frame tick).
        assertEquals(666, times.get(frames.indexOf(29)) - times.get(0), 20);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void noRangePlaysWholeVideo() {
        view.startAnimation(-1, -1, 0, false, false);
        idle();
        assertEquals(0, (int) frames.get(0));
        assertEquals(99, last());
    }

    @Test
    public void repeatSectionPlaysRepeatCountTimesThenFades() {
        view.startAnimation(new SVGARange(10, 20), 15, 19, 3, true, false);
        idle();
        // 29 -> 15, then 19 -> 15 twice.
        assertEquals(3, restarts());
        assertEquals(19, last());
        assertEquals(0f, view.getAlpha(), 0f);

        // Without a repeat section the fade follows the range itself.
        view.startAnimation(new SVGARange(10, 20), -1, -1, 0, true, false);
        // A new start puts the alpha back to 1 after the previous fade left it at 0.
        assertEquals(1f, view.getAlpha(), 0f);
        idle();
        assertEquals(0f, view.getAlpha(), 0f);
    }

    @Test
    public void endFadeStartsNearTheLastFrameOfTheRangeEitherWay() {
        // Frames 30..69 take 1333 ms; the fade lasts 6.8 % of that, 90 ms.
        view.startAnimation(new SVGARange(30, 40), -1, -1, 0, true, false);
        idle();
        assertEquals(69, last());
        assertEquals(1f, alphas.get(frames.indexOf(66)), 0f);    // 2.6 frames before the end
        assertTrue(alphas.get(alphas.size() - 1) < 1f);
        assertEquals(0f, view.getAlpha(), 0f);

        frames.clear();
        alphas.clear();
        view.startAnimation(new SVGARange(30, 40), -1, -1, 0, true, true);
        idle();
        // Reversed, the same range begins at its last frame 69 and ends at 30, so the fade comes
        // near frame 30 instead of 69.
        assertEquals(69, (int) frames.get(0));
        assertEquals(30, last());
        assertEquals(1f, alphas.get(frames.indexOf(33)), 0f);
        assertTrue(alphas.get(alphas.size() - 1) < 1f);
        assertEquals(0f, view.getAlpha(), 0f);

        // At 90 fps the ticks go from frame 27 to 29, past frame 28 where the fade starts.
        view.setImageDrawable(new SVGADrawable(new SVGAVideoEntity(100, 90)));
        view.startAnimation(new SVGARange(10, 20), -1, -1, 0, true, false);
        idle();
        assertEquals(0f, view.getAlpha(), 0f);
    }

    @Test
    public void withoutDrawableNothingPlays() {
        view.setImageDrawable(null);
        view.setAlpha(0.5f);
        view.startAnimation(new SVGARange(10, 20), 15, 19, 3, true, false);
        idle();
        // Alpha still at 0.5 shows that no fade ran while the view held no SVGADrawable.
        assertEquals(0.5f, view.getAlpha(), 0f);
    }

    @Test
    public void stopAnimationSuperStopsAll() {
        view.startAnimation(new SVGARange(10, 20), 15, 19, 3, true, false);
        // The range ends after 666 ms, each repeat pass lasts 166 ms.
        view.postDelayed(() -> view.stopAnimationSuper(false), 800);
        idle();
        // At 800 ms the first 166 ms repeat pass, begun at 666 ms, is running: one jump 29 -> 15,
        // the pass cut before frame 19, and no fade yet.
        assertEquals(1, restarts());
        assertTrue(last() < 19);
        assertEquals(1f, view.getAlpha(), 0f);
    }

    @Test
    public void aNewStartStopsTheRepeatAndFadeOfTheLastOne() {
        view.startAnimation(new SVGARange(10, 20), 15, 19, 3, true, false);
        view.postDelayed(() -> {    // in the repeat section
            frames.clear();
            view.startAnimation(new SVGARange(50, 10), -1, -1, 0, false, false);
        }, 800);
        idle();
        // No frame of the old repeat section, 15 to 19, appears after the new start and the old
        // fade does not carry on: only 50 to 59 play, at alpha 1.
        for (int frame : frames) assertTrue(frame >= 50);
        assertEquals(59, last());
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
