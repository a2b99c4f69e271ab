/*
 * Robolectric tests that drive CurvatureWatchFaceService through WatchHost, which binds the
 * service, hands its engine a 320×320 bitmap screen and counts each posted frame. setUp fixes the
 * default zone and the clock, then each test calls engine callbacks the way the watch would.
 * Drawing is checked by counting matching pixels in rectangles of the last frame; timing is
 * checked by advancing the main looper with runFor and comparing frame counts.
 */
package com.example.android.wearable.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurvatureWatchFaceServiceTest {
    /**
     * GREEN needs a green channel above 150 and a red one below 60; BRIGHT_WHITE matches only
     * exact opaque white.
     */
    static final IntPredicate GREEN = c -> Color.green(c) > 150 && Color.red(c) < 60;
    static final IntPredicate BRIGHT_WHITE = c -> c == Color.WHITE;

    /**
     * JUnit builds a new test instance per test method, so each test gets its own screen with zero
     * frames.
     */
    final WatchHost host = new WatchHost();

    @Before
    public void setUp() {
        // Pinning UTC and 03:00 makes the expected columns below depend only on the instant each
        // test sets.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        setClock("2026-12-16T03:00:00Z");
    }

    static void setClock(String instant) {
        SystemClock.setCurrentTimeMillis(Instant.parse(instant).toEpochMilli());
    }

    /** How many pixels of the screen in the rectangle match the colour. */
    int count(int left, int top, int right, int bottom, IntPredicate colour) {
        // Right and bottom are exclusive, so count(188, 140, 228, 156, GREEN) checks 40 × 16 = 640
        // pixels.
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += colour.test(host.screen.bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Asserts that the last frame has the green minutes around column minutesX and the bright
     * current hour around column hourX, above the hand's row, and neither mirrored across the centre.
     */
    void assertDrawnAt(int minutesX, int hourX) {
        assertTrue(count(minutesX - 20, 140, minutesX + 20, 156, GREEN) > 50);
        // Mirroring column x across the centre gives 320 − x, so for minutesX = 208 this window is
        // 92..131, centred on 112.
        assertEquals(0, count(300 - minutesX, 140, 340 - minutesX, 156, GREEN));
        assertTrue(count(hourX - 15, 140, hourX + 15, 180, BRIGHT_WHITE) > 50);
        // For hourX = 128 the mirrored window is columns 177..206, centred on 192.
        assertEquals(0, count(305 - hourX, 140, 335 - hourX, 180, BRIGHT_WHITE));
    }

    /** Asserts that the face draws nothing more while the looper runs on for ten seconds. */
    void assertNoMoreFrames() {
        int frames = host.screen.frames;
        WatchHost.runFor(Duration.ofSeconds(10));
        assertEquals(frames, host.screen.frames);
    }

    /** How many colours the last frame has: few where nothing is blended. */
    long colours() {
        // The size must match Screen's 320×320 bitmap; the stride of 320 packs rows with no gap.
        int[] pixels = new int[320 * 320];
        host.screen.bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 320);
        return IntStream.of(pixels).distinct().count();
    }

    @Test
    public void theWatchFindsTheFace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(CurvatureWatchFaceService.class.getName(), found.get(0).serviceInfo.name);
        // The WallpaperInfo constructor throws if the service lacks its wallpaper meta-data, so
        // this also checks the manifest entry.
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        assertEquals(CurvatureWatchFaceService.class.getName(),
                new WallpaperInfo(context, found.get(0)).getServiceName());
    }

    @Test
    public void theFaceStartsWithItsStyle() {
        host.bind();
        WatchFaceStyle style = host.engine.getWatchFaceStyle();
        assertEquals(WatchFaceStyle.PEEK_MODE_SHORT, style.getCardPeekMode());
        assertEquals(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE, style.getBackgroundVisibility());
        // The stub Builder starts showSystemUiTime at true, so false shows the face turned it off.
        assertFalse(style.getShowSystemUiTime());
    }

    @Test
    public void theFaceIsZoomedOnTheCurrentTime() {
        host.bind();
        host.engine.invalidate();
        // invalidate draws one frame at once; at 03:00 minutes sit near column 208 and the hour
        // near 128, and at 09:00 they move to 112 and 192.
        assertDrawnAt(208, 128);
        setClock("2026-12-16T09:00:00Z");
        host.engine.invalidate();
        assertDrawnAt(112, 192);
    }

    @Test
    public void theFaceTicksOnEachWholeSecondOnlyWhileShownAndInteractive() {
        // A quarter second past 03:00: the frame on showing comes at once, the next 750 ms later
        // at 03:00:01, then one per second, so five more seconds reach seven.
        setClock("2026-12-16T03:00:00.250Z");
        host.bind();
        host.engine.onVisibilityChanged(true);
        WatchHost.runFor(Duration.ZERO);
        assertEquals(1, host.screen.frames);
        WatchHost.runFor(Duration.ofMillis(749));
        assertEquals(1, host.screen.frames);
        WatchHost.runFor(Duration.ofMillis(1));
        assertEquals(2, host.screen.frames);
        WatchHost.runFor(Duration.ofSeconds(5));
        assertEquals(7, host.screen.frames);

        // Hiding, ambient mode and destroying each must stop the ticking, checked over ten seconds
        // apiece.
        host.engine.onVisibilityChanged(false);
        assertNoMoreFrames();

        host.engine.onVisibilityChanged(true);
        host.engine.onAmbientModeChanged(true);
        assertNoMoreFrames();

        host.engine.onAmbientModeChanged(false);
        host.engine.onDestroy();
        assertNoMoreFrames();
    }

    @Test
    public void lowBitAmbientDrawsWithoutAntiAliasing() {
        host.bind();
        host.engine.onVisibilityChanged(true);
        // An empty Bundle leaves low-bit ambient off, so ambient frames stay anti-aliased and
        // blend into more than 30 colours.
        host.engine.onPropertiesChanged(new Bundle());
        host.engine.onAmbientModeChanged(true);
        assertTrue(colours() > 30);
        host.engine.onAmbientModeChanged(false);

        Bundle lowBit = new Bundle();
        lowBit.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        host.engine.onPropertiesChanged(lowBit);
        host.engine.onAmbientModeChanged(true);
        assertTrue(colours() < 10);
        int frames = host.screen.frames;
        // In ambient mode a time tick draws exactly one frame and nothing else follows in ten
        // seconds.
        host.engine.onTimeTick();
        WatchHost.runFor(Duration.ofSeconds(10));
        assertEquals(frames + 1, host.screen.frames);
        host.engine.onAmbientModeChanged(false);
        // Leaving ambient restores blending although the low-bit property is still set.
        assertTrue(colours() > 30);
    }

    @Test
    public void muteModeDimsTheFace() {
        host.bind();
        host.engine.invalidate();
        Bitmap full = host.screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        host.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertTrue(Color.green(host.screen.bitmap.getPixel(150, 160)) < Color.green(full.getPixel(150, 160)));
        host.engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        // sameAs compares every pixel, so leaving mute must restore the full frame exactly.
        assertTrue(full.sameAs(host.screen.bitmap));
    }

    @Test
    public void theFaceFollowsTimeZoneChangesWhileShown() {
        // Dhaka is six hours ahead, so 03:00 UTC reads as 09:00 there and the face should match
        // the 09:00 columns.
        Intent changed = new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Asia/Dhaka");
        host.bind();
        host.engine.onVisibilityChanged(true);
        host.service.sendBroadcast(changed);
        WatchHost.runFor(Duration.ZERO);
        host.engine.invalidate();
        assertDrawnAt(112, 192);

        host.engine.onVisibilityChanged(false);
        // The second hide, while already hidden, must not throw.
        host.engine.onVisibilityChanged(false);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(changed));
        host.engine.onVisibilityChanged(true);
        WatchHost.runFor(Duration.ZERO);
        // No invalidate here: showing again must itself draw, reading the default zone, still UTC,
        // back at the 03:00 columns.
        assertDrawnAt(208, 128);
    }
}
